/*
 * Runs one timed parse job. It sets the SCOP, SCOL and PDB locations, prints the resulting
 * settings, and opens Scop and Scol connections with the configured login. It then asks Mirevia to
 * split the work into one chunk and hands the first list to BioJavaTaskPDBParseTest. The PDB
 * location can be overridden with the mirevia.pdb system property.
 */
package mirevia.wrappertest;

import java.util.ArrayList;

public class BioJavaPDBParseTest {

	public BioJavaPDBParseTest() {
		long time = System.currentTimeMillis();
		System.out.println("PDB Parsing test started :" + time + "\n");
		System.out.println("Resource locations:\n");
		
		// If any setter throws, the SCOP location and the exception message are printed, and the
		// run continues with whatever the configurator already holds.
		try {
			mirevia.ResourceConfigurator.setSCOP("jdbc:mysql://db.example/scop");
			mirevia.ResourceConfigurator.setSCOL("jdbc:mysql://db.example/scol_db");
			mirevia.ResourceConfigurator.setPDB(System.getProperty("mirevia.pdb", "http://203.0.113.10/pdb"));
		} catch (Exception e) {
			System.out.println("Scop location " + mirevia.ResourceConfigurator.getInstance().getSCOP());
			System.out.println(e.getMessage());
		}
		
		System.out.println("ScoL DB: " + mirevia.ResourceConfigurator.getInstance().getSCOL());

		System.out.println("Scop DB: " + mirevia.ResourceConfigurator.getInstance().getSCOP());

		System.out.println("PDB data: " + mirevia.ResourceConfigurator.getInstance().getPDB());

		System.out.println("MySQL account: " + mirevia.ResourceConfigurator.getInstance().getLOGIN());
		
		//connect to Scop/ScoL biological database server
		mirevia.Scop scop = new mirevia.Scop(mirevia.ResourceConfigurator.getInstance().getSCOP(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());
		mirevia.Scol scol = new mirevia.Scol(mirevia.ResourceConfigurator.getInstance().getSCOL(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());		
				
		mirevia.Mirevia client = new mirevia.Mirevia();
		
		// Only element 0 of the returned array is printed and processed; its entries become the
		// PDB identifiers the task parses.
		ArrayList[] listParameters = (ArrayList[]) client.divideSuperTask(1);
		System.out.println("Task Size: " + listParameters[0].size() + "\tTask Range: " +
				listParameters[0].toString());
		Long startWork = new Long(new java.util.Date().getTime());
		BioJavaTaskPDBParseTest taskPDBPT = new BioJavaTaskPDBParseTest(scop, scol, listParameters[0]);
		
		// Elapsed milliseconds are integer-divided by 60000, so 150000 ms prints 2 and any run
		// under a minute prints 0.
		System.out.println("PDB Parsing test finished in :"
		+ (new java.util.Date().getTime() - time) / (60L * 1000L) + " minutes");
	}

	public static void main(String[] args) {
		new BioJavaPDBParseTest();

	}

}
