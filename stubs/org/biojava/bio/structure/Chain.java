// Stand-in for the BioJava 1.x structure class Chain, handing parsing on to
// org.biojava.nbio.structure.
package org.biojava.bio.structure;

import java.util.ArrayList;
import java.util.List;

import org.biojava.nbio.structure.GroupType;

/**
 * One author chain with its groups, split by PDB record type: ATOM records of amino acids are
 * "amino", HETATM records (ligands, modified residues, waters) are "hetatm". An ATOM record
 * counts as an amino acid unless nbio knows it as a nucleotide, so residues missing from nbio's
 * bundled dictionary (e.g. UNK) stay "amino"; nucleotides are in neither list.
 */
public class Chain {

	private final String name;
	private final ArrayList<Group> amino = new ArrayList<>();
	private final ArrayList<Group> hetatm = new ArrayList<>();

	Chain(String name, List<org.biojava.nbio.structure.Group> groups) {
		this.name = name;
		for (org.biojava.nbio.structure.Group g : groups) {
			if (g.isHetAtomInFile()) {
				hetatm.add(new Group(g));
			} else if (g.getType() != GroupType.NUCLEOTIDE) {
				amino.add(new Group(g));
			}
		}
	}

	/** The author chain id, e.g. "A"; "" for a blank id. */
	public String getName() {
		return name;
	}

	/** The groups of type "amino" or "hetatm", in file order; an empty list for any other type. */
	public ArrayList<Group> getGroups(String type) {
		if ("amino".equals(type)) {
			return new ArrayList<>(amino);
		}
		if ("hetatm".equals(type)) {
			return new ArrayList<>(hetatm);
		}
		return new ArrayList<>();
	}
}
