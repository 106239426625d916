/*
 * Groups the atoms of one residue, identified by symbol, number and chain. From them it derives
 * the amino-acid symbol in the BioJava protein alphabet, a het flag, an interaction flag, and two
 * representative points: the carbon-alpha and the side-chain centroid. interacts compares those
 * points against Threshold.InteractingDistance. Equality and hashing use only number and chain,
 * ignoring case, while compareTo sorts by chain, residue number and insertion code. The atom-list
 * constructor derives everything; the identifier constructor starts empty, has no points, and
 * serves addAtom as a lookup key.
 */
package mirevia;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.FiniteAlphabet;
import org.biojava.bio.symbol.Symbol;

import mirevia.geometry.Vertex;

/**
 * Implements the residue concept as a list of atoms.
 */

public class Residue implements Comparable {
	private int residueID = 0;
	private String symbol;
	private String number;
	private String chain;
	private Symbol bioSymbol;
	private boolean aminoAcid;
	private boolean isInteracting;
	/**
	 * False once any atom is a het atom; stays true for a residue built without atoms.
	 */
	private boolean type;
	private Vertex backBoneCoord,sideChainCoord;
	private List<Atom> atoms;
	private String ss;
	private double pFactor;

	public Residue(String symbol, String number, String chain) {
		this.symbol = symbol;
		this.number = number;
		this.chain = chain;
		type = true;
		atoms = new Vector();
		setBioSymbol();
		setType();
		setIsInteracting();
	}

	/**
	 * The list must be non-empty, because identity and secondary structure come from its first
	 * atom. The list is kept as given, not copied.
	 */
	public Residue(List<Atom> atoms) {
		symbol = atoms.get(0).getResidueSymbol();
		number = atoms.get(0).getResidueSerialNumber();
		chain = atoms.get(0).getChainID();
		ss = atoms.get(0).getSS();
		type = true;
		this.atoms = atoms;
		setBioSymbol();
		setType();
		setResidueCoord();
		setIsInteracting();
	}

	public String getSymbol() {
		return symbol;
	}

	public String getNumber() {
		return number;
	}

	public String getChain() {
		return chain;
	}

	public String getSS() {
		return ss;
	}

	/**
	 * Gets the average B-factor of the atoms of this residue
	 *
	 * @return The Bfactor value
	 */
	public double getBfactor() {
		// With no atoms this divides 0.0 by 0 and returns NaN.
		double sum = 0.0;
        int num = 0;
        for (Atom at : atoms) {
        	sum += at.getBfactor();
        	num++;
        }
		return sum/num;
	}

	public Symbol getBioSymbol() {
		return bioSymbol;
	}

	public boolean getType() {
		return type;
	}

	public int getNumberOfAtoms() {
		return atoms.size();
	}

	public int getNumberOfInteractingAtoms() {
		return getInteractingAtoms().size();
	}

	/**
	 * Returns a copy, so callers cannot change this residue's atoms through it.
	 */
	public List<Atom> getAtoms() {
		return new Vector<Atom>(atoms);
	}

	public List<Atom> getInteractingAtoms() {
		List<Atom> interactingAtoms = new Vector<Atom>();
		for (Iterator i = atoms.iterator(); i.hasNext(); ) {
			Atom atom = (Atom) i.next();
			if (atom.isInteracting()) {
				interactingAtoms.add(atom);
			}
		}
		return interactingAtoms;
	}

	/**
	 * backBoneCoord is the last carbon-alpha atom found. It stays null when there is none. With no
	 * side-chain atoms, as in glycine, the side chain sits at backBoneCoord.
	 */
	private void setResidueCoord() {
		int countSCA = 0;
		sideChainCoord = new Vertex(0.0, 0.0, 0.0);
		for (Iterator i = atoms.iterator(); i.hasNext(); ) {
			Atom atom = (Atom) i.next();
			if (atom.isCarbonAlpha()) {
				backBoneCoord = atom;
			}
			else if (atom.isSideChain()) {
				sideChainCoord.add(atom);
				countSCA++;
			}
		}
		if (countSCA > 0) {
			// With 4 side-chain atoms the accumulated vertex is scaled by 0.25.
			sideChainCoord.scalar(1.0 / countSCA);
		} else {
			sideChainCoord = backBoneCoord;
		}
	}

	/**
	 * Only prints a notice when the symbol is not three characters long; nothing is changed.
	 */
	public void setSymbol() {
		if (symbol.length() != 3) {
			System.out.println("Probably alternative location");
			System.out.println("Symbol:" + symbol);
		}
	}

	/**
	 * Matches the symbol against alphabet names, ignoring case. With no match, bioSymbol stays
	 * null and isAminoAcid is false.
	 */
	public void setBioSymbol() {
		FiniteAlphabet aminoAcidAlph = ProteinTools.getAlphabet();
		aminoAcid = false;
		for (Iterator j = aminoAcidAlph.iterator(); j.hasNext(); ) {
			Symbol s = (Symbol) j.next();
			if (s.getName().equalsIgnoreCase(symbol)) {
				bioSymbol = s;
				aminoAcid = true;
			}
		}
	}

	private void setType() {
		for (Iterator i = atoms.iterator(); i.hasNext(); ) {
			Atom atom = (Atom) i.next();
			if (atom.isHetAtom()) {
				type = false;
			}
		}
	}

	public void setResidueID(int residueID) {
		this.residueID = residueID;
	}

	public int getResidueID() {
		return residueID;
	}

	/**
	 * The temporary Residue only serves as a key. Since equals looks at number and chain, an atom
	 * is accepted when those match, whatever its residue symbol.
	 */
	public boolean addAtom(Atom a) {
		if (this.equals(new Residue(a.getResidueSymbol(), a.getResidueSerialNumber(
		), a.getChainID()))) {
			return atoms.add(a);
		}
		else {
			return false;
		}
	}

	/**
	 * Appends without the number and chain check that addAtom does.
	 */
	public void addResidue(Atom atom) {
		atoms.add(atom);
	}

	/**
	 * True if any of the four pairings of carbon-alpha and side-chain points lies within the
	 * threshold. Both residues need points, which only the atom-list constructor sets.
	 */
	public boolean interacts(Residue residue) {
		if (Vertex.distance(backBoneCoord, residue.backBoneCoord) <= Threshold.InteractingDistance) {
			return true;
		}
		if (Vertex.distance(sideChainCoord, residue.backBoneCoord) <= Threshold.InteractingDistance) {
			return true;
		}
		if (Vertex.distance(backBoneCoord, residue.sideChainCoord) <= Threshold.InteractingDistance) {
			return true;
		}
		if (Vertex.distance(sideChainCoord, residue.sideChainCoord) <= Threshold.InteractingDistance) {
			return true;
		}
		return false;
	}

	/**
	 * Only ever sets the flag to true, so it is true when at least one atom interacts.
	 */
	public void setIsInteracting() {
		for (Iterator i = atoms.iterator(); i.hasNext(); ) {
			Atom atom = (Atom) i.next();
			if (atom.isInteracting()) {
				isInteracting = true;
			}
		}
	}

	public boolean isInteracting() {
		return isInteracting;
	}

	public boolean isAminoAcid() {
		return aminoAcid;
	}

	/**
	 * Decided by the first atom alone, whereas getType looks at every atom.
	 */
	public boolean isHetResidue() {
		if(atoms.size() > 0){
			Atom firstAtom = atoms.get(0);
			return (firstAtom.isHetAtom());
		}
		return false;
	}
	/**
	 * The symbol takes no part, so residues with equal number and chain but different names are
	 * equal.
	 */
	public boolean equals(Object o) {
		if (o == this) {return true;}
		if (! (o instanceof Residue)) {return false;}
		Residue residue = (Residue) o;
		if ( (number.equalsIgnoreCase(residue.number)) &&
		(chain.equalsIgnoreCase(residue.chain))) {
			return true;
		}
		return false;
	}

	/**
	 * Follows equals: number and chain, ignoring case.
	 */
	public int hashCode() {
		return (number + "/" + chain).toUpperCase().hashCode();
	}

	public int compareTo(Object other) {
		Residue residue = (Residue)other;
		String c1 = chain;
		String c2 = residue.getChain();
		String n1 = number;
		String n2 = residue.getNumber();

		// A trailing letter is an insertion code: "52A" splits into 52 and 'A', while "52" gives
		// 52 and a space. So "52" sorts before "52A", and both before "53". A number with no
		// leading digits throws NumberFormatException.
		Character lastChar1 = n1.charAt(n1.length()-1);
		Integer i1;
		if(Character.isDigit(lastChar1)) {
			lastChar1 = ' ';
			i1 = Integer.parseInt(n1);
		} else {
			i1 = Integer.parseInt(n1.substring(0,n1.length()-1));
		}
		Character lastChar2 = n2.charAt(n2.length()-1);
		Integer i2;
		if(Character.isDigit(lastChar2)) {
			lastChar2 = ' ';
			i2 = Integer.parseInt(n2);
		} else {
			i2 = Integer.parseInt(n2.substring(0,n2.length()-1));
		}
		// order by chain, then residue number, then insertion code
		int result = c1.compareTo(c2);
		if (result == 0) {
			result = i1.compareTo(i2);
		}
		if (result == 0) {
			result = lastChar1.compareTo(lastChar2);
		}
		return result;
	}

	/**
	 * For chain A, number 52 and symbol GLY this gives "A52 [GLY]".
	 */
	public String toString() {
		return chain + number + " [" + symbol + "]";
	}
	/**
	 * Converts through the alphabet's "token" tokenization. A symbol outside the protein alphabet,
	 * or a tokenization failure, gives "X".
	 */
	public String getSymbol1L() {
		FiniteAlphabet aminoAcidSeq = ProteinTools.getAlphabet();
 		String symbol1L = null;
		try {
            SymbolTokenization aminoAcidToke = aminoAcidSeq.getTokenization("token");
			for (Iterator j = aminoAcidSeq.iterator(); j.hasNext(); ) {
				Symbol s = (Symbol) j.next();
				if (s.getName().equalsIgnoreCase(symbol)) {
					symbol1L = aminoAcidToke.tokenizeSymbol(s);
				}
			}
		} catch (BioException e) {
			e.printStackTrace();
		}
		if(symbol1L != null)
			return symbol1L;
		else
			return "X";
	}
	public String getSymbolWeb() {
		return getSymbol()+number;
	}
}
