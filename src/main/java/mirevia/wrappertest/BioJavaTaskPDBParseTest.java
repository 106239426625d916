/*
 * Does all its work in the constructor. For each PDB identifier in the list, it merges the domain
 * definitions from Scop and Scol and downloads and parses the entry from the configured PDB
 * location. It then builds every domain with DomainFactory and writes its statistics through
 * BioJavaPDBParseTestWrapper. The database connection is opened before the loop and closed after
 * it.
 */
package mirevia.wrappertest;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import mirevia.Domain;
import mirevia.DomainDefinition;

public class BioJavaTaskPDBParseTest {
	private java.util.ArrayList pdbList;
	private mirevia.Scop scop;
	private mirevia.Scol scol;
	private org.biojava.bio.structure.io.PDBFileReader pdb;
	private BioJavaPDBParseTestWrapper db;  
	
	public BioJavaTaskPDBParseTest(mirevia.Scop scop, mirevia.Scol scol, Serializable parameters) {
		this.scop = scop;
		this.scol = scol;
		pdb = new org.biojava.bio.structure.io.PDBFileReader();
		// parameters must be an ArrayList of String identifiers; anything else throws
		// ClassCastException.
		pdbList = (ArrayList) parameters;
		db = new BioJavaPDBParseTestWrapper("jdbc:mysql://db.example/PDBParsers", "db_user", "db_password");
		Iterator pdbIter = pdbList.iterator();
		while(pdbIter.hasNext()){
			String pdbID = (String) pdbIter.next();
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
		db.disconnect();
	}
	
	private void parsePDB(String pdbID) throws Exception{
		ArrayList domainDefinitions = (ArrayList)scop.getDomainDefinitions(pdbID);
		ArrayList domainDefinitionsFromScol = (ArrayList)scol.getDomainDefinitions(pdbID);
		// This extends the list that Scop returned, so Scop definitions come before Scol ones.
		domainDefinitions.addAll(domainDefinitionsFromScol);
		Domain domain = null;
		System.out.println("Processing " + pdbID + " file");
		long startTime = new java.util.Date().getTime();
		// The entry URL is the configured PDB location plus "/" plus the identifier. The finally
		// block closes the stream even when parsing fails.
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(new java.net.URL(mirevia.ResourceConfigurator.getInstance().getPDB() + "/" + pdbID).openStream()));
		org.biojava.bio.structure.Structure gStruct;
		try {
			gStruct = pdb.parsePDBFile(in);
		} finally {
			in.close();
		}
		// speed spans download and parse of the whole entry, and the same value is stored for
		// every domain of that entry.
		long speed = new java.util.Date().getTime() - startTime;
		
		Iterator domainIter = domainDefinitions.iterator();
		while(domainIter.hasNext()){
			DomainDefinition domainDef = (DomainDefinition) domainIter.next();
			domain = mirevia.DomainFactory.getDomain(gStruct, domainDef);	 

			try {
				db.insertDomainInfo(pdbID, speed, domain);
			} catch (SQLException e) {
				System.out.println("Failed to insert domain: " + domain.getDomainID());
				System.out.println(e.getMessage());
			}
		}	
	}
	

}
