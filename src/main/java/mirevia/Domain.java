package mirevia;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.FiniteAlphabet;
import org.biojava.bio.symbol.IllegalAlphabetException;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.biojava.bio.symbol.SimpleSymbolList;
import org.biojava.bio.symbol.Symbol;

import mirevia.geometry.ConvexHull;
import mirevia.geometry.ConvexHullException;

/**
* This class defines a a Protein Domain.
* Use this Class as the central Layer of the MireVia.
*/

public class Domain {
   
    /**
     * The Domain ID.
     */
    private int domainID;
    
    /**
     * The Domain number in the origin dataset.
     */
    private int domainOriginID;
    
    /**
     * Domain origin name, e.g. "1nd2A".
     */
    private String domainOrigin;
    
    
    /**
     * These counts are filled only by setDomainProperties, which adds to them. The empty
     * constructor leaves them at 0.
     */
    private int hetAtomsNo = 0;
    
    private int waterNo = 0;
    
    private int chainNo = 0;
        
    private boolean het_bound;
    
    /**
     * This Domain list of Atoms
     */
    private List<Atom> atoms;
    
    /**
     * The key is the chain ID concatenated with the residue number, e.g. chain "A" and number "12"
     * give "A12". A duplicate key keeps the last residue put.
     */
    private Hashtable<String,Residue> residues;   

    private ConvexHull hull;
    
    /**
     * The cached hull is valid only while this flag is true; every method that changes the atom
     * list resets it.
     */
    private boolean hull_valid;
    
    /**
     * The residues of the Domain in order, not necesseraly 
     * connecting residues of the Protein Sequence. 
     */
    private ArrayList<Residue> residuesOrdered;

    /**
     * This map is filled by setResiduesFromAtoms and setResidues. After the empty constructor it
     * stays null, so getResidueFromID then throws NullPointerException.
     */
    private Hashtable<Integer,Residue> residuesById; 

    /**
     * Empty constructor
     */
    public Domain() {
        // residuesOrdered and residuesById are left null here, so getInteractingResidues,
        // getSequence and getResidueFromID fail on this instance.
        domainID = 0;
        domainOrigin = null;
        domainOriginID = 0;
        het_bound = false;
        atoms = new Vector();
        residues = new Hashtable();
        hull_valid = false;
    }
    
    /**
     * Create a new Domain using the origin ID and list of atoms.
     */    
    public Domain(int domainOriginID, List<Atom> atoms, boolean het_bound) {
        // The list is stored as given, not copied. setResiduesFromAtoms reads atoms.get(0), so the
        // list must be non-empty.
        domainID = 0;
        this.domainOriginID = domainOriginID;
        this.atoms = atoms;
        this.het_bound = het_bound;
        setResiduesFromAtoms();        
        setDomainProperties();
        hull_valid = false;
    }
    
    /**
     * Create a new Domain using the origin ID and list of residues.
     */        
    public Domain(int domainOriginID, List<Residue> residues) {
        domainID = 0;
        this.domainOriginID = domainOriginID;
        het_bound = false;
        // setResidues must run before setAtoms, which builds the atom list from the residue map.
        // The atom order then follows Hashtable enumeration, not residue order.
        setResidues(residues);
        setAtoms();
        setDomainProperties();
        hull_valid = false;
    }

    /**
     * Create a new Domain using the index in Dataset and list of residues
     * Residues to create the Domain. 
     * @param domainOrigin Domain name e.g. "1nd0O1".
     * @param domainOriginID domain integer ID.
     * @param residues
     * List<Residue>
     */    
    public Domain(String domainOrigin, int domainOriginID, List<Residue> residues) {
        domainID = 0;
        this.domainOrigin = domainOrigin;
        this.domainOriginID = domainOriginID;
        het_bound = false;
        setResidues(residues);
        setAtoms();
        setDomainProperties();
        hull_valid = false;
    }
    
    
  
   /**
     * Create a protein Domain using the CATH_index, CATH Domain ID (e.g. "1nd0O1"), and the list of Atoms that the Domain consists.
     * @param domainOrigin Domain name.
     * @param domainOriginID domain integer ID.
     * @param atoms
     * List<Atom>
     */    
    public Domain(String domainOrigin, int domainOriginID, List<Atom> atoms, boolean het_bound) {
        domainID = 0;
        this.domainOrigin = domainOrigin;
        this.domainOriginID = domainOriginID;
        this.atoms = atoms;
        this.het_bound = het_bound;
        setResiduesFromAtoms();
        setDomainProperties();
        hull_valid = false;
    }

    /**
     * Just reset the interaction types of this set of Domain Atoms
     */
    public void resetInteraction() {
         // This clears the flags set by getNoAtoms(BoundingBox); call it before counting against a
         // new box, or earlier marks remain.
         Iterator i = atoms.iterator();
            while (i.hasNext()) {
                Atom atom = (Atom)i.next();
                atom.setInteraction(false);
            }
    }
    
    /**
     * Return the Convex Hull of the Domain.
     */
    public ConvexHull getConvexHull() {
        // If hull construction throws, the error is printed and null is returned; the next call
        // tries again.
        if (!hull_valid) {
            try {
                hull = new ConvexHull(getAtomsVector());
                hull_valid = true;
            } catch (ConvexHullException e) {
                System.out.println(e);
                hull = null;
            }
        }
        return(hull);
    }
       
    /**
     * Get Domain ID.
     * @return Returns the domainID.
     */
    public int getDomainID() {
        return domainID;
    }
    
    /**
     * Set Domain ID.
     * @param domainID The domainID to set.
     */
    public void setDomainID(int domainID) {
        this.domainID = domainID;
    }
    
    /**
     * Get Domain Origin ID.
     * @return Returns the domainOriginID.
     */
    public int getDomainOriginID() {
        return domainOriginID;
    }
    
    /**
     * Set Domain Origin ID.
     * @param domainOriginID The domainOriginID to set.
     */
    public void setDomainOriginID(int domainOriginID) {
        this.domainOriginID = domainOriginID;
    }
    
     /**
     * Get Domain Origin.
     * @return Domain origin ID, (1nd0O1).
     */
    public String getDomainOrigin() {
        return domainOrigin;
    }
    
    /**
     * Set Domain Origin.
     * @param domainOrigin The Domain Origin to set, (1nd0O1).
     */
    public void setDomainOrigin(String domainOrigin) {
        this.domainOrigin = domainOrigin;
    }
    
    
    /**
     * Return the number n of Atoms in the domain
     * @return the number n of Atoms in the domain
     */
    public int getNoAtoms() {
        return atoms.size();
    }
    
   /**
    * Return the number of Hetero Atoms in a Domain.
    *
    * @return the number of Hetero Atoms in a Domain.
    */
    public int getNoHetAtoms() {
        return hetAtomsNo;
    }
    
   /**
    * Return the number of Water Atoms in a Domain.
    *
    * @return the number of Water Atoms in a Domain.
    */
    public int getNoWaterMolecules() {
        return waterNo;
    }
    
    /**
     * Return the number of residues in a Domain.
     * @return the number of residues in a Domain.
     */    
    public int getNoResidues() {
        return residues.size();
    }
    
    /**
     * return the Domain Atoms as array of Object
     * @return the Domain Atoms as array of Object
     */
    public Object[] getAtomsArray() {
        return atoms.toArray();
    }
    
    /**
     * return the Domain Atoms as List
     * @return the Domain Atoms as List of atoms
     */
    public List getAtomsVector() {
        // This returns the live list, so changes made through it bypass hull_valid and the residue
        // tables.
        return atoms;
    }
    
    /**
     * Return a Protein.Domain as cloned object.
     * @return a Protein.Domain as cloned object.
     */
    public Domain cloneDomain() {
        // The clone uses this domainID as its origin ID and always has het_bound true. Its own
        // domainID is 0, and its atoms are independent copies.
        return new Domain(getDomainOrigin(), getDomainID(),copyAtoms(), true);
    }
   
    /**
     * Return a Protein.Atoms as cloned object.
     * @return the copied Atoms of the Domain.
     */
    
    public Vector<Atom> copyAtoms()    {
        Vector newAtoms = new Vector<Atom>();

        Iterator i = atoms.iterator();
        while (i.hasNext()) {
            Atom atom = (Atom)i.next();
            // Each atom is rebuilt from its fields, so changing a copy does not affect this
            // Domain.
            Atom newAtom = new Atom(atom.getAtomSerialNumber(),
                        atom.getResidueSerialNumber(),
                        atom.getChainID(),
                        atom.getElement(),
                        atom.getResidueSymbol(),
                        atom.getx(), atom.gety(), atom.getz(),
                        atom.getType(),
                        atom.getSS(), atom.getBfactor());

            newAtoms.addElement(newAtom);
        }
        return newAtoms;
    }
   
    /**
     * Add an Atom object in the Atoms of Domain.
     *
     * @param a is the atom (type: Atom) to be added to the Atoms vector.
     */
    public void addAtom(Atom a) {
        // Adding an atom does not update the residue tables or the het, water and chain counts.
        atoms.add(a);
        hull_valid = false;
    }
   
   /**
    * The method deletes all atoms from this Domain that are NOT inside 
    * given input Bounding Box.
    * The method is calculate based in the following formula:
    * If an Atom's 3D coordinates fullfills
    *  x[min]<= x <= x[max] & y[min]<= y <= y[max] AND z[min]<= z <= z[max]
    * the atom is in the Bounding Box and is kept.
    *
    * @param C is the BoundingBox C given.
    */
    public void deleteAtoms(BoundingBox C) {
        // Atoms are flagged in a first pass and removed in a second, so removal never disturbs the
        // iterator. The list must be a Vector, or the cast below fails.
        int j = 0;
        int size = getNoAtoms();

        boolean[] flag = new boolean[size];
                
        // Go through the Atoms of that Domain and flag the atoms that are 
        // outside the Bounding Box;
        for (Iterator i = atoms.iterator(); i.hasNext();) {
            Atom p = (Atom)i.next();        
            if ((p.getx() >= C.xmin) && (p.getx() <= C.xmax) && 
                (p.gety() >= C.ymin) && (p.gety() <= C.ymax) && 
                (p.getz() >= C.zmin) && (p.getz() <= C.zmax)) {
                flag[j++] = false;
            } else {
                flag[j++] = true;
            }        
        }

        int pad = 0;

        for (j = 0; j < size; j++) {
            if (flag[j]) {
                ((Vector) this.atoms).removeElementAt(j + pad);
                // Each removal shifts later elements left by one, so flag index j maps to list
                // index j + pad. For flags [T,F,T], index 0 is removed, pad becomes -1, and flag 2
                // then removes index 1.
                pad--;
            }

        }

        hull_valid = false;
    }
   
    /**
     * The method calculates the number of atoms from this Domain that are 
     * inside the given input Bounding Box.
     * The method is calculate based in the following formula:
     *  If an Atom's 3D coordinates ...
     *  x[min]<= x <= x[max] && y[min]<= y <= y[max] && z[min]<= z <= z[max]
     *  ... then the Atom is included in the Bounding Box
     * @return The number of Atoms from the Domain Atoms contained in 
     *  bounding box C.
     * @param C is the BoundingBox C given.
     */
    public int getNoAtoms(BoundingBox C)
    {
        // Box bounds are inclusive. Counted atoms are marked interacting, and atoms outside the
        // box keep whatever flag they had.
        int counter = 0;

        // Go through the Atoms of that Domain and count how many atoms are 
        // inside Bounding Box Vector atoms;            
        Iterator i = atoms.iterator();
        while (i.hasNext()) {
            Atom atom = (Atom)i.next();

            if ((atom.getx() >= C.xmin) && (atom.getx() <= C.xmax) && 
                (atom.gety() >= C.ymin) && (atom.gety() <= C.ymax) && 
                (atom.getz() >= C.zmin) && (atom.getz() <= C.zmax))
            {
                atom.setInteraction(true);
                counter++;
            }
        }

        return counter;
    }
    
    public int getNoChains() {
        return chainNo;
    }
    
    
    public boolean isMultiChain() {
        if (chainNo > 1) return true;
        else 
            return false;
    }
    
        
    private void setAtoms() {
        atoms = new Vector();
        Enumeration i = residues.elements();        
        
        while (i.hasMoreElements()) {
            atoms.addAll(((Residue)i.nextElement()).getAtoms());
        }
        
        hull_valid = false;
    }
    
    
    /**
     * The chain count is the number of distinct chain IDs among the atoms, in first-seen order.
     */
    private void setDomainProperties() {
        ArrayList<String> chainContainer = new ArrayList();        
        String chain;
        
        Iterator i = atoms.iterator();
                
        while (i.hasNext()) {
            Atom atom = (Atom)i.next();
            
            if (atom.isHetAtom()) hetAtomsNo++;
            if (atom.isWater()) waterNo++;
            chain = atom.getChainID();
            if (!chainContainer.contains(chain)) {
                chainNo++;
                chainContainer.add(chain);
            }
        }
    }
   
    
    
   /**
    * Groups consecutive Atoms of the Domain into Residues.
    */
    public void setResiduesFromAtoms() {
      
        // A residue is a run of consecutive atoms with the same symbol, serial number and chain.
        // The first atom matches previousResidue, so it opens the first run. At least one atom is
        // required.
        residues = new Hashtable();
        residuesById = new Hashtable();
        residuesOrdered = new ArrayList<Residue>();
        
        Residue previousResidue = new Residue(atoms.get(0).getResidueSymbol(),
            atoms.get(0).getResidueSerialNumber(), 
            atoms.get(0).getChainID());
        ArrayList<Atom> residueAtoms = new ArrayList();
        Atom atom = new Atom(domainOrigin,domainID,domainID,domainID);
        
        for (Iterator i = atoms.iterator(); i.hasNext();) {
            atom = (Atom)i.next();
            
            Residue thisResidue = new Residue(atom.getResidueSymbol(),
            atom.getResidueSerialNumber(), atom.getChainID());
            
            if (thisResidue.equals(previousResidue)) {
                residueAtoms.add(atom);               
            } else {
                
                // Each change of residue closes the previous run. If a residue reappears later,
                // its map key ends up pointing at the later run.
                Residue r = new Residue(residueAtoms);                                             
                String key = r.getChain().concat(r.getNumber());

                residues.put(key, r);
                residuesById.put(new Integer(r.getResidueID()), r);
                
                residueAtoms = new ArrayList();
                residueAtoms.add(atom);
                
                
                residuesOrdered.add(r);
            }
            
            previousResidue = thisResidue;
            
        }
        
        // The last run is never closed inside the loop, so it is stored here.
        Residue r = new Residue(residueAtoms);                        
        String key = r.getChain().concat(r.getNumber());
        
        residues.put(key, r);
        residuesById.put(new Integer(r.getResidueID()), r);
        
        residueAtoms = new ArrayList();
        residueAtoms.add(atom);      
        residuesOrdered.add(r);

        hull_valid = false;
    }    
    
    private void setResidues(List<Residue> residues) {

        this.residues = new Hashtable();
        residuesById = new Hashtable();

        for (Iterator i = residues.iterator(); i.hasNext();) {
            Residue r = (Residue)i.next();

            this.residues.put(r.getChain().concat(r.getNumber()), r);
            residuesById.put(new Integer(r.getResidueID()), r);
        }

        // residuesOrdered keeps the input order, while the map keeps one residue per
        // chain-and-number key.
        residuesOrdered = new ArrayList<Residue>(residues.size());
        hull_valid = false;
        
        residuesOrdered.addAll(residues);
    }


    
    public List<Residue> getInteractingResidues() {
        List<Residue> interactingResidues = new Vector<Residue>();
        Iterator<Residue> i = residuesOrdered.iterator();
        
        while (i.hasNext()) {
            Residue residue = i.next();
            
            // This relies on each residue's own interacting state, which is set elsewhere.
            if (residue.isInteracting()) interactingResidues.add(residue);
        }
        
        return interactingResidues;
    }
    
    public int getNumberOfInteractingAtoms() {
        // This counts interacting residues, not atoms.
        return getInteractingResidues().size();
    }
    
    public Hashtable<String, Residue> getResidues() {
        return residues;
    }
    
    public List<Residue> getResiduesOrdered() {        
        return residuesOrdered;        
    }
    
    
    /**
     * The method return the string of the AminChainAcids of the Domain.
     * using the BioJava library for doing this.
     * TODO correct the illegal Symbol check that cause Exception in the method aminooAcidToke.tokenizeSymbol.
     *
     * @return the aminoAcid chain .
     */    
    public String getSequence() {
        // Residues whose getType is false become "X". Amino residues that match no alphabet symbol
        // name add nothing, so the sequence can be shorter than the residue count. On a BioJava
        // exception the error is printed and null is returned.
        StringBuffer aminoAcidSequence;
        
        aminoAcidSequence = new StringBuffer();
        Residue residue;        
        Symbol s;
        FiniteAlphabet aminoAcidSeq = ProteinTools.getAlphabet();
         
        try {          
            SymbolTokenization aminoAcidToke = aminoAcidSeq.getTokenization("token");
            SimpleSymbolList seq;
          
            for (Iterator i = residuesOrdered.iterator(); i.hasNext();) {
                residue = (Residue)i.next();
                
                if (residue.getType()) {                
                    for (Iterator j = aminoAcidSeq.iterator(); j.hasNext();) {                                                                                      
                        s = (Symbol)j.next();           
                    
                        if (s.getName().equalsIgnoreCase(residue.getSymbol())) {
                            aminoAcidSequence.append(aminoAcidToke.tokenizeSymbol(s));
                        }             
                    }
                } else {
                    aminoAcidSequence.append("X");
                }
            }
           
            seq = new SimpleSymbolList(aminoAcidToke,aminoAcidSequence.toString());
            
            return aminoAcidToke.tokenizeSymbolList(seq);
        }
        catch (IllegalSymbolException e) {
            System.out.println(e);            
        } catch (IllegalAlphabetException e) {
            System.out.println(e);            
        } catch (BioException e) {
            System.out.println(e);            
        }                       
        return null;
    }
    
    
    
 
    /**
     * This method writes the Atoms vector to a file.
     *
     */
    public void print2File() {
        try {
            // The file is named by domainOriginID and written to the working directory, replacing
            // any existing file.
            PrintWriter fileOut = new PrintWriter(new FileWriter(domainOriginID + ".txt"));
            fileOut.println("Protein Domain: " + domainOriginID + ", Size: " + getNoAtoms());
            
            for (Iterator i = atoms.iterator(); i.hasNext();) {
                fileOut.println(i.next().toString());
            }
            fileOut.close();
        }
        catch (IOException e) {
            System.out.println(e);
        }
    }
    
    /**
     * This method writes the Atoms vector to a file.
     *
     */
    public void print2File(String postfix) {
        try {
            PrintWriter fileOut = new PrintWriter(new FileWriter(domainOriginID + "_" +  postfix + ".txt"));
            fileOut.println("Protein Domain: " + domainOriginID + ", Size: " + getNoAtoms());
            
            for (Iterator i = atoms.iterator(); i.hasNext();) {
                fileOut.println(i.next().toString());
            }
            fileOut.close();
        }
        catch (IOException e) {
            System.out.println(e);
        }
    }
    
    
    /**
     * This method writes the Domain Atoms to a VRML files.
     *
     */
    public void printVRML() {
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(domainOriginID +  ".wrl"));
            // This writes a VRML 1.0 header, then one unit-radius sphere translated to each atom's
            // coordinates.
            pw.println("#VRML V1.0 ascii");
            pw.println("Separator {");
            pw.println("DirectionalLight {");
            pw.println("direction 0 0 -1");
            pw.println("}");
            
            for (Iterator i = atoms.iterator(); i.hasNext();) {
                Atom a = (Atom)i.next();
                pw.println("Separator {");
                pw.println("Material {");
                pw.println("diffuseColor 1 0.8 0.4");
                pw.println("}");
                pw.println("Translation { translation " + a.getx() + " " + a.gety() + " " + a.getz() + " }");
                pw.println("Sphere{radius 1}");
                pw.println("}");
            }
            pw.println("}");
            pw.close();
        }
        catch (IOException e) {
            System.out.println(e);
        }
    }


    public Residue getResidueFromID(int id) {
        return residuesById.get(new Integer(id));
    }

    public String getChainID() {
        // This takes only the first atom's chain and throws if there are no atoms.
        return atoms.get(0).getChainID();
    }
    
    public String getWebChain() {
        String chain = atoms.get(0).getChainID();
        
        // An empty chain ID becomes "_", so callers never get an empty chain string.
        if (!chain.equals("")) {
            return chain;
        } else {
            return "_";
        }        
    }


    /**
     * Return a String of the domain toString() Method. Override toString()
     *
     * @return the String representation of the Domain.
     */
    @Override
    public String toString() {
        return domainID + " - " + domainOrigin;
    }
    
    
    /**
     * Returns true if domain has interacting residues.
     * @return True if domain is interacting.
     */
    public boolean isInteracting() {
                                  
        if (this.getInteractingResidues().isEmpty()) {
            return false;
        }
        return true;
    }
    
    
}
