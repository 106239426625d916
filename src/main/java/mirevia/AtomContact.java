/*
 * Classifies one pair of atoms at a known distance as a hydrophobic, electrostatic, hydrogen-bond
 * or water-mediated contact, or none. It also gives the pair a strength. The constructor counts
 * the water linkers first, then sets the type, which branches on that count, then sets the
 * strength. structuralType is set only when setStructuralType is called separately, so until then
 * it stays 0, which matches none of backbone, sidechain or mixed.
 */
package mirevia;

import java.util.ArrayList;

/**
 * <p>Title: AtomContact.java </p>
 * <p>Description: AtomContact incapsulate the information table of a pair of atoms forming an interaction type</p>
 */
public class AtomContact implements Contact
{
	//Physical constants
	private static final double HbDistance=3.6;
	/**
	 * Electrostatic pairs may sit up to 4.0 apart, while hydrogen bonds need 3.6 or less, so a
	 * hydrophilic pair between the two counts only if oppositely charged.
	 */
	private static final double E_Distance=4.0;
	private static final double vWdistance_C_C=4.5;
	private static final double vWdistance_C_S=4.5;
	private static final double vWdistance_S_S=4.5;

	//interaction type encoding
	public static final int philicHb=1;
	public static final int philicE=2;
	public static final int philicW=3;
	public static final int phobic=4;
	public static final int none=5;
	
	//interaction location encoding
	public static final int backbone=1;
	public static final int sidechain=2;
	public static final int mixed=3;
	
	//Object fields:
	private Atom atomA;
	private Atom atomB;
	private double distance;
	private int type;//interaction type
	private int structuralType;//interaction location
	private double strength;//interaction strength
	private int numH2OLinkers;//number of H2O-linker molecule
	private ArrayList<Atom> waters;//atoms forming the h20 linker
	//Object constructor
	public AtomContact(Atom atomA,Atom atomB,double distance,ArrayList<Atom> waters)
	{
		this.atomA=atomA;
		this.atomB=atomB;
		this.distance=distance;
		this.waters=waters;
		// Must run before setType, because setType reads numH2OLinkers to choose its branch.
		this.setNumH2OLinkers();
		this.setType();
		this.setStrength();
	}
	public Atom getAtomA()
	{
		return atomA;
	}
	public Atom getAtomB()
	{
		return atomB;
	}
	//there always only one pair of atoms
	public double getDistance()
	{
		return distance;
	}
	public ArrayList<Atom> getWaters(){
		return waters;
	}
	public double getNumH2OLinkers(){
		return numH2OLinkers;	
	}
	public double getAverageDistance(){
		return (getDistance());
	}
	public int getType()
	{
		return type;
	}
	public int getStructuralType()
	{
		return structuralType;
	}
	public double getStrength()
	{
		return strength;
	}
	//set the atom contact type
	public void setType()
	{
		// With no water linkers, a pair that is hydrophobic on both sides is settled here and
		// never reaches the hydrophilic test. Only the first character of each atom name is
		// compared, so CB against SD at 4.2 gives C and S with 4.2 <= 4.5, hence phobic.
		if(this.numH2OLinkers<1)
		{
			if(this.atomA.isHydrophobic()&&this.atomB.isHydrophobic())
			{
				if(atomA.getElement().substring(0,1).equals("C")&&atomB.getElement().substring(0,1).equals("C")&&distance<=vWdistance_C_C)
					this.type=phobic;
				else if(atomA.getElement().substring(0,1).equals("S")&&atomB.getElement().substring(0,1).equals("C")&&distance<=vWdistance_C_S)
					this.type=phobic;
				else if(atomA.getElement().substring(0,1).equals("C")&&atomB.getElement().substring(0,1).equals("S")&&distance<=vWdistance_C_S)
					this.type=phobic;
				else if(atomA.getElement().substring(0,1).equals("S")&&atomB.getElement().substring(0,1).equals("S")&&distance<=vWdistance_S_S)
					this.type=phobic;
				else this.type=none;
			}
			else if(this.atomA.isHydrophilic()&&this.atomB.isHydrophilic()&&this.distance<=E_Distance)
			{
				// For example, NZ and OD1 at 3.9 are oppositely charged, giving philicE. OG and N
				// at 3.9 are uncharged, so the result is none, but at 3.0 they give philicHb.
				if(distance<=E_Distance&&((atomA.isNegativelyCharged()&&atomB.isPositivelyCharged())||(atomB.isNegativelyCharged()&&atomA.isPositivelyCharged())))
					this.type=philicE;
				else if(distance<=HbDistance)
					this.type=philicHb;
				else this.type=none;
			}
			else this.type=none;
		}
		else if(this.numH2OLinkers==1)
		{
			// With one or two waters, only hydrophilicity on both sides is tested and distance is
			// ignored. Three or more waters give none.
			if(this.atomA.isHydrophilic()&&this.atomB.isHydrophilic())
				this.type=philicW;
			else this.type=none;
		}
		else if(this.numH2OLinkers==2)
		{
			if(this.atomA.isHydrophilic()&&this.atomB.isHydrophilic())
				this.type=philicW;
			else this.type=none;
		}
		else this.type=none;
	}

	//classify the contact as backbone-backbone, sidechain-sidechain or mixed
	public void setStructuralType()
	{
		//Determine contact interaction types
		if(this.atomA.isBackbone()&&this.atomB.isBackbone())
			this.structuralType=backbone;
		else if(this.atomA.isSideChain()&&this.atomB.isSideChain())
			this.structuralType=sidechain;
		else this.structuralType=mixed;
	}
	//set the number of water linkers
	public void setNumH2OLinkers(){
		// A null waters list counts as zero linkers, so the direct-contact rules apply.
		if(waters!=null)
			this.numH2OLinkers=waters.size();
		else
			this.numH2OLinkers=0;
	}
	// definition of contact interaction type strength: backbone-backbone contacts get a higher strength
	public void setStrength(){
		// Backbone-backbone pairs weigh 15 and every other pair weighs 1, whatever the contact
		// type.
		if(this.atomA.isBackbone()&&this.atomB.isBackbone())
			this.strength=15.00;
		else this.strength=1.00;
	}
	/**
	 * Recomputes the result from the atoms and distance rather than reading type. The water branch
	 * is reached only when neither earlier branch matched, and here it does not check
	 * hydrophilicity.
	 */
	public boolean isInteracting()
	{
		//Evaluate hydrophobic contact
		if(atomA.isHydrophobic()&&atomB.isHydrophobic())
		{
			if((atomA.getElement().substring(0,1).equals("C"))&&(atomB.getElement().substring(0,1).equals("C"))&&(distance<=vWdistance_C_C))
				return true;	
			else if((atomA.getElement().substring(0,1).equals("S"))&&(atomB.getElement().substring(0,1).equals("C"))&&(distance<=vWdistance_C_S))
				return true;				
			else if((atomA.getElement().substring(0,1).equals("C"))&&(atomB.getElement().substring(0,1).equals("S"))&&(distance<=vWdistance_C_S))
				return true;				
			else if((atomA.getElement().substring(0,1).equals("S"))&&(atomB.getElement().substring(0,1).equals("S"))&&(distance<=vWdistance_S_S))
				return true;				
			else return false;				
		}
		//Evaluate electrostatic contacts
		else if(atomA.isHydrophilic()&&atomB.isHydrophilic()&&distance<=E_Distance)
		{
			if(((atomA.isNegativelyCharged()&&atomB.isPositivelyCharged())||(atomB.isNegativelyCharged()&&atomA.isPositivelyCharged()))&&distance<=E_Distance)
				return true;
			//Evaluate Hydrogen Bonds
			if(distance<=HbDistance)
				return true;
			return false;				
		}
		//Evaluate indirect water mediated interactions
		else if(numH2OLinkers==1||numH2OLinkers==2)
			return true;
		else return false;
	}
	/**
	 * True only when both atoms come from ATOM records, that is when getType is true on each.
	 */
	public boolean isPure(){
		if(atomA.getType()&&atomB.getType())
			return true;
		else return false;
	}	
	//return contacting atoms info
	public String toString(){
	return "\t\t\t\t\t" + atomA.getAtomSerialNumber() + "(" + atomA.getName() + ") <==> " +
	atomB.getAtomSerialNumber() + "(" + atomB.getName() + ") \n";
	}
}
