package mirevia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mirevia.geometry.ConvexHull;
import mirevia.geometry.ConvexHullException;

/**
 * Links two residues with the atom contacts found between them. All summary fields are derived
 * from the atom contacts and are only valid after setDerivedFields has run.
 */
public class ResidueContact implements Contact,Comparable{

	
	/** switch types data and constants*/
	public static final int backbone =1;
    public static final int sidechain =2;
    public static final int mixed =3;
    public static final int none = 4;
    
    public static final int philicHb =1;
    public static final int philicE =2;
    public static final int philicW =3;
    public static final int philic =4;
    public static final int phobic = 5;
    private static final int dual = 6;
    private static final int noInteraction = 7;
	
	/**the two Residues in interaction*/
	private Residue residueA,residueB;
	
	/**list of the all possible atom contact between the
	 * two residues 
	 * */
	private List<AtomContact> atomContacts;
	
	/**the following fileds are calculated according to the atomContacts vector*/
	
	/**size of the interacting atoms*/
	private int interacting_atom_contacts_size;
	
	/**type of interaction*/
	private int type;
	
	/**type of A to B interaction*/
	private int structuralTypeA;
	/**type of B to A interaction*/
	private int structuralTypeB;
	
	/**type chemie iteraction*/
	private int chemieType;
	
	/**ave distance*/
	private double average_distance,average_distance2;
	
	/**min distance*/
	private double distance,distance2;
	
	/**interaction strength*/
	private double strength;
	
	/**real interaction space (convex hull)*/
	private double absolute_involvement;
	
	/**convex hull / surface_quantity*/
	private double percentance_involvement;
	
	/**if is really an interacting residue pairs*/
	private boolean interaction;
	
	/**type of interactions mediated by water molecules*/
	private int typeH2OLinker;
	
	/**all of the 'H2O' atoms in interaction between the two Residues*/
	private ArrayList<Atom> waters = new ArrayList<Atom>(); 
	
	
	/**
	 * construct a ResiduContact with the two 
	 * Residues
	 * 
	 * @param res_i Resious to set the contact
	 * @param res_j other Residue to set the contact
	 */
	public ResidueContact(Residue res_i, Residue res_j) {
		// This constructor leaves every derived field at its default. Call setDerivedFields once
		// the atom contacts have been added.
		this.residueA = res_i;
		this.residueB = res_j;
		atomContacts = new ArrayList<AtomContact>();
	}
	
	/**
	 * construct a ResiduContact with the two 
	 * Residues and a list of AtomContacts between this two 
	 * Residues
	 * 
	 * @param res_i Residue to set the contact
	 * @param res_j Residue to set the contact
	 * @param list of Atom contacts between these two ResidueContacts
	 */
	public ResidueContact(Residue res_i , Residue res_j, List<AtomContact> list){
		this.residueA = res_i;
		this.residueB = res_j;
		// The list is stored without copying, so addAtomContact also appends to the caller's list.
		atomContacts = list;
		setDerivedFields();
	}
	
	
	/**
	 * Sets all the derives fields from the 'atomContacts' vector. Is
	 * usually used after a call to addAtomContact(AtomContact atomContact)
	 */
	public void setDerivedFields(){
		// Reset everything first so that calling this again after addAtomContact recomputes the
		// values instead of adding to the old ones.
		average_distance = 0;
		average_distance2 = 0;
		distance = Double.MAX_VALUE;
		distance2 = Double.MAX_VALUE;
		interacting_atom_contacts_size = 0;
		interaction = false;
		
		// The fields ending in 2 cover every contact; the others cover only the interacting
		// contacts.
		for (Iterator i = atomContacts.iterator();i.hasNext();){
			AtomContact atomContact = (AtomContact)i.next();
			double ac_distance = atomContact.getDistance();
			average_distance2+=ac_distance;
			distance2 = Math.min(distance2,ac_distance);
			if (atomContact.isInteracting()){
				interaction = true;
				interacting_atom_contacts_size++;
				average_distance+=ac_distance;
				distance = Math.min(distance,ac_distance);
			}
		}
		// Only the average that the getters will return gets divided; the other one stays a plain
		// sum. With an empty list this is 0/0, so average_distance2 is NaN and distance2 stays
		// Double.MAX_VALUE.
		if (isInteracting())average_distance/=interacting_atom_contacts_size;
		else average_distance2/=atomContacts.size();
		// These must run after the loop because they read interaction and
		// interacting_atom_contacts_size. setPercentanceInvolvement must come after
		// setAbsoluteInvolvement because it divides that value.
		setStrength();
		setType(); 
		setTypeInteractionAtoB(); 
		setTypeInteractionBtoA(); 
		setChemieType(); 		
		setTypeH2OLinkers();
		setAbsoluteInvolvement();
		setPercentanceInvolvement();
	}
	/**
	 * Calculates the overall strenght of the contact if
	 * is an interaction. Tha strenght is calculated for 
	 * exclusive pure atom contacts. If is not an interacting
	 * residue contact tha strenght will be calculated over
	 * all the atom contacts (in this case), what we 
	 * coul
	 * call a 'maybe' strength.
	 * 
	 */
	public void setStrength(){
		// An interacting pair sums only the contacts that are both interacting and pure. A
		// non-interacting pair sums every contact.
		strength = 0;
		if(isInteracting()){
			for (Iterator i = atomContacts.iterator();i.hasNext();){
				AtomContact atomContact = (AtomContact)i.next();
				if(atomContact.isInteracting()){ 					
					if(atomContact.isPure()){
						strength +=  atomContact.getStrength();
					}	
				}else continue;
			}
		}
		else{
			for (Iterator i = atomContacts.iterator();i.hasNext();){
				AtomContact atomContact = (AtomContact)i.next();
				strength +=  atomContact.getStrength();
			}
		}
 	}
	
	/**
	 * Sets the type of the interaction taken place between
	 * the two Residues.<p>
	 *  Type can be:<p>
	 *  <ul>
	 *  <li> <code> ResidueContact.backbone </code>
	 *  when the interaction that take place between,
	 *  the two involved atoms are part of the backbone
	 *	(if it is the case)	
	 * <li> <code> ResidueContact.sidechain </code>
	 * when the interaction that take place between,
	 * the two involved atoms are part of the sideChain
	 * (if it is the case)
	 * <li> <code> ResidueContact.mixed </code>
	 * otherwise, e.g. if the interaction take place between a backbone atom and 
	 * a sideChain atom
	 * </ul> 
	 */
	public void setType(){
		// Counts contacts where both atoms are backbone and contacts where both are side chain.
		// For example, 3 counted contacts that are all backbone give backbone, while 2 backbone
		// and 1 side chain give mixed. An empty list gives backbone, because 0 == size.
		int bb = 0; 
		int sc = 0;
		if(this.isInteracting()){
			
			for (Iterator i = atomContacts.iterator();i.hasNext();){
				AtomContact atomContact = (AtomContact)i.next();
				if (atomContact.isInteracting()){
					if (atomContact.getAtomA().isBackbone()&&atomContact.getAtomB().isBackbone()){
						bb++;				
					}if (atomContact.getAtomA().isSideChain()&&atomContact.getAtomB().isSideChain())sc++;
				}
			}
			if (bb == interacting_atom_contacts_size){
				type = backbone;
			}else if (sc == interacting_atom_contacts_size) type = sidechain;
			else type = mixed;
			
		}else {		
	
			for (Iterator i = atomContacts.iterator();i.hasNext();){

					AtomContact atomContact = (AtomContact)i.next(); 
							
					if(atomContact.getAtomA().isBackbone()&&atomContact.getAtomB().isBackbone()){
						bb++;
					}if(atomContact.getAtomA().isSideChain()&&atomContact.getAtomB().isSideChain()){
						sc++;
					}

			}
			if (bb == atomContacts.size()) type = backbone;
			else if (sc == atomContacts.size()) type = sidechain;
			else type = mixed;
		}
				
	}
	
	
	/**
	 * Classifies only atom A of each contact. Contacts of type AtomContact.none (5) are
	 * skipped. Both branches count every other contact, whether or not it is interacting. The
	 * result is none when no contact is counted.
	 */
	public void setTypeInteractionAtoB(){
		int bb = 0;
		int sc = 0;
		int totalAtomPairsInteractions = 0;
			
		if(this.isInteracting()){
			
			for (Iterator i=atomContacts.iterator(); i.hasNext();){				
					
				AtomContact atomContact = (AtomContact) i.next() ;
				int whatType = atomContact.getType();
					
				if(whatType != AtomContact.none) {
					totalAtomPairsInteractions++;
					
					if(atomContact.getAtomA().isBackbone()){
						bb++;
					}if(atomContact.getAtomA().isSideChain()){
						sc++;
					}	
				}
			}
			if(bb == totalAtomPairsInteractions && totalAtomPairsInteractions!=0){
				this.structuralTypeA = backbone;				
			}else if(sc == totalAtomPairsInteractions && totalAtomPairsInteractions!=0){ 
				this.structuralTypeA = sidechain;
			}else if(totalAtomPairsInteractions!=0){
				this.structuralTypeA = mixed;
			}else this.structuralTypeA = none;
		
			
		}else{	
			
			for (Iterator i=atomContacts.iterator(); i.hasNext();){
				
				AtomContact atomContact = (AtomContact) i.next() ;
				int whatType = atomContact.getType();
			
				if(whatType != AtomContact.none){
					totalAtomPairsInteractions++;
								
					if(atomContact.getAtomA().isBackbone()){
						bb++;
					}if(atomContact.getAtomA().isSideChain()){
						sc++;
					}	
				}			
			}
			if(bb == totalAtomPairsInteractions && totalAtomPairsInteractions!=0) 
				this.structuralTypeA = backbone;
			else if(sc == totalAtomPairsInteractions && totalAtomPairsInteractions!=0) 
				this.structuralTypeA = sidechain;
			else if(totalAtomPairsInteractions!=0) 
				this.structuralTypeA = mixed; 
			else this.structuralTypeA = none;		 
		}
	}
	
	/**
	 * Mirror of setTypeInteractionAtoB, but it looks at atom B.
	 */
	public void setTypeInteractionBtoA(){
		int bb = 0;
		int sc = 0;
		int totalAtomPairsInteractions = 0;
		
		if(this.isInteracting()){
			for (Iterator i=atomContacts.iterator(); i.hasNext();){
				
				AtomContact atomContact = (AtomContact) i.next() ;
				int whatType = atomContact.getType();
				if(whatType != AtomContact.none){
					totalAtomPairsInteractions++;	
					if(atomContact.getAtomB().isBackbone()){
						bb++;
					}if(atomContact.getAtomB().isSideChain()){
						sc++;
					}
				}				
			}
			if(bb == totalAtomPairsInteractions && totalAtomPairsInteractions!=0){
				this.structuralTypeB = backbone;				
			}else if(sc == totalAtomPairsInteractions && totalAtomPairsInteractions!=0){ 
				this.structuralTypeB = sidechain;
			}else if(totalAtomPairsInteractions!=0){
				this.structuralTypeB = mixed;
			}else this.structuralTypeB = none;
			
		}else{
			for (Iterator i=atomContacts.iterator(); i.hasNext();){
				
				AtomContact atomContact = (AtomContact) i.next() ;
				int whatType = atomContact.getType();
				
				if(whatType != AtomContact.none){					
					totalAtomPairsInteractions++;									
					if(atomContact.getAtomB().isBackbone()){
						bb++;
					}if(atomContact.getAtomB().isSideChain()){
						sc++;
					}
				}				
			}
			if(bb == totalAtomPairsInteractions && totalAtomPairsInteractions!=0){ 
				this.structuralTypeB = backbone;
			}else if(sc == totalAtomPairsInteractions && totalAtomPairsInteractions!=0){ 
				this.structuralTypeB = sidechain;
			}else if(totalAtomPairsInteractions!=0){
				this.structuralTypeB = mixed;
			}else this.structuralTypeB = none;
		}
	}
	
	/**
	 * Tallies the raw contact types 1 to 4. Type 5 is removed from the denominator. For example, 2
	 * of type 1, 1 of type 2 and 1 of type 5 give a denominator of 3, so the result is philic. The
	 * single-type checks come before philic, so keep this order. When every counted contact is
	 * type 4, the result is phobic (5). An empty list, or one with only type 5, gives
	 * noInteraction. Anything else gives dual.
	 */
	public void setChemieType(){
		int Hb = 0;
		int E = 0;
		int W = 0;
		int pho = 0;
		int noInteractions = 0;
		
		if (this.isInteracting()){
			for (Iterator i = atomContacts.iterator();i.hasNext();){
				
				AtomContact atomContact = (AtomContact)i.next();
				
				if(atomContact.getType() == AtomContact.philicHb) Hb++;
				if (atomContact.getType() == AtomContact.philicE)  E++;
				if (atomContact.getType() == AtomContact.philicW)  W++;
				if (atomContact.getType() == AtomContact.phobic)  pho++;
				if (atomContact.getType() == AtomContact.none)	 noInteractions++;
			}
			if (Hb == atomContacts.size()-noInteractions && Hb!=0) chemieType = philicHb;
			else if (E == atomContacts.size()-noInteractions && E!=0) chemieType = philicE;
			else if (W == atomContacts.size()-noInteractions && W!=0) chemieType = philicW;
			else if ((E+Hb+W == atomContacts.size()-noInteractions) && (E+Hb+W!=0)) chemieType = philic;
			else if (pho == atomContacts.size()-noInteractions && pho!=0) chemieType = phobic;
			else if ((atomContacts.size()-noInteractions)==0)chemieType = noInteraction;
			else chemieType = dual;
			
		}else{
			for (Iterator i = atomContacts.iterator();i.hasNext();){
				
				AtomContact atomContact = (AtomContact)i.next();
				
				if(atomContact.getType() == AtomContact.philicHb) Hb++;
				if (atomContact.getType() == AtomContact.philicE)  E++;
				if (atomContact.getType() == AtomContact.philicW)  W++;
				if (atomContact.getType() == AtomContact.phobic)  pho++;
				if (atomContact.getType() == AtomContact.none)	 noInteractions++;
			}
			if (Hb == atomContacts.size()-noInteractions && Hb!=0) chemieType = philicHb;
			else if (E == atomContacts.size()-noInteractions && E!=0) chemieType = philicE;
			else if (W == atomContacts.size()-noInteractions && W!=0) chemieType = philicW;
			else if ((E+Hb+W == atomContacts.size()-noInteractions) && (E+Hb+W!=0)) chemieType = philic;
			else if (pho == atomContacts.size()-noInteractions && pho!=0) chemieType = phobic;
			else if ((atomContacts.size()-noInteractions)==0)chemieType = noInteraction;			
			else chemieType = dual;
		}
	}
	
	/**
	 * Volume of the convex hull around the interacting atoms of both residues. It is 0 when
	 * ConvexHull throws.
	 */
	public void setAbsoluteInvolvement(){
		
		Vector<Atom> interactingAtoms = new Vector<Atom>();
		interactingAtoms.addAll(this.residueA.getInteractingAtoms());
		interactingAtoms.addAll(this.residueB.getInteractingAtoms());
		try {
			ConvexHull hull = new ConvexHull(interactingAtoms);
			this.absolute_involvement = hull.getVolume();	
			
		} catch (ConvexHullException e) {
			this.absolute_involvement = 0;
		}
	}
	
	/**
	 * The interacting-atom hull volume divided by the hull volume of all atoms of both residues.
	 * For example, 12.0 / 48.0 gives 0.25. It is 0 when ConvexHull throws.
	 */
	public void setPercentanceInvolvement(){
		Vector atoms = new Vector();
		atoms.addAll(this.residueA.getAtoms());
		atoms.addAll(this.residueB.getAtoms());
		
		try {
			ConvexHull hull = new ConvexHull(atoms);
			this.percentance_involvement = this.absolute_involvement / hull.getVolume();
		} catch (ConvexHullException e) {
			this.percentance_involvement = 0;
		}
		
	}
	
	/**
	 * Records which water linker counts occur, as digits in the order 2, 1, 0. For example, direct
	 * plus two-mediator contacts give 20. Other linker counts are ignored. An empty list or
	 * all-direct contacts give 0.
	 */
	public void setTypeH2OLinkers(){
		
		int direct = 0;
		int oneMediator = 0;
		int twoMediators = 0;
		
		for (Iterator i = atomContacts.iterator();i.hasNext();){
			
			AtomContact atomContact = (AtomContact)i.next();
			
			if (atomContact.getNumH2OLinkers() == 0.0) direct++;
			else if (atomContact.getNumH2OLinkers() == 1.0) oneMediator++;
			else if (atomContact.getNumH2OLinkers() == 2.0) twoMediators++; 			
		}
		if (oneMediator !=0 && twoMediators !=0 && direct !=0)
			this.typeH2OLinker = 210;
		else if (oneMediator !=0 && twoMediators !=0)this.typeH2OLinker = 21;
		else if (oneMediator !=0 && direct !=0) this.typeH2OLinker = 10;
		else if (direct !=0 && twoMediators !=0) this.typeH2OLinker =20;
		else if (oneMediator !=0) this.typeH2OLinker = 1;
		else if (twoMediators !=0) this.typeH2OLinker = 2;
		else this.typeH2OLinker = 0;
	}
	
	public Residue getResidueA(){return this.residueA;}
	public Residue getResidueB(){return this.residueB;}
	public int getType(){return this.type;}
	public int getTypeInteractionAtoB(){return this.structuralTypeA;}
	public int getTypeInteractionBtoA(){return this.structuralTypeB;}
	public int getChemieType(){return this.chemieType;}
	/**
	 * Returns Double.MAX_VALUE when there are no contacts.
	 */
	public double getDistance(){
		if (isInteracting()) 
			return distance;
		else return this.distance2;
	}
	public double getAverageDistance(){
		if (isInteracting())
			return average_distance;
		else return this.average_distance2;
	}
	public double getStrength(){return this.strength;}
	public double getAbsoluteInvolvment(){return this.absolute_involvement;}
	public double getPercentanceInvolvment(){return this.percentance_involvement;}

	
	public boolean isInteracting(){return this.interaction;}
	public int getNumberOfInteractingAtomContacts(){return this.interacting_atom_contacts_size;}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<AtomContact> getAtomContacts(){return this.atomContacts;}
	public List<Atom> getWaters(){return this.waters;}
	
	/**
	 * This does not update the derived fields; call setDerivedFields afterwards.
	 */
	public void addAtomContact(AtomContact atomContact){atomContacts.add(atomContact);}
	public void addWater(Atom waterMediation){this.waters.add(waterMediation);}
	
	public int getTypeH2OLinkers(){return this.typeH2OLinker;}
	
	/**
	 * returns the string representation of this residue-residue
	 * interation 
	 */
	@Override
	public String toString() {
		return residueA+"   <=========>    "+residueB+"\n";
	}
	
	/**
	 * compares with another ResidueContact object to sort ResidueContacts
	 * respect their residues.
	 */
	public int compareTo(Object o) {
		// Orders by residue A, then by residue B. A non-ResidueContact argument throws
		// ClassCastException.
		int comp1 = residueA.compareTo(((ResidueContact)o).getResidueA());
		int comp2 = residueB.compareTo(((ResidueContact)o).getResidueB());
		if (comp1!=0)return comp1;
		else return comp2;
	}
}
