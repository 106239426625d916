// Stand-in for the BioJava 1.x structure class PDBFileReader, handing parsing on to
// org.biojava.nbio.structure.
package org.biojava.bio.structure.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.biojava.bio.structure.Structure;
import org.biojava.bio.structure.StructureImpl;
import org.biojava.nbio.structure.chem.ChemCompGroupFactory;
import org.biojava.nbio.structure.chem.ReducedChemCompProvider;
import org.biojava.nbio.structure.io.FileParsingParameters;
import org.biojava.nbio.structure.io.PDBFileParser;

/**
 * Reads PDB-format files. Chemical component definitions come only from those bundled with
 * nbio, so parsing never needs the network.
 */
public class PDBFileReader {

	private String id;
	private String path;
	private final List<String> extensions = new ArrayList<>();

	public PDBFileReader() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Registers a file name suffix, tried in the order added; "" takes the id as the full name. */
	public void addExtension(String extension) {
		extensions.add(extension);
	}

	/**
	 * Parses path + "/" + id + extension for the first registered extension whose file exists;
	 * names ending in ".gz" are read through gzip.
	 * @throws IOException when no such file exists, or on a read error
	 */
	public Structure getStructure() throws IOException {
		for (String ext : extensions) {
			File f = new File(path + "/" + id + ext);
			if (f.isFile()) {
				try (InputStream file = new FileInputStream(f);
						BufferedReader reader = new BufferedReader(new InputStreamReader(
								f.getName().endsWith(".gz") ? new GZIPInputStream(file) : file))) {
					return parsePDBFile(reader);
				}
			}
		}
		throw new IOException("No PDB file " + path + "/" + id + " with extensions " + extensions);
	}

	public Structure parsePDBFile(BufferedReader reader) throws IOException {
		ChemCompGroupFactory.setChemCompProvider(new ReducedChemCompProvider());
		FileParsingParameters params = new FileParsingParameters();
		params.setAlignSeqRes(false);
		params.setParseBioAssembly(false);
		params.setCreateAtomBonds(false);
		params.setAtomCaThreshold(Integer.MAX_VALUE);
		PDBFileParser parser = new PDBFileParser();
		parser.setFileParsingParameters(params);
		return new StructureImpl(parser.parsePDBFile(reader));
	}
}
