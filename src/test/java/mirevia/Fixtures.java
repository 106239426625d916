package mirevia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Test data: the entry 1tst (two chains of six residues in contact, four waters, HELIX and SHEET
 * records), its SCOP and SCOL definitions, and the databases prepare.sh made.
 */
public final class Fixtures {

	static final String ID = "1tst";

	private Fixtures() {
	}

	public static ResourceConfigurator settings() {
		return ResourceConfigurator.getInstance();
	}

	/** The configured PDB_DIR, holding pdb1tst.ent.gz after this call. */
	public static String pdbDir() throws Exception {
		File gz = new File(settings().getPdbDir(), "pdb" + ID + ".ent.gz");
		gz.getParentFile().mkdirs();
		try (InputStream in = resource("pdb1tst.ent"); OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			in.transferTo(out);
		}
		return settings().getPdbDir();
	}

	public static InputStream resource(String name) {
		return Fixtures.class.getResourceAsStream("/" + name);
	}

	public static Connection connect(String db) {
		return Mirevia.dbConnect(db, settings().getLOGIN(), settings().getPASSWD());
	}

	/**
	 * Empties the tables the jobs read and write, and defines 1tst (SCOP A and B, SCOL A1-3)
	 * and 2one (a single SCOP domain, no file).
	 */
	public static void resetDatabases() throws Exception {
		try (Connection con = connect(settings().getMIREVIA()); Statement s = con.createStatement()) {
			for (String table : new String[] { "scop.des", "scop.gene_cache", "scol_175", "domain", "domain_contact",
					"domain_contact_derived", "residue", "domain_residue", "residue_contact", "residue_contact_derived",
					"atom", "atom_contact", "atom_contact_derived", "water_contact", "PDBParsers.psisoft",
					"PDBParsers.biojava" }) {
				s.executeUpdate("DELETE FROM " + table);
			}
			for (String table : new String[] { "all_domain_residue_connection1", "_dom_res_connectMIREVIA", "all_InteractR1",
					"all_InteractR2", "all_OnlyWR1", "all_OnlyWR2", "test_dom_res_connectMIREVIA" }) {
				s.executeUpdate("DROP TABLE IF EXISTS " + table);
			}
			s.executeUpdate("INSERT INTO scop.des VALUES (101, 'px', 'a.1.1.1', 'd1tsta_', '1tst A:'), "
					+ "(102, 'px', 'a.1.1.1', 'd1tstb_', '1tst B:'), (103, 'px', 'a.1.1.1', 'd2onea_', '2one A:'), "
					+ "(10, 'sf', 'a.1.1', '-', 'Globin-like')");
			s.executeUpdate("INSERT INTO scol_175 VALUES (501, '1tst', 'A', '1', '3', 'DOM', 3)");
		}
	}

	public static int count(Connection con, String query) throws Exception {
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(query)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** The SCOP then SCOL definitions of 1tst, in the order ThreadTask pairs them. */
	public static List definitions() {
		List definitions = new ArrayList(settings().getSCOPDatabase().getDomainDefinitions(ID));
		definitions.addAll(new Scol(settings().getSCOL(), settings().getLOGIN(), settings().getPASSWD()).getDomainDefinitions(ID));
		return definitions;
	}

	/** What the action prints on System.out. */
	public static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	/** Runs a main in its own JVM (for the ones that end with System.exit) and returns its output. */
	public static String runMain(Class main, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		if (System.getProperty("mirevia.pdb") != null) command.add("-Dmirevia.pdb=" + System.getProperty("mirevia.pdb"));
		command.add(main.getName());
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return output;
	}
}
