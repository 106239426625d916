/*
 * Represents the contact between two protein domains as a map of residue contacts, derives
 * interface statistics from it, and writes it to a text stream or a relational database. Both
 * constructors store their inputs and then run a fixed chain of private setters. Each setter reads
 * the residue contacts, and some also read fields set by earlier setters, so the derived values
 * are ready once construction ends. The insert method walks domains, residue contacts, atom
 * contacts and waters in that order, storing each row and reading back its generated key so child
 * rows can reference it. getSwappedDomainContact builds a mirrored copy by exchanging the A and B
 * sides and running a constructor again.
 */
package mirevia;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.FiniteAlphabet;
import org.biojava.bio.symbol.IllegalAlphabetException;

/**
 * Domain Contact is a collection of Residue Contacts
 *
 */
public class DomainContact implements Contact {

    /**
     * Prepended to every table name used in insert, including the water_contact query; with the
     * default value the unprefixed table names are used.
     */
    String prefix = "";
    
    /**
     * domains contact types (internal or external)
     */
    public static final int INTRA = 1;
    /**
     * setType starts from INTRA and switches to INTER when any interacting residue contact joins
     * residues on different chains; the chosen value is stored as contact_type.
     */
    public static final int INTER = 2;
    /**
     * Water_contact_id referenced to the database, will be used to associate the different
     * tables...
     */
    int water_contact_id;
    
    /**
     * Domain2Domain contact fields
     */
    private String pdb_id;
    /**
     * In insert, residue A of each residue contact is linked to domain A and residue B to domain
     * B; getSwappedDomainContact exchanges the two sides.
     */
    private Domain domainA, domainB;
    /**
     * Atom counts as given by the caller; insert stores them as atom_count_domain1 and
     * atom_count_domain2, and setDensity adds them together.
     */
    private int atomsNumA;
    private int atomsNumB;
    // atoms which are part of the contact
    private int chAtomsNum;
    /**
     * Volume and surface are stored as given and only copied out by the getters, write2File and
     * insert.
     */
    private double volume;
    private double surface;
    /**
     * Residue contacts keyed by string. The map passed to the constructor is kept, not copied, so
     * later changes through addResidueContact or by the caller are visible here. The derived
     * fields below are computed from it once, at construction.
     */
    private Hashtable<String, ResidueContact> residueContacts;
    
    /**
     * Domain2Domain contact derived fields
     */
    private int residuesNumA;
    private int residuesNumB;
    /**
     * Either INTRA or INTER, chosen by setType.
     */
    private int type;
    /**
     * Smallest per-atom-contact average distance over interacting atom contacts, or
     * Double.MAX_VALUE when there are none.
     */
    private double atom_distance;
    /**
     * Mean of those same per-atom-contact distances; setAtomDistanceVariance measures deviations
     * from it.
     */
    private double atom_average_distance;
    /**
     * Population variance (divided by the count, not the count minus one) of the same distances
     * around the mean.
     */
    private double atom_distance_variance;
    /**
     * Sum of the strengths of the interacting residue contacts.
     */
    private double strength;
    /**
     * Combined atom count of both sides divided by half the number of interacting atom contacts.
     */
    private double density;
    private double patchiness;
    /**
     * Holds one character per ordered residue of its domain, built by setSequences.
     */
    private StringBuffer contactSequenceA;
    private StringBuffer contactSequenceB;
    
    /**
     * count of the contacts between different atoms, derived fields computed
     * with the contribution of this contacts
     */
    private int interacting_atom_contacts_count;
    
    /**
     * Interface domain. A domain can participate in multiple Domain2Domain
     * contacts but a domain is considered having an inter-domain contact only
     * if at least one contact has contribute to the total inter-domain features
     */
    private boolean interaction;

    // intersecting atoms of each domain
    private int intersectAtomsNoA;
    /**
     * Set only by the second constructor; the first leaves both at zero and also leaves the
     * contact atom count at zero.
     */
    private int intersectAtomsNoB;

    /**
     * @param pdb_id
     * @param domainA
     * @param domainB
     * @param atomsNumA
     * @param atomsNumB
     * @param volume
     * @param surface
     * @param residueContacts
     */
    public DomainContact(String pdb_id, Domain domainA, Domain domainB,
            int atomsNumA, int atomsNumB, double volume, double surface, 
            Hashtable residueContacts) {

        this.pdb_id = pdb_id;
        
        this.domainA = domainA;
        this.domainB = domainB;
        this.atomsNumA = atomsNumA;
        this.atomsNumB = atomsNumB;
        // No intersecting atom counts are given here, so write2File reports a contact atom count
        // of zero for contacts built this way.
        this.chAtomsNum = 0;
        this.volume = volume;
        this.surface = surface;
        // Each entry of this map has setDerivedFields called on it during construction, so the
        // caller's residue contacts are acted on, not copies.
        this.residueContacts = residueContacts;
                
        interaction = false;

        // The order matters. Residue contacts get their derived fields before anything reads them.
        // setAtomDistance fills the mean and the interacting atom contact count, and
        // setAtomDistanceVariance and setDensity divide by or use these afterwards.
        setResidueContactsDerivedFields();
        setResiduesNum();
        setType();
        setAtomDistance();
        setAtomDistanceVariance();
        setStrength();
        setDensity();
        setPatchiness();
        setSequences();
        // Runs last. The flag depends only on the residue contacts, and insert writes nothing
        // about the contact itself when the flag is false.
        setDomainContactInteraction();

    }
    
    /**
     * DomainTODomainContact constructor with the intersecting atom counts
     */
    public DomainContact(String pdb_id, Domain domainA, Domain domainB,
            int atomsNumA, int atomsNumB, int intersectAtomsNoA, 
            int intersectAtomsNoB, double volume, double surface, 
            Hashtable residueContacts) {

        this.pdb_id = pdb_id;
        
        this.domainA = domainA;
        this.domainB = domainB;
        this.atomsNumA = atomsNumA;
        this.atomsNumB = atomsNumB;
        this.intersectAtomsNoA = intersectAtomsNoA;
        this.intersectAtomsNoB = intersectAtomsNoB;
        // Example: 12 intersecting atoms on A and 9 on B give a contact atom count of 21.
        this.chAtomsNum = intersectAtomsNoA + intersectAtomsNoB;
        this.volume = volume;
        this.surface = surface;
        this.residueContacts = residueContacts;
                
        interaction = false;

        // Same derivation chain and order as the other constructor.
        setResidueContactsDerivedFields();
        setResiduesNum();
        setType();
        setAtomDistance();
        setAtomDistanceVariance();
        setStrength();
        setDensity();
        setPatchiness();
        setSequences();
        setDomainContactInteraction();

    }
    /**
     * @return one of the two domains that compose this Domain to Domain contact
     */
    public Domain getDomainA() {
        return domainA;
    }

    /**
     * @return one of the two domains that compose this Domain to Domain contact
     */
    public Domain getDomainB() {
        return domainB;
    }

    /**
     * @return the total number of atoms within the contact of the domain A
     */
    public int getAtomsNumA() {
        return atomsNumA;
    }

    /**
     * @return the total number of atoms within the contact of the domain B
     */
    public int getAtomsNumB() {
        return atomsNumB;
    }

    /**
     * @return the volume of the interacting domains
     */
    public double getInteractingVolume() {
        return volume;
    }

    /**
     * @return the surface of the interacting domains
     */
    public double getInteractingSurface() {
        return surface;
    }

    /**
     * @return the number of residues in contact within the domain A
     */
    public int getResiduesNumA() {
        return residuesNumA;
    }

    /**
     * @return the number of residues in contact within the domain B
     */
    public int getResiduesNumB() {
        return residuesNumB;
    }

    /**
     * @return the type of the contact
     */
    public int getType() {
        return type;
    }

    /**
     * @return the minimum distance between atoms
     */
    public double getDistance() {
        return atom_distance;
    }

    /**
     * @return the average distance between atoms
     */
    public double getAverageDistance() {
        return atom_average_distance;
    }

    /**
     * @return the atom_distance_variance
     */
    public double getVariance() {
        return atom_distance_variance;
    }

    /**
     * @return the strentgh of the contact
     */
    public double getStrength() {
        return strength;
    }

    /**
     * @return the density of the contact
     */
    public double getDensity() {
        return density;
    }

    /**
     * @return the patchiness of the contact
     */
    public double getPatchiness() {
        return patchiness;
    }

    /**
     * @return all atom contact among actual residue contact
     */
    public List getAtomContacts() {
        // Flattens the atom contacts of every residue contact, interacting or not, into a new
        // list. The order follows the Hashtable enumeration, which is not sorted.
        List atomContacts = new ArrayList();
        Enumeration elements = residueContacts.elements();

        while (elements.hasMoreElements()) {
            ResidueContact residueContact =
                    (ResidueContact) elements.nextElement();                        
            atomContacts.addAll(residueContact.getAtomContacts());
        }

        return atomContacts;
    }

    /**
     * @return sequence of the domain A within the context of the interaction with domain B
     * 
     * Pay attention to gaps added where aminoacids non interacting are present!
     */
    public String getContactSequenceDomainA() {
        // Built once in setSequences. It is never null because both buffers are created before any
        // step that can fail.
        return contactSequenceA.toString();
    }

    /**
     * @return sequence of the domain B within the context of the interaction with domain A
     * 
     * Pay attention to gaps added where aminoacids non interacting are present!
     */
    public String getContactSequenceDomainB() {
        return contactSequenceB.toString();
    }

    /**
     * Interaction occurs if at least Threshold.NumberOfResiduePairs residue pairs interact
     */
    private void setDomainContactInteraction() {

        int pureInterResidueCont = 0;

        Enumeration elements = residueContacts.elements();

        // number of residue contacts where only inter residue interaction are
        // considered
        while (elements.hasMoreElements()) {
            ResidueContact residueContact =
                    (ResidueContact) elements.nextElement();

            // Only residue contacts that report themselves as interacting are counted toward the
            // threshold.
            if (residueContact.isInteracting()) {
                pureInterResidueCont++;
            } 
        }

        // Example: with a threshold of 3, residue contacts flagged interacting, interacting and
        // not interacting give a count of 2, so the contact is not an interaction.
        if (pureInterResidueCont >= Threshold.NumberOfResiduePairs) {
            interaction = true;
        } else {
            interaction = false;
        }
    }

    /**
     * Asks each residue contact to compute its own derived fields; the constructors call this
     * first so the later setters read values that are already set.
     */
    private void setResidueContactsDerivedFields() {
        Enumeration elements = residueContacts.elements();

        while (elements.hasMoreElements()) {
            ResidueContact residueContact =
                    (ResidueContact) elements.nextElement();
            residueContact.setDerivedFields();
        }

    }

    private void setResiduesNum() {
        // residues that contribute for the interface calculation
        this.residuesNumA = 0;
        this.residuesNumB = 0;
        // Counts interacting residues over the whole residue table of each domain, not just the
        // residues named in this contact's residue contacts.
        Hashtable residues = domainA.getResidues();
        Enumeration elements = residues.elements();

        while (elements.hasMoreElements()) {
            Residue residue = (Residue) elements.nextElement();
            if (residue.isInteracting()) {
                residuesNumA++;
            }
        }

        residues = domainB.getResidues();
        elements = residues.elements();

        while (elements.hasMoreElements()) {
            Residue residue = (Residue) elements.nextElement();            
            if (residue.isInteracting()) {
                residuesNumB++;
            }
        }
    }

    private void setType() {
        type = DomainContact.INTRA;
        Enumeration elements = residueContacts.elements();
        
        while(elements.hasMoreElements()) {
            ResidueContact residueContact = (ResidueContact) elements.nextElement();
            // different chains implies inter contact
            if(residueContact.isInteracting()
                    && !residueContact.getResidueA().getChain().equals(
                    residueContact.getResidueB().getChain())) {
                // One cross-chain interacting residue contact is enough, so the loop stops at the
                // first one. A map with no such contact, including an empty map, stays INTRA.
                type = DomainContact.INTER;
                break; // break the loop if at least one different chain ...
            }
        }
    }

    /**
     * Derived fields for a DomainTODomainContact are set from the Residue-Residue
     * contacts, which in turn calculate derived fields from Atom-Atom contacts,
     * that compute derived fields from contacts between water and atoms of two
     * residues
     */
    private void setAtomDistance() {

        // Resets the accumulators so the mean, minimum and count start fresh. The minimum starts
        // at Double.MAX_VALUE so the first distance replaces it.
        interacting_atom_contacts_count = 0;
        atom_average_distance = 0.0D;
        atom_distance = Double.MAX_VALUE;

        // Minimal distance among resiude contacts
        Enumeration elements = residueContacts.elements();

        while (elements.hasMoreElements()) {
            ResidueContact residueContact =
                    (ResidueContact) elements.nextElement();

            // Only interacting atom contacts inside interacting residue contacts contribute.
            // setAtomDistanceVariance applies the same two filters, so both work on the same set.
            if (residueContact.isInteracting()) {
                List atomContacts = residueContact.getAtomContacts();
                // atom derived fields
                Iterator i = atomContacts.iterator();

                while (i.hasNext()) {
                    AtomContact atomContact = (AtomContact) i.next();
                    
                    if (atomContact.isInteracting()) {
                        // Each atom contact contributes its own average distance, used for both
                        // the running sum and the minimum.
                        double ac_distance = atomContact.getAverageDistance();
                        atom_average_distance += ac_distance;
                        atom_distance = Math.min(atom_distance, ac_distance);
                        interacting_atom_contacts_count++;
                    }
                }
            }
        }

        // Example: distances 3.0, 3.5 and 4.0 give a sum of 10.5, a count of 3, a mean of 3.5 and
        // a minimum of 3.0. With no contributing contact the count is zero, the mean becomes NaN
        // from 0.0 divided by 0, and the minimum stays Double.MAX_VALUE.
        atom_average_distance /= interacting_atom_contacts_count;
    }

    private void setAtomDistanceVariance() {

        atom_distance_variance = 0.0D;

        Enumeration elements = residueContacts.elements();

        // Variance of the interacting atom contact distances
        while (elements.hasMoreElements()) {
            ResidueContact residueContact =
                    (ResidueContact) elements.nextElement();

            if (residueContact.isInteracting()) {
                List atomContacts = residueContact.getAtomContacts();
                Iterator i = atomContacts.iterator();

                while (i.hasNext()) {
                    AtomContact atomContact = (AtomContact) i.next();
                    
                    if (atomContact.isInteracting()) {
                        // Squared deviation from the mean computed in setAtomDistance, which
                        // therefore must run first.
                        atom_distance_variance +=
                                Math.pow(atomContact.getAverageDistance()
                                - atom_average_distance, 2.0D);
                    }
                }
            }
        }

        // Dividing by the count gives the population variance. For 3.0, 3.5 and 4.0 the squares
        // 0.25, 0 and 0.25 sum to 0.5, and 0.5 / 3 is about 0.167. A zero count gives NaN.
        atom_distance_variance /= interacting_atom_contacts_count;
    }

    private void setStrength() {

        strength = 0.0D;

        Enumeration elements = residueContacts.elements();

        while (elements.hasMoreElements()) {
            ResidueContact residueContact =
                    (ResidueContact) elements.nextElement();

            if (residueContact.isInteracting()) {
                // Residue contacts that are not interacting add nothing, and an empty map leaves
                // the strength at 0.
                strength += residueContact.getStrength();
            }
        }
    }

    private void setDensity() {
        // Half the interacting atom contact count is the divisor. Example: 10 atoms on A, 8 on B
        // and 3 interacting atom contacts give 18 / 1.5 = 12. With a zero count the divisor is
        // 0.0, so the result is Infinity for a positive atom total, or NaN when both totals are
        // zero.
        density = (getAtomsNumA() + getAtomsNumB()) / (interacting_atom_contacts_count / 2.0D);
    }

    private void setPatchiness() {
        // TODO: To implement
        patchiness = 0.0D;
    }

    /**
     * 
     * A string is contructed from the ordered residues of each Domain:
     * interacting aminoacids are written as their symbol, other interacting
     * residues as X and non interacting residues as a gap '-'.
     */
    private void setSequences() {

        // Both buffers are created before the try block, so a tokenization failure leaves partial
        // sequences rather than null ones.
        contactSequenceA = new StringBuffer();
        contactSequenceB = new StringBuffer();

        try {
            
            FiniteAlphabet aminoAcidSeq = ProteinTools.getAlphabet();
            // The BioJava protein alphabet with its token tokenization turns each amino acid
            // symbol into its one-letter code.
            SymbolTokenization aminoAcidToke = aminoAcidSeq.getTokenization("token");
            // Residues are taken in the order the domain supplies, so the output has one character
            // per residue, lined up with that order. Example: an interacting alanine, a
            // non-interacting residue and an interacting non-amino-acid residue give A-X.
            List residues = new ArrayList(domainA.getResiduesOrdered());
            
            Iterator i = residues.iterator();
            while (i.hasNext()) {
                Residue residue = (Residue) i.next();
                if (residue.isInteracting()) {
                    if(residue.isAminoAcid()) {
                        contactSequenceA.append(aminoAcidToke.tokenizeSymbol(residue.getBioSymbol()));
                    }
                    else {
                    	contactSequenceA.append("X");
                    }                    
                }
                else {
                	contactSequenceA.append('-');
                }
            }

            // Side B follows the same rules with its own residue order.
            residues = new ArrayList(domainB.getResiduesOrdered());
            
            Iterator iteratorB = residues.iterator();
            while (iteratorB.hasNext()) {
                Residue residue = (Residue) iteratorB.next();
                
                if (residue.isInteracting()) {
                	
                	if(residue.isAminoAcid()) {
                        contactSequenceB.append(aminoAcidToke.tokenizeSymbol(residue.getBioSymbol()));
                    }
                    else {
                    	contactSequenceB.append("X");
                    }
                }
                else {
                	contactSequenceB.append('-');
                }
            }

        } catch (IllegalAlphabetException e) {
            // Errors are only printed; construction continues with whatever was appended before
            // the failure.
            System.out.println(e);
        } catch (BioException e) {
            System.out.println(e);
        }
        
    }

    /**
     * 
     * A string of aminoacids is contructed starting from the sequence present within
     * the Domain, only interacting Aminoacids are present.
     * Non interacting aminoacids after the first interacting one are written as '-',
     * and '*' marks a change of chain.
     */
    private void setSequencesOLD() {

        contactSequenceA = new StringBuffer();
        contactSequenceB = new StringBuffer();
        String chain = "";
        
        try {
            
            FiniteAlphabet aminoAcidSeq = ProteinTools.getAlphabet();
            SymbolTokenization aminoAcidToke = aminoAcidSeq.getTokenization("token");
            List residues = new ArrayList(domainA.getResidues().values());
            
            Collections.sort(residues);
            
            int last_inter = 0;
            Iterator lastInterIt = residues.iterator();
            while(lastInterIt.hasNext()) {

                Residue residue = (Residue)lastInterIt.next();
                if(residue.isInteracting() && residue.isAminoAcid()) {
                    last_inter++;
                    chain = residue.getChain();
                }
            }
            
            int count = 0;
            boolean flag = false;
            
            Iterator itA = residues.iterator();
            while (itA.hasNext()) {

                Residue residue = (Residue) itA.next();
                
                if (residue.isAminoAcid()) {
                    
                    if(!chain.equals(residue.getChain())) {
                        contactSequenceA.append('*');
                        chain = residue.getChain();
                    }
                    
                    if(residue.isInteracting()) {
                        flag = true;
                        count++;
                        contactSequenceA.append(aminoAcidToke.tokenizeSymbol(
                                residue.getBioSymbol()));
                    }
                    else {
                        if(flag)                                
                            contactSequenceA.append('-');
                    }
                }                
            }
                                
            residues = new ArrayList(domainB.getResidues().values());
            
            Collections.sort(residues);
            
            last_inter = 0;
            Iterator lastInterItB = residues.iterator();
            while(lastInterItB.hasNext()) {

                Residue residue = (Residue)lastInterItB.next();
                if(residue.isInteracting() && residue.isAminoAcid()) {
                    last_inter++;
                    chain = residue.getChain();
                }
            }
            
            count = 0;
            flag = false;
            Iterator itB = residues.iterator();
            while (itB.hasNext()) {
                Residue residue = (Residue) itB.next();
                if (residue.isAminoAcid()) {
                    
                    if(!chain.equals(residue.getChain())) {
                        contactSequenceB.append('*');
                        chain = residue.getChain();
                    }
                    
                    if(residue.isInteracting()) {
                        flag = true;
                        count++;
                        contactSequenceB.append(aminoAcidToke.tokenizeSymbol(
                                residue.getBioSymbol()));
                    }
                    else {
                        if(flag)                                
                            contactSequenceB.append('-');
                    }
                }
            }

        } catch (IllegalAlphabetException e) {
            System.out.println(e);
        } catch (BioException e) {
            System.out.println(e);
        }
    }

    public void write2File(PrintWriter con) {
        
        // Example: volume 120.5, surface 80.0, contact atom count 21 and atom counts 12 and 9 give
        // ---, 120.5, 80.0, 21, 12 and 9, separated by tabs.
        con.println("---\t"+ volume +"\t"+ surface +"\t"+ chAtomsNum +
                "\t"+atomsNumA+"\t"+atomsNumB);

    }

    public synchronized void insert(Connection con) throws Exception {
        
        Statement stmt;
        System.out.println();
        String dom_residue_id1 = null;
        String dom_residue_id2 = null;
        try {
            
            // One plain Statement serves every SELECT LAST_INSERT_ID(). That MySQL function
            // returns the key generated by the latest insert on this connection, so each read must
            // follow its insert on the same connection.
            stmt = con.createStatement();
            // A domain is stored only when it has no id yet (0) and is interacting. Once stored,
            // its generated id is kept in the Domain object, so later contacts reuse it instead of
            // inserting the domain again.
            if(domainA.getDomainID() == 0 && domainA.isInteracting()) {

                update(con,
                		"INSERT INTO `"+ prefix +"domain"+ "` ( `domain_id` , `domain_origin_id` , `domain_sequence`, `domain_origin` ) " +
                		"VALUES ( '' , ?, ?, ? )",
                        domainA.getDomainOriginID(), domainA.getSequence(), domainA.getDomainOrigin());

                String query = "SELECT LAST_INSERT_ID()";
                ResultSet d1_id = stmt.executeQuery(query);
                d1_id.next();

                domainA.setDomainID(d1_id.getInt(1));
            }
            if(domainB.getDomainID() == 0 && domainB.isInteracting()) {

                update(con,
                	"INSERT INTO `"+ prefix +"domain"+ "` ( `domain_id` , `domain_origin_id` , `domain_sequence`, `domain_origin` ) " +
                    "VALUES ( '' , ?, ?, ? )",
                    domainB.getDomainOriginID(), domainB.getSequence(), domainB.getDomainOrigin());

                String query = "SELECT LAST_INSERT_ID()";
                ResultSet d2_id = stmt.executeQuery(query);
                d2_id.next();

                domainB.setDomainID(d2_id.getInt(1));
            }
        } //END OF TRY
        catch (SQLException e) {
            // SQL error details go to standard output before the failure is rethrown as a
            // PdbProcessingException.
            System.out.println(e);
            System.out.println(e.getErrorCode());
            System.out.println(e.getSQLState());
            System.out.println(e.getMessage());
            throw new PdbProcessingException("Domain insert failed");

        }///END OF CATCH
        catch (Exception e) {
            // Any other exception is rethrown as the same exception type with the same message.
            throw new PdbProcessingException("Domain insert failed");
        }

        try {
            // Nothing about the contact itself is written when it is not an interaction, even
            // though domain rows may already have been stored above.
            if(isInteracting()) {

                String query;

                // Reads the largest existing water_contact_id (the first row of a descending sort)
                // as a starting point. Each water-linked atom contact below increments it before
                // use, so new ids continue after the current maximum; an empty table gives 0, so
                // the first new id is 1.
                query = "SELECT water_contact_id FROM ".concat(prefix).concat("water_contact ORDER BY `water_contact_id` DESC");
                ResultSet w_id = stmt.executeQuery(query);
                if (w_id.next()) {
                    this.water_contact_id = w_id.getInt(1);
                } else {
                    this.water_contact_id = 0;
                }

                // The domain ids come from the Domain objects, set above or by an earlier insert.
                // The distance written is the minimum from setAtomDistance, and crystal_packing is
                // written as an empty string.
                update(con,
                        "INSERT INTO `"+ prefix +"domain_contact` (  `pdb_id` , `domain_id1` , `domain_id2` , `distance` , `atom_count_domain1` , `atom_count_domain2` , `contact_volume` , `contact_surface_area`, `crystal_packing`)" +
                        " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, '')",
                        pdb_id, domainA.getDomainID(), domainB.getDomainID(),
                        getDistance(), this.atomsNumA, this.atomsNumB,
                        this.volume, this.surface);

                query = "SELECT LAST_INSERT_ID()";
                ResultSet dc_id = stmt.executeQuery(query);
                dc_id.next();

                // The new contact's key is read as text and passed to the child rows below.
                String domain_contact_id = dc_id.getString(1);

                // Writes the derived values computed at construction, including both contact
                // sequences.
                update(con,
                        "INSERT INTO `"+ prefix +"domain_contact_derived` ( `domain_contact_id` , `residue_count_domain1` , `residue_count_domain2` , `contact_type` , `atom_average_distance` , `atom_distance_variance` , `contact_strength` , `contact_density` , `contact_patchiness`, `contact_sequence_domain1`, `contact_sequence_domain2` )" +
                        " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )",
                        domain_contact_id, this.residuesNumA,
                        this.residuesNumB, this.type,
                        this.atom_average_distance, this.atom_distance_variance,
                        this.strength, this.density,
                        this.patchiness, this.getContactSequenceDomainA(),
                        this.getContactSequenceDomainB());

                // For each residue contact: store both residues if they are new, link each to its
                // domain, store the residue contact and its derived row, then store each atom
                // contact.
                Enumeration elements = residueContacts.elements();

                while (elements.hasMoreElements()) {

                    ResidueContact residueContact =
                            (ResidueContact) elements.nextElement();                    
                    Residue residueA = residueContact.getResidueA();
                    Residue residueB = residueContact.getResidueB();
                    // A residue id of 0 means the residue is not yet stored. After insertion the
                    // generated id is written back into the Residue, so a residue shared by
                    // several contacts is inserted once.
                    if (residueA.getResidueID() == 0) {
                        //SET RESIDUEA_ID
                        String insertResidueA = "INSERT INTO `"+ prefix +"residue" + "` ( `pdb_id` , `domain_id`, `pdb_residue_name` , `pdb_residue_position` , `pdb_chain_id` , `residue_type`, `SS`, `bFactor`) " +
                                			  "VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
                        update(con, insertResidueA, pdb_id, domainA.getDomainID(), residueA.getSymbol(),
                                residueA.getNumber(), residueA.getChain(), residueA.getType(), residueA.getSS(), residueA.getBfactor());

                        query = "SELECT LAST_INSERT_ID()";
                        ResultSet res_id1 = stmt.executeQuery(query);
                        res_id1.next();
                        residueA.setResidueID(res_id1.getInt(1));
                    }

                    // A domain_residue row is inserted for every residue contact, even when the
                    // residue was stored earlier; its generated id is what the residue_contact row
                    // references.
                    update(con,
                            "INSERT INTO `"+ prefix +"domain_residue` ( `domain_residue_id` , `residue_id` , `domain_id` )" +
                            " VALUES ( '', ?, ? )",
                            residueA.getResidueID(),
                            domainA.getDomainID());

                    query = "SELECT LAST_INSERT_ID()";
                    ResultSet dom_res_id1 = stmt.executeQuery(query);
                    dom_res_id1.next();
                    dom_residue_id1 = dom_res_id1.getString(1);


                    // Same as side A, but the residue row is tied to domain B.
                    if (residueB.getResidueID() == 0) {
                        //SET RESIDUEB_ID
                        String insertResidueB =
                                "INSERT INTO `"+ prefix +"residue" + "` ( `pdb_id` , `domain_id`, `pdb_residue_name` , `pdb_residue_position` , `pdb_chain_id` , `residue_type`, `SS`, `bFactor` ) VALUES (" +
                                " ?, ?, ?, ?, ?, ?, ?, ? )";

                        update(con, insertResidueB, pdb_id, domainB.getDomainID(), residueB.getSymbol(),
                                residueB.getNumber(), residueB.getChain(), residueB.getType(), residueB.getSS(), residueB.getBfactor());


                        query = "SELECT LAST_INSERT_ID()";
                        ResultSet res_id2 = stmt.executeQuery(query);
                        res_id2.next();
                        residueB.setResidueID(res_id2.getInt(1));
                    }

                    update(con,
                            "INSERT INTO `"+ prefix +"domain_residue` ( `residue_id` , `domain_id` )" +
                            " VALUES ( ?, ? )",
                            residueB.getResidueID(),
                            domainB.getDomainID());

                    query = "SELECT LAST_INSERT_ID()";
                    ResultSet dom_res_id2 = stmt.executeQuery(query);
                    dom_res_id2.next();
                    dom_residue_id2 = dom_res_id2.getString(1);

                    //RESIDUE CONTACT
                    update(con,
                            "INSERT INTO `"+ prefix +"residue_contact`" +
                            " ( `domain_contact_id`, `structTypeRes_id1` ,`domain_residue_id1`, `residue_id1` , `residue_id2`,`domain_residue_id2`, `structTypeRes_id2`, `type_H2O_linkers` , `distance` ) " +
                            "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )",
                            domain_contact_id, residueContact.getTypeInteractionAtoB(),
                            dom_residue_id1, residueA.getResidueID(),
                            residueB.getResidueID(), dom_residue_id2, residueContact.getTypeInteractionBtoA(),
                            residueContact.getTypeH2OLinkers(), residueContact.getDistance());

                    // The residue_contact key links the derived row, the atom contacts and their
                    // waters.
                    query = "SELECT LAST_INSERT_ID()";
                    ResultSet resc_id = stmt.executeQuery(query);
                    resc_id.next();
                    String residue_contact_id = resc_id.getString(1);


                    update(con,
                            "INSERT DELAYED INTO `"+ prefix +"residue_contact_derived" +
                            "` ( `residue_contact_id` ,  `resChemieType`,  `residue_contact_type` , `atom_count_residue1` , `atom_count_residue2` , `average_atom_distance` , `residue_contact_strength` , `residue_absolute_involvement` , `residue_percentance_involvement`)" +
                            " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )",
                            residue_contact_id,
                            residueContact.getChemieType(),
                            residueContact.getType(), residueA.getNumberOfInteractingAtoms(),
                            residueB.getNumberOfInteractingAtoms(), residueContact.getAverageDistance(),
                            residueContact.getStrength(), residueContact.getAbsoluteInvolvment(),
                            residueContact.getPercentanceInvolvment());

                    // All atom contacts of the residue contact are stored, not only the
                    // interacting ones.
                    List atomContacts = residueContact.getAtomContacts();
                    Iterator i = atomContacts.iterator();

                    while (i.hasNext()) {

                        AtomContact atomContact = (AtomContact) i.next();
                        Atom atomA = atomContact.getAtomA();
                        Atom atomB = atomContact.getAtomB();

                        // The derived row is written first because its generated key becomes the
                        // atom_contact_id of the atom_contact row written below.
                        update(con,
                                "INSERT INTO `"+ prefix +"atom_contact_derived` ( `numH2OLinkers` , `atom_contact_type` , `atom_contact_strength` )" +
                                " VALUES ( ?, ?, ? )",
                                atomContact.getNumH2OLinkers(),
                                atomContact.getType(),
                                atomContact.getStrength());
                        query = "SELECT LAST_INSERT_ID()";
                        ResultSet ac_id = stmt.executeQuery(query);
                        ac_id.next();
                        String atom_contact_id = ac_id.getString(1);


                        // Atoms follow the same store-once rule as residues, keyed on an id of 0,
                        // and each references the residue on its own side.
                        if (atomA.getAtomID() == 0) {
                            update(con,
                                    "INSERT INTO `"+ prefix +"atom` ( `residue_id` , `pdb_atom_serial_number` , `pdb_atom_name` , `atom_type`, `pFactor` ) VALUES ( ?, ?, ?, ?, ? )",
                                    residueA.getResidueID(), atomA.getAtomSerialNumber(),
                                    atomA.getElement(), atomA.getType(), atomA.getBfactor());
                            query = "SELECT LAST_INSERT_ID()";
                            ResultSet a_id1 = stmt.executeQuery(query);
                            a_id1.next();
                            atomA.setAtomID(a_id1.getInt(1));
                        }

                        if (atomB.getAtomID() == 0) {
                            update(con,
                                    "INSERT INTO `"+ prefix +"atom` ( `residue_id` , `pdb_atom_serial_number` , `pdb_atom_name` , `atom_type`, `pFactor` ) VALUES ( ?, ?, ?, ?, ? )",
                                    residueB.getResidueID(), atomB.getAtomSerialNumber(),
                                    atomB.getElement(), atomB.getType(), atomB.getBfactor());
                            query = "SELECT LAST_INSERT_ID()";
                            ResultSet a_id2 = stmt.executeQuery(query);
                            a_id2.next();
                            atomB.setAtomID(a_id2.getInt(1));
                        }
                        // contacts of type 3 are linked through waters
                        if (atomContact.getType() == AtomContact.philicW) {
                            // Incremented before use, so this atom contact and all of its waters
                            // share the new id.
                            this.water_contact_id++;
                            update(con,
                                    "INSERT DELAYED INTO `"+ prefix +"atom_contact` ( `atom_contact_id` , `residue_contact_id` , `atom_contact_distance` , `atom_id1` , `atom_id2`, `water_contact_id` )" +
                                    " VALUES ( ?, ?, ?, ?, ?, ? )",
                                    atom_contact_id, residue_contact_id,
                                    atomContact.getDistance(),
                                    atomA.getAtomID(), atomB.getAtomID(), this.water_contact_id);


                            // Each water gets its own water_contact row carrying the shared id,
                            // and its generated key is stored back in the water Atom.
                            List<Atom> waters = atomContact.getWaters();
                            
                            for(Atom water : waters) {
                                
                                // Not DELAYED: the row's generated id is read back for the water.
                                update(con,
                                        "INSERT INTO `"+ prefix +"water_contact`" +
                                        " ( `water_contact_id`, `atom_contact_id` , `residue_contact_id`,`water_id`, `atom_id1`, `atom_id2`, `type_H2O_linkers` ) " +
                                        "VALUES ( ?, ?, ?, ?, ?, ?, ? )",
                                        this.water_contact_id,
                                        atom_contact_id, residue_contact_id, water.getResidueSerialNumber(),
                                        atomA.getAtomID(), atomB.getAtomID(),
                                        atomContact.getNumH2OLinkers());
                                query = "SELECT LAST_INSERT_ID()";
                                ResultSet a_id3 = stmt.executeQuery(query);
                                a_id3.next();
                                water.setAtomID(a_id3.getInt(1));
                            }
                        } else {
                            // Contacts not linked through water get a water_contact_id of 0.
                            update(con,
                                    "INSERT DELAYED INTO `"+ prefix +"atom_contact` ( `atom_contact_id` , `residue_contact_id` , `atom_contact_distance` , `atom_id1` , `atom_id2`, `water_contact_id` )" +
                                    " VALUES ( ?, ?, ?, ?, ?, '0')",
                                    atom_contact_id, residue_contact_id,
                                    atomContact.getDistance(),
                                    atomA.getAtomID(), atomB.getAtomID());
                        }
                    }//END OF ATOM CONTACTS ITERATOR
                }// END OF RESIDUE CONTACTS ITERATOR

            }
        }///END OF TRY

        catch (SQLException e) {
            System.out.println(e);
            System.out.println(e.getErrorCode());
            System.out.println(e.getSQLState());
            System.out.println(e.getMessage());
            throw new PdbProcessingException("Domain contact insert failed");

        }///END OF CATCH
        catch (Exception e) {

            throw new PdbProcessingException("Domain contact insert failed");
        } finally {
            // Closes the shared Statement whether the contact inserts succeed or fail.
            stmt.close();
        }
    }

    private static int update(Connection con, String sql, Object... values) throws SQLException {
        // Prepares, binds, runs and closes one statement per call, returning the affected row
        // count.
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int k = 0; k < values.length; k++) {
                // JDBC parameters are numbered from 1. Every value is bound as text produced by
                // String.valueOf, so numbers are sent as their decimal strings.
                ps.setString(k + 1, String.valueOf(values[k]));
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * @return whether this domain contact is an interaction
     */
    public boolean isInteracting() {

        return interaction;

    }

    /**
     * Adds a residue contact to this domain contact under the given key
     * 
     * @param residueContact
     * @param key
     */
    public void addResidueContact(ResidueContact residueContact, String key) {
        
        // Puts the contact into the map the derived fields were computed from, replacing any entry
        // with the same key. Derived fields are not recomputed, so they still describe the map as
        // it was at construction.
        residueContacts.put(key, residueContact);

    }

    public List<ResidueContact> getResidueContacts() {
        
        // reordering the list of the residue contacts
        ResidueContact[] ar = new ResidueContact[residueContacts.size()];
        
        
        // Orders the contacts by rank: each contact's index is the number of other contacts that
        // compare lower than it, which is its position in sorted order.
        for (ResidueContact rc1 : residueContacts.values()) {
            int index = 0;
            for (ResidueContact rc2 : residueContacts.values()) {
                int comp = rc1.compareTo(rc2);
                // Contacts that compare equal get the same index, so only the last one visited
                // stays in the array and a slot remains null. Example: values 1, 3 and 3 give
                // indexes 0, 1 and 1, leaving index 2 null.
                if (comp > 0 && !rc1.equals(rc2))
                    index++;
            }
            ar[index] = rc1;
           
        }
        List<ResidueContact> residueContactValues = Arrays.asList(ar);
        List<ResidueContact> residueContactValuesNoNULL = new ArrayList();  
        
        // The filter removes those empty slots, so the returned list can be shorter than the map.
        for(ResidueContact rc : residueContactValues) {
            if(rc != null)
                residueContactValuesNoNULL.add(rc);
        }
        return residueContactValuesNoNULL;
    }

    /* A method to change residue_id1 with residue_id2 and vice versa.
     * The same logic is applied to the atoms in the contacts.
     * This method assigns the swapped residue contacts
     * to an hashtable (swappedResidueContacts). For each swapped residue contact
     * its key is computed. In other words, the key is composed with
     * the chain id and the pdb serial number of both residues, domain_1 and domain_2.*/
    public DomainContact getSwappedDomainContact() {

        Hashtable<String, ResidueContact> swappedResidueContacts = new Hashtable<String,ResidueContact>();
        String key = null;
        
        // Uses the ordered list, so the swap covers exactly the contacts getResidueContacts
        // returns.
        List<ResidueContact> residueContacts = this.getResidueContacts();
        for (ResidueContact rc : residueContacts) {            
            if(rc != null) {
                    
                List<AtomContact> swappedAtomContacts = new ArrayList<AtomContact>();    
                for(AtomContact ac : rc.getAtomContacts()) {
                    // Each atom contact is rebuilt with its two atoms exchanged, keeping the
                    // distance and the waters.
                    AtomContact acc = new AtomContact(ac.getAtomB(),ac.getAtomA(),ac.getDistance(), ac.getWaters());
                    swappedAtomContacts.add(acc);
                    // The key comes from the exchanged atoms: the chain id and residue serial
                    // number of the former B atom, then those of the former A atom. Example: B,
                    // 45, A and 12 give B45A12. The key is overwritten for each atom contact, so
                    // the last one decides it.
                    key = ac.getAtomB().getChainID().concat(ac.getAtomB().getResidueSerialNumber()).concat(ac.getAtomA().getChainID()).concat(ac.getAtomA().getResidueSerialNumber());
                }                
                // The residue contact is rebuilt with its residues exchanged, around the swapped
                // atom contacts.
                ResidueContact src = new ResidueContact(rc.getResidueB(), rc.getResidueA(),swappedAtomContacts);
                swappedResidueContacts.put(key, src);              
            }
        }                        

        // Domains, atom counts and intersecting counts are passed in B, A order, and the
        // constructor recomputes the derived fields from the swapped map.
        DomainContact swappedDomainContact = new DomainContact(pdb_id, domainB,domainA, atomsNumB, atomsNumA, intersectAtomsNoB, intersectAtomsNoA, volume, surface, swappedResidueContacts);

        return swappedDomainContact;
    }

    @Override
    public String toString() {
        // Example: origins P1 and P2 on chains A and B give P1 (A) --P2 (B).
        return domainA.getDomainOrigin() + 
        		" ("+domainA.getChainID()+") --" +
        		domainB.getDomainOrigin()+ 
        		" ("+domainB.getChainID()+")" ;
    }

}
