/*
 * Runs a timed parse job in which a mirevia.Pdb built from the configured PDB location does the
 * parsing. It sets and prints the SCOP, SCOL and PDB locations, with the PDB location overridable
 * by the mirevia.pdb property. It then opens Scop and Scol connections with the configured login.
 * Mirevia splits the work into one chunk, and TaskPDBParseTest receives both connections, the Pdb
 * and the first list.
 */
package mirevia.wrappertest;

import java.util.ArrayList;

public class PDBParseTest {

	/**
	 * Same flow as BioJavaPDBParseTest, but uses mirevia.Pdb and TaskPDBParseTest.
	 */
	public PDBParseTest() {
		long time = new java.util.Date().getTime();
		System.out.println(
				"PDB Parsing test started :" + new java.util.Date().toString() + "\n");
		System.out.println("Resource locations:\n");
		
		// If a setter throws, both database locations and the message are printed, and the run
		// goes on with the values already held.
		try {
			mirevia.ResourceConfigurator.setSCOP("jdbc:mysql://db.example/scop");
			mirevia.ResourceConfigurator.setSCOL("jdbc:mysql://db.example/scol_db");
			mirevia.ResourceConfigurator.setPDB(System.getProperty("mirevia.pdb", "http://203.0.113.10/pdb"));
		} catch (Exception e) {
			System.out.println("Scop location " + mirevia.ResourceConfigurator.getInstance().getSCOP());
			System.out.println("ScoL location " + mirevia.ResourceConfigurator.getInstance().getSCOL());
			System.out.println(e.getMessage());
		}

		System.out.println("Scop DB: " + mirevia.ResourceConfigurator.getInstance().getSCOP());
		System.out.println("ScoL DB: " + mirevia.ResourceConfigurator.getInstance().getSCOL());

		System.out.println("PDB data: " + mirevia.ResourceConfigurator.getInstance().getPDB());

		System.out.println("MySQL account: " + mirevia.ResourceConfigurator.getInstance().getLOGIN());
		//connect to Scop biological database server
		mirevia.Scop scop = new mirevia.Scop(mirevia.ResourceConfigurator.getInstance().getSCOP(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());
		mirevia.Scol scol = new mirevia.Scol(mirevia.ResourceConfigurator.getInstance().getSCOL(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());
		
		mirevia.Pdb pdb = new mirevia.Pdb(mirevia.ResourceConfigurator.getInstance().getPDB());
		mirevia.Mirevia client = new mirevia.Mirevia();
		
		// Only element 0 of the returned array is printed and passed on.
		ArrayList[] listParameters = (ArrayList[]) client.divideSuperTask(1);
		System.out.println("Task Size: " + listParameters[0].size() + "\tTask Range: " +
				listParameters[0].toString());
		Long startWork = new Long(new java.util.Date().getTime());
		// The task object is not kept; the finish time below is taken as soon as its constructor
		// returns.
		TaskPDBParseTest taskPDBPT = new TaskPDBParseTest(scop, scol, pdb, listParameters[0]);
		
		// Integer division by 60000 reports whole minutes, for example 90000 ms prints 1.
		System.out.println("PDB Parsing test finished in :"
		+ (new java.util.Date().getTime() - time) / (60L * 1000L) + " minutes");
	}

	public static void main(String[] args) {
		new PDBParseTest();

	}

}
