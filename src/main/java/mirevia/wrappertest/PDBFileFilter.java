/*
 * Accepts names ending in "ent", such as "pdb1bbz.ent".
 */
package mirevia.wrappertest;

import java.io.File;
import java.io.FilenameFilter;

public class PDBFileFilter implements FilenameFilter{

	public boolean accept(File dir, String name) {
		return name.endsWith("ent");
	}


}
