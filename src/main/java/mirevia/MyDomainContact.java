/*
 * Builds the contact between two structural domains of one PDB entry from tables reached through
 * the given JDBC connection. The constructor first assembles a DomainContact. It lists the residue
 * pairs between the domains, loads each pair's atom contacts with their bridging waters,
 * classifies atoms and pairs, and joins them with the stored domain-level summary row. Rows are
 * stored with the smaller domain id first, so each query orders the two ids and picks the matching
 * residue column.
 */
package mirevia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MyDomainContact {

    /**
     * domain1 is the main domain: only its residues are walked when pairs are built, and domain2
     * is matched against them.
     */
    private Domain domain1;
    private Domain domain2;

    private String pdbid;
    private DomainContact internalDomainContact;
    private List<ResidueContact> residueContacts;
    /**
     * Shared by every query; statements are opened and closed on it, but the connection itself is
     * never closed here.
     */
    private Connection con;
    /**
     * Prefix put before each table name; static, so all instances use the same value.
     */
    private static String database = "";

    public List<ResidueContact> getResidueContacts() {
        return this.residueContacts;
    }

    /**
     * createDomainContact runs first and, through its own call to createResidueContacts, sets the
     * residue ids on domain1's residues. The list kept in residueContacts comes from a later call,
     * so it holds new ResidueContact objects, not the ones that got atom contacts and types inside
     * the DomainContact.
     */
    public MyDomainContact(String pdbid, Domain domain1, Domain domain2, Connection con) throws SQLException, IllegalDomainContact {
        this.domain1 = domain1;
        this.domain2 = domain2;
        this.pdbid = pdbid;
        this.con = con;
        this.internalDomainContact = this.createDomainContact();
        this.residueContacts = this.createResidueContacts();
    }

    public Domain getDomainA() {
        return this.domain1;
    }

    public Domain getDomainB() {
        return this.domain2;
    }

    public String getPdbid() {
        return this.pdbid;
    }

    /**
     * Returns one ResidueContact per stored partner of the given main residue, pairing it with a
     * Residue built from the partner's name, chain and position. residueColumn1 names the
     * residue_contact column that must hold the main residue, and residueColumn2 the column read
     * for the partner.
     */
    private List<ResidueContact> extractResidueCorrespondences(
        Residue mainDomainResidue,
        int domain1_id, int domain2_id,
        int mainDomainResidue_id,
        int residueColumn1, int residueColumn2)
    throws SQLException {
        List<ResidueContact> residueContacts = new ArrayList<ResidueContact>();

        String query = new StringBuilder("SELECT ")
        .append("r.pdb_residue_name, r.pdb_chain_id, ")
        .append("r.pdb_residue_position, r.residue_id ")
        .append("FROM ")
        .append(MyDomainContact.database).append("domain_contact dc, ")
        .append(MyDomainContact.database).append("residue_contact rc, ")
        .append(MyDomainContact.database).append("residue r ")
        .append("WHERE dc.domain_id1 = ")
        .append(domain1_id).append(" ")
        .append("AND dc.domain_id2 = ")
        .append(domain2_id).append(" ")
        .append("AND dc.domain_contact_id = rc.domain_contact_id ")
        .append("AND rc.residue_id").append(residueColumn1)
        .append(" = ")
        .append(mainDomainResidue_id).append(" ")
        .append("AND r.residue_id = rc.residue_id").append(residueColumn2)
        .append(" ")
        .toString();
        Statement s = this.con.createStatement();
        ResultSet rs = s.executeQuery(query);

        while (rs.next()) {
            String symbol = rs.getString(1);
            String chain = rs.getString(2);
            String number = rs.getString(3);
            int residueID = rs.getInt(4);

            Residue correspondence = new Residue(symbol, number, chain);
            correspondence.setResidueID(residueID);
            
            ResidueContact currentResidueContact =
                new ResidueContact(mainDomainResidue, correspondence);
            
            residueContacts.add(currentResidueContact);
        }
        s.close();

        return residueContacts;
    }

    // Returns 0 when no matching residue is found.
    private int getResidue_id(String pdb, String number, String chain) throws SQLException {
        // Looks a residue up by position, chain and PDB id in the user_jt_psi schema; if several
        // rows match, only the first is read.
        String query = new StringBuilder("SELECT residue_id FROM ")
        .append("user_jt_psi.").append(MyDomainContact.database).append("residue ")
        .append("WHERE pdb_residue_position ")
        .append(" = ? ")
        .append("AND pdb_chain_id = ? ")
        .append("AND pdb_id = ? ")
        .toString();
        PreparedStatement s = this.con.prepareStatement(query);
        s.setString(1, number);
        s.setString(2, chain);
        s.setString(3, pdb);
        ResultSet rs = s.executeQuery();

        int residue_id = rs.next() ? rs.getInt(1) : 0;
        s.close();
        return residue_id;
    }

    /**
     * Walks domain1's residues in order, fills in each one's id and symbols, gathers its pairs
     * with domain2, then sorts the whole list by ResidueContact's natural order.
     */
    private List<ResidueContact> createResidueContacts() throws SQLException {
        List<ResidueContact> residueContacts = new ArrayList<ResidueContact>();
        int mainDomainIDint = this.domain1.getDomainID();
        int otherDomainIDint = this.domain2.getDomainID();
        for (Residue mainDomainResidue : this.domain1.getResiduesOrdered()) {
            // This changes the Residue objects owned by domain1, so the ids stay set on them.
            mainDomainResidue.setResidueID( this.getResidue_id(this.pdbid, mainDomainResidue.getNumber(), mainDomainResidue.getChain()));
            mainDomainResidue.setBioSymbol();
            mainDomainResidue.setSymbol();
            
            // Residues with no stored row get id 0 and add no pairs.
            if (mainDomainResidue.getResidueID() != 0) {
                // Example: main domain 7 with partner 12 queries domain_id1 7 and domain_id2 12,
                // with the main residue in residue_id1 and the partner read from residue_id2. Main
                // domain 12 with partner 7 keeps that id order but uses columns 2 and 1. Equal ids
                // take the else branch.
                if (mainDomainIDint < otherDomainIDint) {
                    List<ResidueContact> residueContact = this.extractResidueCorrespondences(
                        mainDomainResidue,
                        mainDomainIDint, otherDomainIDint,
                        mainDomainResidue.getResidueID(),
                        1, 2);
                                        
                    if(!residueContact.isEmpty()) residueContacts.addAll(residueContact);

                } else {
                    List<ResidueContact> residueContact = this.extractResidueCorrespondences(
                        mainDomainResidue,
                        otherDomainIDint, mainDomainIDint,
                        mainDomainResidue.getResidueID(),
                        2, 1);
                                        
                    if(!residueContact.isEmpty()) residueContacts.addAll(residueContact);

                }
            }
        }
        Collections.sort(residueContacts);
        
        return residueContacts;
    }

    /**
     * Loads each atom contact stored between the pair's two residues, with its bridging waters.
     * Both ids appear in both IN lists, so a row matches whichever order residue_id1 and
     * residue_id2 hold.
     */
    private List<AtomContact> createAtomContacts(ResidueContact currentResidueContact) throws SQLException {
        List<AtomContact> atomContacts = new ArrayList<AtomContact>();
        Residue residueA = currentResidueContact.getResidueA();
        Residue residueB = currentResidueContact.getResidueB();

        int residueIDa = residueA.getResidueID();
        int residueIDb = residueB.getResidueID();


        String query = new StringBuilder("SELECT ac.atom_contact_id, ac.atom_id1, ac.atom_id2, ")
        .append("ac.atom_contact_distance, rc.residue_id1 ")
        .append("FROM ")
        .append(MyDomainContact.database).append("residue_contact rc, ")
        .append(MyDomainContact.database).append("atom_contact ac ")
        .append("WHERE rc.residue_id1 IN (")
        .append(residueIDa).append(", ").append(residueIDb).append(") ")
        .append("AND rc.residue_id2 IN (")
        .append(residueIDa).append(", ").append(residueIDb).append(") ")
        .append("AND rc.residue_contact_id = ac.residue_contact_id ")
        .toString();
        Statement s = this.con.createStatement();
        ResultSet rs = s.executeQuery(query);
        
        while(rs.next()) {
            int atom_contact_id = rs.getInt(1);
            int atomA = rs.getInt(2);
            int atomB = rs.getInt(3);
            double distance = rs.getDouble(4);
            // atom_id1 belongs to the stored residue_id1, which is residueB when the main domain
            // has the higher id.
            if (rs.getInt(5) != residueIDa) {
                atomA = rs.getInt(3);
                atomB = rs.getInt(2);
            }
            // One extra query per atom contact collects its water ids. Each water becomes an Atom
            // with residue number "0", chain "W", and name and symbol HOH.
            ArrayList <Atom> waters = new ArrayList <Atom>() ;
            String queryWaters = new StringBuilder("SELECT w.water_id ")
            .append("FROM ").append(MyDomainContact.database).append("water_contact w ")
            .append("WHERE atom_contact_id = ").append("'").append(atom_contact_id).append("' ")
            .toString();
            
            Statement sW = this.con.createStatement();
            ResultSet rsW = sW.executeQuery(queryWaters);
            
            while (rsW.next()){
            	String waterNumber = rsW.getString(1);
                String atomName = "HOH";
                boolean atomType = true;
                Atom atomW = new Atom(waterNumber,"0","W",atomName,"HOH",atomType);
                waters.add(atomW);
            }
            sW.close();
            
            
            // Atom A takes residueA's number, chain and symbol, and atom B takes residueB's.
            Atom at1 = this.getAtom(atomA, residueA);
            Atom at2 = this.getAtom(atomB, residueB);
            AtomContact atomContact = new AtomContact(at1,at2,distance,waters);
            //We need to place the interaction atoms in the residue contact;
            this.turnAtom(residueA,at1);
            this.turnAtom(residueB,at2);
           
            atomContacts.add(atomContact);
        }
        s.close();
        
        return atomContacts;
    }

    /**
     * Replaces each atom in the residue's list that has the same serial number as at, keeping its
     * index, so the residue holds the copy flagged as interacting.
     */
    private void turnAtom(Residue residue, Atom at){
    	for(Atom atom: residue.getAtoms()){
    		if (atom.getAtomSerialNumber().equals(at.getAtomSerialNumber())){
    			int index = residue.getAtoms().indexOf(atom);
    			residue.getAtoms().remove(index);
    			residue.getAtoms().add(index,at);
    		}

    	}
    }
    
    /**
     * Reads the first row for this atom id and builds an Atom with the residue's number, chain and
     * symbol, with its id set and marked as an interaction atom.
     */
    private Atom getAtom(int atom_id, Residue residue) throws SQLException {
        String query = new StringBuilder("SELECT a.pdb_atom_serial_number, ")
        .append("a.pdb_atom_name, a.atom_type ")
        .append("FROM ").append(MyDomainContact.database).append("atom a ")
        .append("WHERE atom_id = ").append("'").append(atom_id).append("' ")
        .toString();
        Statement s = this.con.createStatement();
        ResultSet rs = s.executeQuery(query);

        rs.next();

        String atomNumber = rs.getString(1);
        String atomName = rs.getString(2);
        boolean atomType = rs.getBoolean(3);
        s.close();

        Atom atom = new Atom(atomNumber, residue.getNumber(),
            residue.getChain(), atomName, residue.getSymbol(), atomType);
        atom.setAtomID(atom_id);
        atom.setInteraction(true);
    
        return atom;
    }


    /**
     * Reads the stored summary, whose row holds the smaller domain id first; the atom counts are
     * handed on in the order the domains are given. Only the first matching row is used, and a
     * missing row makes the column reads throw SQLException.
     */
    private DomainContact createDomainContact(
        Domain domain1, Domain domain2,
        Hashtable<String, ResidueContact> residueContacts)
    throws SQLException {
        String query = new StringBuilder("SELECT ")
        .append("pdb_id, atom_count_domain1, atom_count_domain2, ")
        .append("contact_volume, contact_surface_area ")
        .append("FROM `").append(MyDomainContact.database).append("domain_contact` WHERE ")
        .append("domain_id1 LIKE ").append(Math.min(domain1.getDomainID(), domain2.getDomainID())).append(" ")
        .append("AND domain_id2 LIKE ").append(Math.max(domain1.getDomainID(), domain2.getDomainID())).append(" ")
        .toString();
        // Example: domain1 id 12 and domain2 id 7 query the row (7, 12). swapped is true, so
        // domain1 gets atom_count_domain2 (column 3) and domain2 gets atom_count_domain1 (column
        // 2).
        boolean swapped = domain1.getDomainID() > domain2.getDomainID();
        Statement s = this.con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        DomainContact domainContact = new DomainContact(
            rs.getString(1), domain1, domain2,
            rs.getInt(swapped ? 3 : 2), rs.getInt(swapped ? 2 : 3),
            rs.getDouble(4), rs.getDouble(5),
            residueContacts);
        s.close();
        return domainContact;
    }

    /**
     * Keys each residue pair by chain and residue serial of atom A, then of atom B, taken from the
     * last atom contact read. For example, chain A residue 45 against chain B residue 102 gives
     * A45B102.
     */
    private DomainContact createDomainContact() throws SQLException, IllegalDomainContact {
        Hashtable<String, ResidueContact> residueContacts =
            new Hashtable<String, ResidueContact>();
        for (ResidueContact resCont : this.createResidueContacts()) {
            String key = null;
            for(AtomContact atCont: this.createAtomContacts(resCont)) {
            	// Each atom contact is classified before it is added; the pair's own types are set
            	// only after all its atom contacts are in.
            	atCont.setNumH2OLinkers();
            	atCont.setStructuralType();
                atCont.setType();
                resCont.addAtomContact(atCont);
                key = atCont.getAtomA().getChainID()
                .concat(atCont.getAtomA().getResidueSerialNumber())
                .concat(atCont.getAtomB().getChainID())
                .concat(atCont.getAtomB().getResidueSerialNumber());
            }
            resCont.setChemieType();
            resCont.setType();
            resCont.setTypeH2OLinkers();
            resCont.setTypeInteractionAtoB();
            resCont.setTypeInteractionBtoA();
           
             // A pair with no atom contacts keeps a null key and is left out; a later pair with
             // the same key replaces the earlier one.
             if(key != null && resCont != null) {
                residueContacts.put(key, resCont);
            }
        }

        DomainContact dc = this.createDomainContact(
            this.domain1, this.domain2, residueContacts);

        if(dc == null) throw new IllegalDomainContact();
        else return dc;
    }

}
