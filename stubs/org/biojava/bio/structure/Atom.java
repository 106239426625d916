// Stand-in for the BioJava 1.x structure class Atom, handing parsing on to
// org.biojava.nbio.structure.
package org.biojava.bio.structure;

/** One atom record. */
public class Atom {

	private final org.biojava.nbio.structure.Atom atom;

	Atom(org.biojava.nbio.structure.Atom atom) {
		this.atom = atom;
	}

	/** Atom name without padding, e.g. "CA". */
	public String getName() {
		return atom.getName();
	}

	public int getPDBserial() {
		return atom.getPDBserial();
	}

	public double getX() {
		return atom.getX();
	}

	public double getY() {
		return atom.getY();
	}

	public double getZ() {
		return atom.getZ();
	}

	/** Temperature factor, with the decimal value written in the file (e.g. 25.1, not 25.100000381). */
	public double getTempFactor() {
		return Double.parseDouble(Float.toString(atom.getTempFactor()));
	}
}
