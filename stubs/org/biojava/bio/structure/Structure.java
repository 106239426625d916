// Stand-in for the BioJava 1.x structure class Structure, handing parsing on to
// org.biojava.nbio.structure.
package org.biojava.bio.structure;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed PDB entry: its models, each a list of chains named by author chain id.
 */
public interface Structure {

	/** Chains of the given model (0-based), one per author chain id, in file order. */
	ArrayList<Chain> getChains(int model);

	int nrModels();

	/** The id code of the entry, as read from the HEADER record; null without one. */
	String getPDBCode();

	/**
	 * Header fields keyed by plain names: idCode, classification, depDate, title,
	 * technique, resolution. Fields the file does not give are left out.
	 */
	HashMap<String, Object> getHeader();
}
