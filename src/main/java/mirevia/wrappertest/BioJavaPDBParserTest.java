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
	 * Root directory. Files sit in subdirectories of it.
	 */
	final static String PDB_PATH = "/home/grpbioinf/Data/PDB/";

	public static void parseAllPDBFiles() {
		File dir = new File(PDB_PATH);
		//get the directories
		String[] directories = dir.list(new PDBDirFilter());
		// Only the first directory is parsed. An empty listing throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < 1; i++){
			System.out.println(new StringBuilder("Parsing directory ").append(directories[i]).append("...").toString());
			File newDir = new File(new StringBuilder(PDB_PATH).append(directories[i]).toString());
			String[] pdbFiles = newDir.list(new PDBFileFilter());
			for(int j = 0; j < pdbFiles.length; j++){//each pdb file in directory
				// The directory path is passed without a trailing separator.
				parsePDBFile(new StringBuilder(PDB_PATH).append(directories[i]).toString(), pdbFiles[j]);
					
			}
		}
	}
	
	
	/**
	 * Parses one file and prints every amino and hetatm group of the first model, then the summary
	 * counts. An IOException is printed; other exceptions propagate.
	 */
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
		// An empty extension lets the full file name, such as "pdb1bbz.ent", serve as the id.
		fileReader.addExtension("");
		String pdb_id = "";	
		try {
			StructureImpl structure = new StructureImpl();
			// Only the getStructure call is timed.
			startTime = System.currentTimeMillis();
			structure = (StructureImpl) fileReader.getStructure();
			endTime = System.currentTimeMillis();
			parseTime = endTime - startTime;
			System.out.println("\n\nExtracting data\n---------------\n");
			System.out.println(new StringBuilder("number of models: ").append(structure.nrModels()).toString());
			pdb_id = structure.getPDBCode();
			HashMap header = structure.getHeader();
			System.out.println(new StringBuilder("header: ").append(header).toString());
			// Only model 0 is counted. Further models of multi-model entries are ignored.
			ArrayList allChains = structure.getChains(0); //chains of the first model
			Iterator chainIter = allChains.iterator();
			while(chainIter.hasNext() == true){
				// Chain numbers in the output are 1-based, since the counter increments after each
				// chain.
				System.out.println(new StringBuilder("\nProcessing chain ").append(numberOfChains + 1).append("...").toString());
				Chain chain = (Chain) chainIter.next();
	    		ArrayList aminoGroups = chain.getGroups("amino");
	    		Iterator aminoIter = aminoGroups.iterator();
	    		while(aminoIter.hasNext() == true){
	    			Group group = (Group) aminoIter.next();	
	    			// Counts atoms of amino groups only. Hetero atoms have their own counter.
	    			numberOfAtoms = numberOfAtoms + group.getAtoms().size();
	    			numberOfResidues++;
	    			// Counts residues whose number ends in an insertion letter, as in "52A". The
	    			// count is per residue, not per atom.
	    			if(Character.isDigit(group.getPDBCode().charAt(group.getPDBCode().length() - 1)) == false){
	    				numberOfInsertedAtoms++;
	    			}
	    			System.out.println(new StringBuilder("amino ").append(group.getPDBCode()).append(" ").append(group.getPDBName()).toString());
	    		}           	
	    		ArrayList hetAtomGroups = chain.getGroups("hetatm");
	    		Iterator hetIter = hetAtomGroups.iterator();
	    		while(hetIter.hasNext() == true){
	    			Group group = (Group) hetIter.next();	
	    			numberOfHetAtoms = numberOfHetAtoms + group.getAtoms().size();
	    			// Matched case-insensitively. Water atoms still count toward numberOfHetAtoms.
	    			if(group.getPDBName().equalsIgnoreCase("HOH")){
	    				numberOfWaters++;
	    			}
	    			System.out.println(new StringBuilder("hetatm ").append(group.getPDBCode()).append(" ").append(group.getPDBName()).toString());
	    		}
	    		numberOfChains++;
			}  
			System.out.println("\nSummary:");
			System.out.println(pdb_id);
			System.out.println(new StringBuilder(String.valueOf(numberOfAtoms)).append(" atoms").toString());
			System.out.println(new StringBuilder(String.valueOf(numberOfInsertedAtoms)).append(" inserted atoms").toString());
			System.out.println(new StringBuilder(String.valueOf(numberOfResidues)).append(" residues").toString());
			System.out.println(new StringBuilder(String.valueOf(numberOfWaters)).append(" water molecules").toString());
			System.out.println(new StringBuilder(String.valueOf(numberOfHetAtoms)).append(" hetatms").toString());
			System.out.println(new StringBuilder(String.valueOf(numberOfChains)).append(" chain(s)").toString());
			System.out.println(new StringBuilder(String.valueOf(parseTime)).append(" ms parse time").toString());
			}catch (IOException e) {
			e.printStackTrace();
			System.out.println(new StringBuilder("ERROR ON pdb file ").append(testfile).toString());
		}
	}
	

	public static void runPDBParserTest(String testdir, String testfile,
			String suffix) {
		PDBFileReader fileReader = new PDBFileReader();
		fileReader.setId(testfile);
		// Characters 4 and 5 of the name pick the subdirectory: "pdb1bbz" gives "bb". testdir must
		// end with a separator, and names shorter than 6 characters throw.
		fileReader.setPath(new StringBuilder(String.valueOf(testdir)).append(
				testfile.substring(4, 6)).toString());
		fileReader.addExtension(suffix);
		try {
			StructureImpl structure = new StructureImpl();
			// The parsed structure is discarded; this only checks that parsing succeeds.
			structure = (StructureImpl) fileReader.getStructure();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(new StringBuilder("ERROR ON pdb file ").append(
					testfile).append(suffix).toString());
		}
	}

	public static void main(String[] args) {
		parsePDBFile("/home/grpbioinf/Data/PDB/bb", "pdb1bbz.ent");
	}

}
