package mirevia.wrappertest;

import java.util.ArrayList;

public class BioJavaPDBParseTest {

	public BioJavaPDBParseTest() {
		// Start time in milliseconds, used at the end for the elapsed time.
		long time = System.currentTimeMillis();
		System.out.println(new StringBuilder("PDB Parsing test started :").append(time).append("\n").toString());
		System.out.println("Resource locations:\n");
		
		// A failing setter is only printed. The run goes on with whatever locations the
		// configurator already holds.
		try {
			mirevia.ResourceConfigurator.setSCOP("jdbc:mysql://db.example/scop");
			mirevia.ResourceConfigurator.setSCOL("jdbc:mysql://db.example/scol_db");
			mirevia.ResourceConfigurator.setPDB("http://203.0.113.10/pdb");
		} catch (Exception e) {
			// Prints the SCOP location in effect after the failure.
			System.out.println(new StringBuilder("Scop location ").append(
					mirevia.ResourceConfigurator.getInstance().getSCOP())
					.toString());
			System.out.println(e.getMessage());
		}
		
		System.out.println(new StringBuilder("ScoL DB: ").append(
				mirevia.ResourceConfigurator.getInstance().getSCOL()).toString());

		System.out.println(new StringBuilder("Scop DB: ").append(
				mirevia.ResourceConfigurator.getInstance().getSCOP())
				.toString());

		System.out.println(new StringBuilder("PDB data: ").append(
				mirevia.ResourceConfigurator.getInstance().getPDB()).toString());

		System.out.println(new StringBuilder("MySQL account: ").append(
				mirevia.ResourceConfigurator.getInstance().getLOGIN())
				.toString());
		
		//connect to Scop/ScoL biological database server
		mirevia.Scop scop = new mirevia.Scop(mirevia.ResourceConfigurator.getInstance().getSCOP(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());
		mirevia.Scol scol = new mirevia.Scol(mirevia.ResourceConfigurator.getInstance().getSCOL(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());		
				
		mirevia.Mirevia client = new mirevia.Mirevia();
		
		// Only the first parameter list is used below.
		ArrayList[] listParameters = (ArrayList[]) client.divideSuperTask(1);
		System.out.println(new StringBuilder("Task Size: ").append(
				listParameters[0].size()).append("\tTask Range: ").append(
				listParameters[0].toString()).toString());
		Long startWork = new Long(new java.util.Date().getTime());
		// The constructor runs the whole task, so the elapsed time printed next includes it.
		BioJavaTaskPDBParseTest taskPDBPT = new BioJavaTaskPDBParseTest(scop, scol, listParameters[0]);
		
		System.out.println(new StringBuilder("PDB Parsing test finished in :")
		.append((new java.util.Date().getTime() - time) / (60L * 1000L)).append(" minutes").toString());
	}

	public static void main(String[] args) {
		new BioJavaPDBParseTest();

	}

}
