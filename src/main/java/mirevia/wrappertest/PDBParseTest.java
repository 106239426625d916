package mirevia.wrappertest;

import java.util.ArrayList;

public class PDBParseTest {

	/**
	 * Same flow as BioJavaPDBParseTest, but uses mirevia.Pdb and TaskPDBParseTest.
	 */
	public PDBParseTest() {
		// Start time in milliseconds, used at the end for the elapsed minutes.
		long time = new java.util.Date().getTime();
		System.out.println(
				new StringBuilder("PDB Parsing test started :").append(
						new java.util.Date().toString()).append("\n").toString());
		System.out.println("Resource locations:\n");
		
		// A failing setter is only printed, along with the current SCOP and SCOL locations. The
		// run continues.
		try {
			mirevia.ResourceConfigurator.setSCOP("jdbc:mysql://db.example/scop");
			mirevia.ResourceConfigurator.setSCOL("jdbc:mysql://db.example/scol_db");
			mirevia.ResourceConfigurator.setPDB("http://203.0.113.10/pdb");
		} catch (Exception e) {
			System.out.println(new StringBuilder("Scop location ").append(
					mirevia.ResourceConfigurator.getInstance().getSCOP())
					.toString());
			System.out.println(new StringBuilder("ScoL location ").append(
					mirevia.ResourceConfigurator.getInstance().getSCOL())
					.toString());
			System.out.println(e.getMessage());
		}

		System.out.println(new StringBuilder("Scop DB: ").append(
				mirevia.ResourceConfigurator.getInstance().getSCOP())
				.toString());
		System.out.println(new StringBuilder("ScoL DB: ").append(
				mirevia.ResourceConfigurator.getInstance().getSCOL()).toString());

		System.out.println(new StringBuilder("PDB data: ").append(
				mirevia.ResourceConfigurator.getInstance().getPDB()).toString());

		System.out.println(new StringBuilder("MySQL account: ").append(
				mirevia.ResourceConfigurator.getInstance().getLOGIN())
				.toString());
		//connect to Scop biological database server
		mirevia.Scop scop = new mirevia.Scop(mirevia.ResourceConfigurator.getInstance().getSCOP(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());
		mirevia.Scol scol = new mirevia.Scol(mirevia.ResourceConfigurator.getInstance().getSCOL(), mirevia.ResourceConfigurator
				.getInstance().getLOGIN(), mirevia.ResourceConfigurator.getInstance().getPASSWD());
		
		// Built from the PDB location after the setters above have run.
		mirevia.Pdb pdb = new mirevia.Pdb(mirevia.ResourceConfigurator.getInstance().getPDB());
		mirevia.Mirevia client = new mirevia.Mirevia();
		
		// Only the first parameter list is used below.
		ArrayList[] listParameters = (ArrayList[]) client.divideSuperTask(1);
		System.out.println(new StringBuilder("Task Size: ").append(
				listParameters[0].size()).append("\tTask Range: ").append(
				listParameters[0].toString()).toString());
		Long startWork = new Long(new java.util.Date().getTime());
		// The elapsed time printed next covers whatever this constructor does.
		TaskPDBParseTest taskPDBPT = new TaskPDBParseTest(scop, scol, pdb, listParameters[0]);
		
		System.out.println(new StringBuilder("PDB Parsing test finished in :")
		.append((new java.util.Date().getTime() - time) / (60L * 1000L)).append(" minutes").toString());
	}

	public static void main(String[] args) {
		new PDBParseTest();

	}

}
