package mirevia;

import mirevia.geometry.Vertex;

/**
 * <p>Title: Atom.java</p>
 * <p>Description: Atom class represents atoms in one of the PDB files that have the following
 * PDB format:
 *
   1 - 6        Record name    :   "ATOM "
   7 - 11       Integer        : serial   
   13 - 16      Atom           : name
   17           Character      : altLoc
   18 - 20      Residue name   : resName
   22           Character      : chainID
   23 - 26      Integer        : resSeq
   27           AChar          : iCode
   31 - 38      Real(8.3)      : x
   39 - 46      Real(8.3)      : y
   47 - 54      Real(8.3)      : z
   55 - 60      Real(6.2)      : occupancy
   61 - 66      Real(6.2)      : bFuctor
   73 - 76      LString(4)     : segID
   77 - 78      LString(2)     : element
   79 - 80      LString(2)     : charge
 * </p>
 */
public class Atom extends Vertex
{
	//PDB fields
	private int atomID; //Integer id used to uniquely identify an atom
	private String atomSerialNumber;// Atom serial number
	private String chainID;// Chain identifier
	private String name;//Atom name
	private String residueSerialNumber;//Serial number of the residue
	private String residueSymbol;//Residue name
	private boolean type; //Record type: true for ATOM, false for HETATM
	/**
	 * Set to true only from outside (see AllToAllInteraction); every constructor leaves it false.
	 */
	private boolean interaction;
	private String ss;//Secondary structure information: 
	private double bFactor;//atom b factor

	//Default Atom constructor
	public Atom(String atomSerialNumber,String residueNumber,String chainID,String name,String residue,double x, double y, double z,boolean typeFlag, String SS, double bF)
	{   
		super(x,y,z); // super class
		setType(typeFlag);
		this.atomID=0;
		this.atomSerialNumber=atomSerialNumber;
		this.residueSerialNumber=residueNumber;
		this.chainID=chainID;
		setName(name);
		this.residueSymbol=residue;
		this.ss = SS;
		this.bFactor = bF;
		this.setInteraction(this.interaction);
		this.interaction = false;
	}
	
	public Atom(String atomSerialNumber, String residueNumber, String chainID, String name, String residue,Vertex vertex,boolean typeFlag)
	{   
		super(vertex.getx(),vertex.gety(),vertex.getz()); // super class
		setType(typeFlag);
		this.atomID=0;
		this.atomSerialNumber=atomSerialNumber;
		this.residueSerialNumber=residueNumber;
		this.chainID=chainID;
		this.setName(name);
		this.residueSymbol=residue;
		this.setInteraction(this.interaction);
		this.interaction = false;
	}
	public Atom(String  atomSerialNum,double x, double y, double z)
	{   
		super(x,y,z); // super class
		atomID=0;
		this.atomSerialNumber=atomSerialNum;
		// Each such Calpha atom stands for a residue of its own, numbered by the atom serial.
		this.residueSerialNumber=atomSerialNum;
		this.residueSymbol="UNK";
		// This form defaults to chain "A" and name "CA", with residue "UNK". The name is stored
		// without setName escaping. type stays false, so isHetAtom() returns true.
		this.chainID= new String("A");
		this.name=new String("CA");//Calpha Atom
		this.setInteraction(this.interaction);
		this.interaction = false;
	}

	//Atom constructor
	public Atom(String atomSerialNumber,String residueSerialNumber,String chainID,String name,String residueSymbol,boolean type)
	{   
		super(); // super class
		this.atomSerialNumber=atomSerialNumber;
		this.residueSerialNumber=residueSerialNumber;
		this.chainID=chainID;
		// Unlike the other constructors, the name is stored as given, without escaping
		// apostrophes, and the coordinates come from Vertex's no-argument constructor.
		this.name=name;
		this.residueSymbol=residueSymbol;
		this.type=type;
		this.setInteraction(this.interaction);
	}

	//Return the atom number
	public String getAtomSerialNumber()
	{
		return atomSerialNumber;
	}

	//Return the residue number
	public String getResidueSerialNumber()
	{
		return residueSerialNumber;
	}

	//Return the chain ID
	public String getChainID()
	{
		return chainID;
	}

	// b factor
	public double getBfactor()
	{
		return bFactor;
	}
	
	//return the chain ID
	public String getWebChain()
	{
		// An empty chain ID is reported as "_". A null chain ID throws NullPointerException.
		if(!this.chainID.equals("")) return this.chainID;
		else return "_";
	}

	//Return the element name
	public String getElement()
	{
		return name;
	}

	//Return the residue type
	public String getResidueSymbol()
	{
		return residueSymbol;
	}

	//Return the PDB file specification flag: true means ATOM record, false HETATM record
	public boolean getType()
	{
		return type;
	}
	
	public boolean isHetAtom()
	{
		return !type;
	}

	//test whether it is interacting
	public boolean isInteracting()
	{
		return interaction;
	}

	public void setInteraction(boolean interaction)
	{
		this.interaction=interaction;
	}

	//test whether it interacts with another atom
	public boolean interacts(Atom atom)
	{
		// Inclusive: an atom pair exactly at Threshold.InteractingDistance interacts.
		if(Vertex.distance(this, atom)<=Threshold.InteractingDistance)
			return true;
		return false;
	}

	//determine whether it is an hydrogen atom
	public boolean isHydrogen()
	{
		String elem=this.getElement();		
		// Hydrogen if the name starts with "H", or with a digit followed by "H", for example
		// "1HB". An empty name, or a one-character name starting with a digit, throws
		// StringIndexOutOfBoundsException.
		if(elem.substring(0,1).equals("H"))
			return true;
		if(Character.isDigit(elem.charAt(0)))							
		{
			if(elem.substring(1,2).equals("H"))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	//determine whether it is an Calpha atom
	public boolean isCarbonAlpha()
	{
		// These tests match the exact atom name, so "CA" is not a carbon for isCarbon().
		if(getElement().equals(new String("CA")))		
			return true;
		else
			return false;
	}

	//determine whether belongs to an nitrogen group
	public boolean isNitrogen()
	{
		if(getElement().equals(new String("N")))
			return true;
		else
			return false;
	}

	//determine whether it is a carbon atom
	public boolean isCarbon()
	{
		if(getElement().equals(new String("C")))
			return true;
		else
			return false;
	}

	//determine whether it is an oxygen atom
	public boolean isOxygen()
	{
		if(getElement().equals(new String("O")))
			return true;
		else
			return false;
	}

	//Water recognition
	public boolean isWater(){
		// Needs residue "HOH" in any case and atom name exactly "O". A null residue symbol throws.
		if(residueSymbol.equalsIgnoreCase("HOH")&&isOxygen())
			return true;
		else
			return false;
	}

	//Backbone recognition
	public boolean isBackbone()
	{
		// Backbone means exactly the names CA, N, C or O. Everything else, hydrogens included,
		// counts as side chain.
		if(isCarbonAlpha()||isNitrogen()||isCarbon()||isOxygen())
			return true;
		else
			return false;
	}

	//sidechain recognition
	public boolean isSideChain()
	{
		if(isBackbone())
			return false;
		else
			return true;
	}

	//determine whether it is hydrophilic
	public boolean isHydrophilic()
	{
		// Names are compared in their stored form. setName turns "O2'" into "O2\'", which is what
		// the literal "O2\\'" denotes, so primed names only match if they were set through
		// setName.
		if(getElement().equals(new String("OXT"))||
		   getElement().equals(new String("O"))||
		   //PROTEIN SIDECHAIN HYDROPHYLIC ATOMS
		   getElement().equals(new String("OG"))||
		   getElement().equals(new String("OG1"))||
		   getElement().equals(new String("OD1"))||
		   getElement().equals(new String("OD2"))||
		   getElement().equals(new String("OE1"))||
		   getElement().equals(new String("OE2"))||
		   getElement().equals(new String("OH"))||
		   getElement().equals(new String("SG"))||
		   getElement().equals(new String("N"))||
		   getElement().equals(new String("ND1"))||
		   getElement().equals(new String("ND2"))||
		   getElement().equals(new String("NE"))||
		   getElement().equals(new String("NE1"))||
		   getElement().equals(new String("NE2"))||
		   getElement().equals(new String("NH1"))||
		   getElement().equals(new String("NH2"))||
		   getElement().equals(new String("NZ"))||
		   /*DNA SUGAR*/
		   getElement().equals(new String("O2\\'"))||
		   getElement().equals(new String("O3\\'"))||
		   getElement().equals(new String("O4\\'"))||
		   getElement().equals(new String("O5\\'"))||
		   /*DNA BASE*/ 
		   getElement().equals(new String("N1"))||
		   getElement().equals(new String("N3"))||
		   getElement().equals(new String("N6"))||
		   getElement().equals(new String("N7"))||
		   getElement().equals(new String("N9"))||
		   getElement().equals(new String("O2"))||
		   getElement().equals(new String("O4"))||
		   getElement().equals(new String("O6"))||
		   /*DNA PHOSPHATE*/
		   getElement().equals(new String("OP1"))||
		   getElement().equals(new String("OP2"))||
		   getElement().equals(new String("P")))
			return true;
		else
			return false;
	}
	//determine whether it is positively charged
	public boolean isPositivelyCharged()
	{
		// Exact-name set. NE and NE2 are also in the hydrophilic set, so AtomContact can treat
		// them as charged.
		if(//PROTEIN SIDECHAIN POSITIVELY CHARGED ATOMS
		   getElement().equals(new String("ND1"))||//histidine
		   getElement().equals(new String("NE"))||//arginine
		   getElement().equals(new String("NE2"))||//histidine
		   getElement().equals(new String("NH1"))||//arginine
		   getElement().equals(new String("NH2"))||//arginine
		   getElement().equals(new String("NZ"))//lysine
		  )
			return true;
		else
			return false;

	}
	//determine whether it is negatively charged
	public boolean isNegativelyCharged()
	{
		if(//PROTEIN SIDECHAIN NEGATIVELY CHARGED ATOMS
		   getElement().equals(new String("OD1"))||//aspartic acid
		   getElement().equals(new String("OD2"))||//aspartic acid
		   getElement().equals(new String("OE1"))||//glutamic  acid
		   getElement().equals(new String("OE2"))||//glutamic  acid
		   getElement().equals(new String("OXT"))||//terminal
		   /*DNA PHOSPHATE*/
		   getElement().equals(new String("OP1"))||
		   getElement().equals(new String("OP2"))||
		   getElement().equals(new String("P"))
		 )
			return true;
		else
			return false;
	}
	
	//determine whether it is hydrophobic
	public boolean isHydrophobic()
	{
		// Every name here starts with "C" or "S". AtomContact relies on that first letter to
		// choose its distance limit.
		if(isCarbon()||
		   getElement().equals(new String("CA"))||
		   //PROTEIN SIDE CHAIN ATOMS
		   getElement().equals(new String("CB"))||
		   getElement().equals(new String("CG"))||
		   getElement().equals(new String("CG1"))||
		   getElement().equals(new String("CG2"))||
		   getElement().equals(new String("CD"))||
		   getElement().equals(new String("CD1"))||
		   getElement().equals(new String("CD2"))||
		   getElement().equals(new String("CE"))||
		   getElement().equals(new String("CE1"))||
		   getElement().equals(new String("CE2"))||
		   getElement().equals(new String("CE3"))||
		   getElement().equals(new String("CZ"))||
		   getElement().equals(new String("CZ2"))||
		   getElement().equals(new String("CZ3"))||
		   getElement().equals(new String("CH2"))||
		   getElement().equals(new String("SD"))||
		   /*DNA SUGAR ATOMS*/
		   getElement().equals(new String("C1\\'"))||
		   getElement().equals(new String("C2\\'"))||
		   getElement().equals(new String("C3\\'"))||
		   getElement().equals(new String("C4\\'"))||
		   getElement().equals(new String("C5\\'"))||
		   /*DNA BASE*/
		   getElement().equals(new String("C2"))||
		   getElement().equals(new String("C4"))||
		   getElement().equals(new String("C5"))||
		   getElement().equals(new String("C6"))||
		   getElement().equals(new String("C7"))||
		   getElement().equals(new String("C8"))
		 )
			return true;
		else
			return false;
	}
	private void setType(boolean type){
		this.type=type;
	}
	/**
	 * Escapes each apostrophe with a backslash, for example "O5'" becomes "O5\'". A null name
	 * throws NullPointerException.
	 */
	public void setName(String name){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<name.length();i++){
			if(name.charAt(i)=='\''){
				sb.append('\\');
				sb.append('\'');
			}else{
				sb.append(name.charAt(i));
			}
		}
		this.name=sb.toString();
	}
	public void setAtomID(int atomID){
		this.atomID=atomID;
	}
	public int getAtomID(){
		return atomID;	
	}

	//return atom identifier
	public String toString()
	{
		return "(" + atomSerialNumber +
	           "," + residueSerialNumber + "," +
	           chainID + "," + name + "," +
	           residueSymbol + "," + super.getx() + "," +
	           super.gety() + "," + super.getz() + ")";
	}
	/**
	 * Returns the same stored, escaped name as getElement().
	 */
	public String getName()
	{
		return this.name;
	}	
	//return the secondary structure info used
	public String getSS(){
		return this.ss;
	}
}
