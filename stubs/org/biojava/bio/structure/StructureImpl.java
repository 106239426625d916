// Stand-in for the BioJava 1.x structure class StructureImpl, handing parsing on to
// org.biojava.nbio.structure.
package org.biojava.bio.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.biojava.nbio.structure.PDBHeader;

public class StructureImpl implements Structure {

	private final List<ArrayList<Chain>> models = new ArrayList<>();
	private String pdbCode;
	private final HashMap<String, Object> header = new HashMap<>();

	/** An empty structure: no models, no code, empty header. */
	public StructureImpl() {
	}

	/**
	 * Wraps a structure parsed by org.biojava.nbio.structure. nbio splits one author chain into
	 * polymer, non-polymer and water chains of the same name; they are merged here into one Chain
	 * per name, in the order the names first appear. A blank chain id becomes "".
	 */
	public StructureImpl(org.biojava.nbio.structure.Structure s) {
		for (int m = 0; m < s.nrModels(); m++) {
			Map<String, List<org.biojava.nbio.structure.Group>> byName = new LinkedHashMap<>();
			for (org.biojava.nbio.structure.Chain c : s.getChains(m)) {
				byName.computeIfAbsent(c.getName().trim(), k -> new ArrayList<>()).addAll(c.getAtomGroups());
			}
			ArrayList<Chain> chains = new ArrayList<>();
			byName.forEach((name, groups) -> chains.add(new Chain(name, groups)));
			models.add(chains);
		}
		PDBHeader h = s.getPDBHeader();
		if (h != null) {
			pdbCode = h.getPdbId() == null ? null : h.getPdbId().getId();
			putIfSet("idCode", pdbCode);
			putIfSet("classification", h.getClassification());
			// nbio leaves the epoch as deposition date when the file has no HEADER record.
			if (h.getDepDate() != null && h.getDepDate().getTime() != 0) {
				header.put("depDate", h.getDepDate());
			}
			putIfSet("title", h.getTitle());
			if (h.getExperimentalTechniques() != null) {
				putIfSet("technique", h.getExperimentalTechniques().stream()
						.map(t -> t.getName()).collect(Collectors.joining(", ")));
			}
			if (h.getResolution() != PDBHeader.DEFAULT_RESOLUTION) {
				header.put("resolution", h.getResolution());
			}
		}
	}

	private void putIfSet(String key, Object value) {
		if (value != null && !value.toString().isEmpty()) {
			header.put(key, value);
		}
	}

	@Override
	public ArrayList<Chain> getChains(int model) {
		return models.get(model);
	}

	@Override
	public int nrModels() {
		return models.size();
	}

	@Override
	public String getPDBCode() {
		return pdbCode;
	}

	@Override
	public HashMap<String, Object> getHeader() {
		return header;
	}
}
