package mirevia.wrappertest;

import java.io.File;
import java.io.FilenameFilter;

public class PDBDirFilter implements FilenameFilter{

	public boolean accept(File dir, String name) {
		// Accepts the subdirectories of the PDB root, such as "bb".
		return new File(dir, name).isDirectory();
	}


}
