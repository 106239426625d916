/*
 * Reads each PDB identifier from the parameter list, gathers that entry's domain definitions from
 * Scop and Scol, loads the protein's atoms once while timing the load, and stores one row per
 * domain through WrapperPDBParseTest. All the work runs inside the constructor, and a failure on
 * one identifier is printed before the loop moves on.
 */
package mirevia.wrappertest;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mirevia.Domain;
import mirevia.DomainDefinition;
import mirevia.Pdb;
import mirevia.Protein;
import mirevia.Scol;
import mirevia.Scop;

public class TaskPDBParseTest {
	
	private ArrayList pdbList;
	private Scop scop;
	private Scol scol;
	private Pdb pdb;
	private WrapperPDBParseTest db;
	
	public TaskPDBParseTest(Scop scop, Scol scol, Pdb pdb, Serializable parameters) {
		this.scop = scop;
		this.scol = scol;
		this.pdb = pdb;
		// The cast requires an ArrayList, and the loop below requires it to hold String
		// identifiers.
		pdbList = (ArrayList) parameters;
		db = new WrapperPDBParseTest("jdbc:mysql://dbserver.example/PDBParsers", "dbuser", "PASSWORD");
		Iterator iterator = pdbList.iterator();
		while (iterator.hasNext()) {
			String pdbID = (String) iterator.next();
			try {
				parsePDB(pdbID);
			} catch (OutOfMemoryError e) {
				System.out.println("Out of memory, Failed to process: " + pdbID);
				System.out.println(e.getMessage());
			} catch (Exception e) {
				System.out.println("Failed to process: " + pdbID);
				System.out.println(e.getMessage());
			}
		}
	}
	
	private void parsePDB(String pdbID) throws Exception {
		ArrayList domainDefinitions = (ArrayList) scop.getDomainDefinitions(pdbID);
	    ArrayList domainDefinitionsFromScol = (ArrayList) scol.getDomainDefinitions(pdbID);
	    // The Scol definitions are appended to the list Scop returned, and duplicates stay, so a
	    // domain defined by both yields two rows.
	    domainDefinitions.addAll(domainDefinitionsFromScol);
	    Domain domain = null;

	    System.out.println("Processing " + pdbID + " file");
	    // time spent loading the protein atoms, in milliseconds
	    long startTime = (new Date()).getTime();
	    Protein protein = pdb.getProteinAtoms(pdbID);
	    // This one load time is stored with every domain of the entry: a 1200 ms load with three
	    // domains gives three rows, each with speed 1200.
	    long speed = (new Date()).getTime() - startTime;
	    Iterator iterator = domainDefinitions.iterator();
	    while (iterator.hasNext()) {
	    	DomainDefinition domainDef = (DomainDefinition) iterator.next();
	    	domain = protein.getDomain(domainDef);
	    	try {
		    	db.insertDomainInfo(pdbID, speed, domain);
			} catch(SQLException e) {
				System.out.println("Failed to insert domain: " + domain.getDomainID());
				System.out.println(e.getMessage());
			}	    	
	    }
	}
}
