package mirevia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import mirevia.geometry.ConvexHull;
import mirevia.geometry.ConvexHullException;
import mirevia.geometry.Vertex;

/**
*
* evaluates all the pair interactions between two domains independently of the adopted representative point of a domain
*/
public class AllToAllInteraction implements BoundingShapePair
{
	private String pdb_id;//domain interaction id
	//actual interaction region volume
	private double intersectionVolume;
	private double intersectionSurface;
	//domain contributes in the intersection
       	private int AtomsNoA;
	private int AtomsNoB;
	private int ResiduesNoA;
	private int ResiduesNoB;
	private Domain domainA;
	private Domain domainB;
	private List<Atom> interactAtoms=new ArrayList<Atom>();//atoms contributing in the overlapped volume estimation
	private Hashtable residueContacts;//residue contacts between domain1 and domain2

	//Object constructors
	public AllToAllInteraction(String pdb_id,Domain domainA, Domain domainB) 
	{
		//set domainA and domainB references
		this.pdb_id=pdb_id;
		this.domainA=domainA;
		this.domainB=domainB;
		//set atoms number and residues number
		ResiduesNoB=0;
		ResiduesNoA=0;
		AtomsNoB=0;
		AtomsNoA=0;			
		//Compute intersection volume info if existing		
		intersectionVolume=0;
		// Everything is computed once, here; the getters only return the stored results.
		calculateTrueInteraction();
	}
	private void calculateTrueInteraction()
	{
		//create the residue contacts table
		residueContacts= new Hashtable();
		Hashtable residuesA=domainA.getResidues();
		Hashtable residuesB=domainB.getResidues();
		//set atoms number
		List atomsA=domainA.getAtomsVector();
		List atomsB=domainB.getAtomsVector();
		//compare every atom of domainA with every atom of domainB
		Iterator i=atomsA.iterator();		
		while(i.hasNext())
		{
			Atom atomA=(Atom)i.next();
			Iterator j=atomsB.iterator();
			while(j.hasNext())
			{
				Atom atomB=(Atom)j.next();
				double dist=Vertex.distance(atomA,atomB);
				// The inclusive cutoff only limits which pairs are classified; the contact type
				// decides whether a pair counts.
				if(dist<=Threshold.ComputationDistance)
				{
					AtomContact atomContact=new AtomContact(atomA,atomB,dist,null);
								
					//if the atoms form some kind of contact
					if(atomContact.getType()!=AtomContact.none)
					{
						//set interaction flags to true
						if(atomA.interacts(atomB))
						{
							// Flags are set only for typed contacts within
							// Threshold.InteractingDistance. They live on the shared Atom objects
							// and are only ever set to true here.
							atomA.setInteraction(true);
							atomB.setInteraction(true);
						}
						//evaluate whether if the residue contact has been already found
						StringBuffer key=new StringBuffer();
						// Residue pair key: chain and residue number of A, then of B, with no
						// separator. Example: chain "A", residue "12" and chain "B", residue "3"
						// give "A12B3".
						key.append(atomA.getChainID()).append(atomA.getResidueSerialNumber()).append(atomB.getChainID()).append(atomB.getResidueSerialNumber());
						ResidueContact residueContact=(ResidueContact)residueContacts.get(key.toString());
						if(residueContact!=null)
							residueContact.addAtomContact(atomContact);
						else
						{
							// The residue tables are keyed by chain ID plus residue number, for
							// example "A"+"12" gives "A12".
							Residue residueA=(Residue)residuesA.get(atomContact.getAtomA().getChainID().concat(atomContact.getAtomA().getResidueSerialNumber()));				
							Residue residueB=(Residue)residuesB.get(atomContact.getAtomB().getChainID().concat(atomContact.getAtomB().getResidueSerialNumber()));							

							residueContact=new ResidueContact(residueA,residueB);
							residueContact.addAtomContact(atomContact);
							residueContacts.put(key.toString(),residueContact);
						}
					}	
				}
			}
		}
		//count the interacting atoms of each domain
		setAtomA(atomsA);
		setAtomB(atomsB);
		// Must follow both counts, because the hull is built from the atoms they collected.
		calculateVolumeSurface();
	}
	/**
	 * Adds every flagged atom of domain A to interactAtoms and stores how many there were.
	 */
	private void setAtomA(List atoms)
	{
		int counter=0;
		Iterator i = atoms.iterator();
		while(i.hasNext()){
			Atom atom=(Atom)i.next();
			if(atom.isInteracting()){
				interactAtoms.add(atom);
				counter++;
			}
		}
		//store the number of interacting atoms
		AtomsNoA=counter;
	}
	private void setAtomB(List atoms)
	{
		int counter=0;
		Iterator i = atoms.iterator();
		while(i.hasNext()){
			Atom atom=(Atom)i.next();
			if(atom.isInteracting()){
				interactAtoms.add(atom);
				counter++;
			}
		}	
		AtomsNoB=counter;
	}
	/**
	 * One hull over the interacting atoms of both domains. If ConvexHull throws, volume and
	 * surface are both reported as 0.
	 */
	private void calculateVolumeSurface(){
		try{
			ConvexHull intHull=new ConvexHull(interactAtoms);
			intersectionVolume=intHull.getVolume();
			intersectionSurface=intHull.getSurface();
		}catch(ConvexHullException ce){
			intersectionVolume=0;
			intersectionSurface=0;
		}
	}
	public double getIntersectionVolume(){
		return intersectionVolume;
	}
	public double getIntersectionSurface(){
		return intersectionSurface;
	}
	public int getIntersectionAtomsA(){
		return AtomsNoA;
	}
	public int getIntersectionAtomsB(){
		return AtomsNoB;
	}
	public int getIntersectionResiduesA(){
		return ResiduesNoA;
	}
	public int getIntersectionResiduesB(){
		return ResiduesNoB;
	}	
	/**
	 * Builds a new DomainContact on every call, handing it this object's residueContacts table
	 * itself.
	 */
	public DomainContact getDomainContact(){
		return new DomainContact(pdb_id,domainA,domainB,getIntersectionAtomsA(),getIntersectionAtomsB(),getIntersectionVolume(),
				getIntersectionSurface(),residueContacts);
	}
}
