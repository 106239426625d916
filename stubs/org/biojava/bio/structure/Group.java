// Stand-in for the BioJava 1.x structure class Group, handing parsing on to
// org.biojava.nbio.structure.
package org.biojava.bio.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** One residue or hetero group. */
public class Group {

	private final org.biojava.nbio.structure.Group group;
	private final List<Atom> atoms = new ArrayList<>();

	Group(org.biojava.nbio.structure.Group group) {
		this.group = group;
		// nbio keeps only the first alternate location in the group itself; the others are added
		// back from its alt-loc groups, so every atom record of the residue is here, in file order.
		List<org.biojava.nbio.structure.Atom> all = new ArrayList<>(group.getAtoms());
		for (org.biojava.nbio.structure.Group alt : group.getAltLocs()) {
			for (org.biojava.nbio.structure.Atom a : alt.getAtoms()) {
				if (all.stream().noneMatch(b -> b.getPDBserial() == a.getPDBserial())) {
					all.add(a);
				}
			}
		}
		if (group.hasAltLoc()) {
			all.sort(Comparator.comparingInt(org.biojava.nbio.structure.Atom::getPDBserial));
		}
		for (org.biojava.nbio.structure.Atom a : all) {
			atoms.add(new Atom(a));
		}
	}

	public List<Atom> getAtoms() {
		return atoms;
	}

	/** Residue number with insertion code, e.g. "52" or "52A". */
	public String getPDBCode() {
		Character ins = group.getResidueNumber().getInsCode();
		return group.getResidueNumber().getSeqNum() + (ins == null ? "" : String.valueOf(ins).trim());
	}

	/** Residue name, e.g. "ALA" or "HOH". */
	public String getPDBName() {
		return group.getPDBName();
	}
}
