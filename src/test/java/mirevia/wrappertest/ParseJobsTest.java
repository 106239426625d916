package mirevia.wrappertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import mirevia.Fixtures;
import mirevia.Mirevia;
import mirevia.MySqlDatabaseWrapper;
import mirevia.Pdb;
import mirevia.ResourceConfigurator;
import mirevia.utils.PdbUtil;

/**
 * The parse-timing programs and PdbUtil. A server on this machine's port 80 stands in for
 * http://pdb-server.example/pdb, serving 1tst and the .entries list; the parse-timing programs
 * are pointed at it by the setting mirevia.pdb.
 */
public class ParseJobsTest {

	private static HttpServer server;

	@BeforeClass
	public static void serve() throws Exception {
		System.setProperty("mirevia.pdb", "http://pdb-server.example/pdb");
		byte[] entry = ParseJobsTest.class.getResourceAsStream("/pdb1tst.ent").readAllBytes();
		server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/pdb/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/pdb/".length());
			byte[] body = name.equals(".entries") ? "1tst\t3\t96\n".getBytes() : name.startsWith("1tst") ? entry : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void reset() throws Exception {
		Fixtures.resetDatabases();
	}

	private static List<String> rows(String table) throws Exception {
		List<String> rows = new ArrayList<String>();
		ResourceConfigurator settings = ResourceConfigurator.getInstance();
		try (Connection con = Mirevia.dbConnect("PDBParsers", settings.getLOGIN(), settings.getPASSWD());
				Statement s = con.createStatement();
				ResultSet rs = s.executeQuery("SELECT pdb_id, nr_residues, nr_atoms, nr_hetatoms, nr_water, nr_chains FROM " + table
						+ " ORDER BY nr_atoms DESC, nr_residues DESC")) {
			while (rs.next()) {
				rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getInt(6));
			}
		}
		return rows;
	}

	private static String run(Class main) throws Exception {
		return Fixtures.runMain(main);
	}

	/** Each SCOP and SCOL domain of the served entry gets a psisoft row with its counts. */
	@Test
	public void pdbParseTestStoresEachDomain() throws Exception {
		String printed = run(PDBParseTest.class);
		assertFalse(printed, printed.contains("Failed"));
		assertTrue(printed, printed.contains("PDB data: http://pdb-server.example/pdb\n"));
		// chains A and B: 6 residues, 45 atoms each; SCOL A1-3: SER, LYS, LEU with 6 + 9 + 8 atoms
		assertEquals(List.of("1tst 6 45 0 0 1", "1tst 6 45 0 0 1", "1tst 3 23 0 0 1"), rows("psisoft"));
		assertTrue(new Pdb(ResourceConfigurator.getInstance().getPDB()).getProteinHeader("1tst").startsWith("TEST PROTEIN"));
	}

	/** The BioJava reader also takes chain A's hetero groups (its four waters) into domain A. */
	@Test
	public void bioJavaPdbParseTestStoresEachDomain() throws Exception {
		String printed = run(BioJavaPDBParseTest.class);
		assertFalse(printed, printed.contains("Failed"));
		assertEquals(List.of("1tst 10 49 4 4 1", "1tst 6 45 0 0 1", "1tst 3 23 0 0 1"), rows("biojava"));
	}

	/** The parser test prints the groups and summary counts of pdb1bbz.ent. */
	@Test
	public void bioJavaPdbParserTestPrintsTheSummary() throws Exception {
		File file = new File(BioJavaPDBParserTest.PDB_PATH + "bb/pdb1bbz.ent");
		file.getParentFile().mkdirs();
		try (InputStream in = ParseJobsTest.class.getResourceAsStream("/pdb1tst.ent")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		String printed = run(BioJavaPDBParserTest.class);
		assertTrue(printed, printed.contains("amino 2 LYS"));
		assertTrue(printed.contains("hetatm 101 HOH"));
		assertTrue(printed.contains("\n90 atoms\n0 inserted atoms\n12 residues\n4 water molecules\n4 hetatms\n2 chain(s)\n"));
		assertTrue(Fixtures.printed(BioJavaPDBParserTest::parseAllPDBFiles).startsWith("Parsing directory bb..."));
		assertEquals("", Fixtures.printed(() -> BioJavaPDBParserTest.runPDBParserTest(BioJavaPDBParserTest.PDB_PATH, "pdb1bbz", ".ent")));
	}

	/** setPDB takes a served http location; a wrapper whose connection failed is not alive. */
	@Test
	public void settingsAndWrappersCheckTheirResources() throws Exception {
		ResourceConfigurator.setPDB(ResourceConfigurator.getInstance().getPDB());
		assertFalse(new MySqlDatabaseWrapper("jdbc:mysql://db.example/scop", "nobody", "wrong").isAlive());
	}

	/** PdbUtil prints both alphabets, token before name. */
	@Test
	public void pdbUtilPrintsTheAlphabets() throws Exception {
		String printed = run(PdbUtil.class);
		assertTrue(printed.contains("ANIMO ACIDS:\n"));
		assertTrue(printed.contains("\nW TRP\n"));
		assertTrue(printed.contains("NUCLEOTIDES:\n"));
		assertTrue(printed.contains("\na adenine "));
	}
}
