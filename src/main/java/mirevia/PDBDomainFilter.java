package mirevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

/**
 * Cuts the ATOM records of a domain out of a pdb file, for writing the domain's own pdb file.
 */
public class PDBDomainFilter extends Pdb {

	/**
	 * Number of residues in the part extracted last.
	 */
	private int globalEnd;

	public PDBDomainFilter(File dir) {
		super(dir);
	}

	/**
	 * Returns the ATOM records of the sub-chain (its chain, from begin to end, or the whole chain
	 * when unbounded) of the first model, followed by a TER line; each line ends in a newline.
	 * Residue numbers are matched as strings, as Pdb does.
	 */
	public String extractDomain(ScopDefinition dd, SubChain sc, File pdbFile) {
		StringBuffer records = new StringBuffer();
		String chain = sc.getChain().equals("-") ? "" : sc.getChain();
		boolean in = sc.isUnbounded();
		String lastResidue = null;
		globalEnd = 0;
		try {
			BufferedReader buffer = openLocal(pdbFile);
			String line;
			while ((line = buffer.readLine()) != null && !line.startsWith("ENDMDL")) {
				if (!line.startsWith("ATOM  ") || !(chain.equals("") || line.substring(21, 22).equals(chain))) continue;
				String residue = line.substring(22, 27).trim();
				if (residue.equalsIgnoreCase(sc.getBegin())) in = true;
				// The end residue is kept whole: the range closes at the first residue after it.
				if (in && lastResidue != null && lastResidue.equalsIgnoreCase(sc.getEnd()) && !residue.equals(lastResidue)) in = sc.isUnbounded();
				if (in) {
					if (!residue.equals(lastResidue)) globalEnd++;
					records.append(line).append("\n");
					lastResidue = residue;
				}
			}
			buffer.close();
		} catch (IOException e) {
			System.out.println(e);
		}
		return records.append("TER\n").toString();
	}

	/**
	 * Keeps in the buffer only the residues that have a CA atom; other lines stay.
	 */
	public void getResiduesWithCA(StringBuffer pdbInfo) {
		StringBuffer kept = new StringBuffer();
		StringBuffer residue = new StringBuffer();
		String residueID = null;
		boolean hasCA = false;
		for (String line : pdbInfo.toString().split("\n")) {
			String id = line.startsWith("ATOM  ") ? line.substring(21, 27) : null;
			if (id == null || !id.equals(residueID)) {
				if (hasCA) kept.append(residue);
				residue.setLength(0);
				hasCA = false;
				residueID = id;
			}
			if (id == null) {
				kept.append(line).append("\n");
			} else {
				residue.append(line).append("\n");
				hasCA = hasCA || line.substring(12, 16).trim().equals("CA");
			}
		}
		if (hasCA) kept.append(residue);
		pdbInfo.replace(0, pdbInfo.length(), kept.toString());
	}

	/**
	 * Returns the one-letter sequence of the residues in the buffer; names the protein alphabet
	 * does not know become "X".
	 */
	public StringBuffer getPDB2Seq(StringBuffer pdbInfo) {
		StringBuffer sequence = new StringBuffer();
		String residueID = null;
		for (String line : pdbInfo.toString().split("\n")) {
			if (!line.startsWith("ATOM  ") || line.substring(21, 27).equals(residueID)) continue;
			residueID = line.substring(21, 27);
			sequence.append(new Residue(line.substring(17, 20).trim(), residueID, "").getSymbol1L());
		}
		return sequence;
	}

	public int getGlobalEnd() {
		return globalEnd;
	}
}
