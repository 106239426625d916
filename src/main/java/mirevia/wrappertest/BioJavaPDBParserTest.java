/*
 * Parses local PDB entry files with BioJava's PDBFileReader and prints a group listing and summary
 * counts for each file. parseAllPDBFiles lists the subdirectories of a fixed data directory and
 * feeds each entry file of the chosen directory to parsePDBFile. runPDBParserTest only parses a
 * file and reports IO failures. main parses a single file. All counts come from the first model of
 * each structure.
 */
package mirevia.wrappertest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.biojava.bio.structure.Chain;
import org.biojava.bio.structure.Group;
import org.biojava.bio.structure.StructureImpl;
import org.biojava.bio.structure.io.PDBFileReader;

public class BioJavaPDBParserTest {
	
	/**
	 * The trailing separator is needed because subdirectory names are appended to this path by
	 * plain concatenation.
	 */
	final static String PDB_PATH = "/home/grpbioinf/Data/PDB/";

	public static void parseAllPDBFiles() {
		File dir = new File(PDB_PATH);
		//get the directories
		String[] directories = dir.list(new PDBDirFilter());
		// The bound of 1 means only the first listed subdirectory is parsed. File.list gives no
		// order guarantee, so which directory that is can vary.
		for(int i = 0; i < 1; i++){
			System.out.println("Parsing directory " + directories[i] + "...");
			File newDir = new File(PDB_PATH + directories[i]);
			String[] pdbFiles = newDir.list(new PDBFileFilter());
			for(int j = 0; j < pdbFiles.length; j++){//each pdb file in directory
				parsePDBFile(PDB_PATH + directories[i], pdbFiles[j]);
					
			}
		}
	}
	
	
	public static void parsePDBFile(String path, String testfile) {
		int numberOfAtoms = 0;
		int numberOfInsertedAtoms = 0;
		int numberOfHetAtoms = 0;
		int numberOfResidues = 0;
		int numberOfWaters = 0;
		int numberOfChains = 0;
		long startTime = 0;
		long endTime = 0;
		long parseTime = 0;
		PDBFileReader fileReader = new PDBFileReader();
		fileReader.setId(testfile);
		fileReader.setPath(path);
		// testfile already carries its extension, so an empty extension is added.
		fileReader.addExtension("");
		String pdb_id = "";	
		try {
			StructureImpl structure = new StructureImpl();
			// parseTime covers only getStructure, not the counting and printing that follow.
			startTime = System.currentTimeMillis();
			structure = (StructureImpl) fileReader.getStructure();
			endTime = System.currentTimeMillis();
			parseTime = endTime - startTime;
			System.out.println("\n\nExtracting data\n---------------\n");
			System.out.println("number of models: " + structure.nrModels());
			pdb_id = structure.getPDBCode();
			HashMap header = structure.getHeader();
			System.out.println("header: " + header);
			ArrayList allChains = structure.getChains(0); //chains of the first model
			Iterator chainIter = allChains.iterator();
			while(chainIter.hasNext()){
				System.out.println("\nProcessing chain " + (numberOfChains + 1) + "...");
				Chain chain = (Chain) chainIter.next();
	    		ArrayList aminoGroups = chain.getGroups("amino");
	    		Iterator aminoIter = aminoGroups.iterator();
	    		while(aminoIter.hasNext()){
	    			Group group = (Group) aminoIter.next();	
	    			numberOfAtoms = numberOfAtoms + group.getAtoms().size();
	    			numberOfResidues++;
	    			// A residue number ending in a letter, such as "52A" rather than "52", marks
	    			// an insertion code. Each such residue adds one to numberOfInsertedAtoms. An
	    			// empty code would make charAt(-1) throw, and that exception is not caught
	    			// here.
	    			if(!Character.isDigit(group.getPDBCode().charAt(group.getPDBCode().length() - 1))){
	    				numberOfInsertedAtoms++;
	    			}
	    			System.out.println("amino " + group.getPDBCode() + " " + group.getPDBName());
	    		}           	
	    		// Water atoms are also summed into numberOfHetAtoms. numberOfWaters counts whole
	    		// groups named HOH, compared case-insensitively.
	    		ArrayList hetAtomGroups = chain.getGroups("hetatm");
	    		Iterator hetIter = hetAtomGroups.iterator();
	    		while(hetIter.hasNext()){
	    			Group group = (Group) hetIter.next();	
	    			numberOfHetAtoms = numberOfHetAtoms + group.getAtoms().size();
	    			if(group.getPDBName().equalsIgnoreCase("HOH")){
	    				numberOfWaters++;
	    			}
	    			System.out.println("hetatm " + group.getPDBCode() + " " + group.getPDBName());
	    		}
	    		numberOfChains++;
			}  
			System.out.println("\nSummary:");
			System.out.println(pdb_id);
			System.out.println(numberOfAtoms + " atoms");
			System.out.println(numberOfInsertedAtoms + " inserted atoms");
			System.out.println(numberOfResidues + " residues");
			System.out.println(numberOfWaters + " water molecules");
			System.out.println(numberOfHetAtoms + " hetatms");
			System.out.println(numberOfChains + " chain(s)");
			System.out.println(parseTime + " ms parse time");
			}catch (IOException e) {
			e.printStackTrace();
			System.out.println("ERROR ON pdb file " + testfile);
		}
	}
	

	public static void runPDBParserTest(String testdir, String testfile,
			String suffix) {
		PDBFileReader fileReader = new PDBFileReader();
		fileReader.setId(testfile);
		// Characters 4 and 5 of the file name pick the subdirectory; for "pdb1bbz.ent" that is
		// "bb". testdir must end with a separator, and a name shorter than six characters throws.
		fileReader.setPath(testdir + testfile.substring(4, 6));
		fileReader.addExtension(suffix);
		try {
			StructureImpl structure = new StructureImpl();
			structure = (StructureImpl) fileReader.getStructure();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("ERROR ON pdb file " + testfile + suffix);
		}
	}

	public static void main(String[] args) {
		parsePDBFile("/home/grpbioinf/Data/PDB/bb", "pdb1bbz.ent");
	}

}
