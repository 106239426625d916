/*
 * Integration tests for the contact pipeline over the MIREVIA database. The class setup resets the
 * databases once, runs MireviaTest.main on the test PDB directory while capturing what it prints,
 * and opens one connection that every test shares. Each test then checks stored rows, runs
 * NOX_class_run, SQLqueries, MyDomainContact or Superfamily on them, or compares them with values
 * recomputed straight from the pdb files. Several tests change rows in place, such as
 * crystal_packing and structTypeRes_id2, and nothing resets the database between tests.
 */
package mirevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MireviaTest stores the contacts of 1tst once; NOX_class_run, SQLqueries, MyDomainContact and
 * Superfamily then work on what it stored.
 */
public class ContactJobsTest {

	private static Connection con;
	private static String printed;

	@BeforeClass
	public static void storeContacts() throws Exception {
		// Start from empty databases, so the absolute row counts asserted below hold.
		Fixtures.resetDatabases();
		String dir = Fixtures.pdbDir();
		// The captured output is kept for anIdWithOneDomainStoresNothing, which looks in it for
		// the message about 2one.
		printed = Fixtures.printed(() -> MireviaTest.main(new String[] { "1", dir }));
		// Shared by all tests and closed only in close().
		con = Fixtures.connect(Fixtures.settings().getMIREVIA());
	}

	@AfterClass
	public static void close() throws Exception {
		con.close();
	}

	/** The stored pair A-B holds what ConvexHullPair computes for it, row for row. */
	@Test
	public void mireviaTestStoresTheContactsOfEveryDomainPair() throws Exception {
		assertEquals(3, Fixtures.count(con, "SELECT COUNT(*) FROM domain"));
		assertEquals(3, Fixtures.count(con, "SELECT COUNT(*) FROM domain_contact WHERE pdb_id = '1tst'"));

		// The expected contact for A and B is recomputed from the pdb files with ConvexHullPair,
		// independent of what the database holds.
		List definitions = Fixtures.definitions();
		Protein protein = new Pdb(new File(Fixtures.pdbDir())).getProteinAtoms(Fixtures.ID);
		DomainContact expected = new ConvexHullPair(Fixtures.ID, protein.getDomain((DomainDefinition) definitions.get(0)),
				protein.getDomain((DomainDefinition) definitions.get(1)), protein.getH2OAtoms()).getDomainContact();
		// Joins the contact to its derived row and to both domain rows, and picks the pair by
		// origin ids 101 and 102, the same ids the definitions get in
		// noxClassReadsALongPredictOutput.
		try (Statement s = con.createStatement();
				ResultSet rs = s.executeQuery("SELECT dc.domain_contact_id, dc.atom_count_domain1, dc.atom_count_domain2, "
						+ "dc.contact_volume, dcd.contact_sequence_domain1, dcd.contact_sequence_domain2, dcd.contact_type "
						+ "FROM domain_contact dc, domain_contact_derived dcd, domain d1, domain d2 "
						+ "WHERE dcd.domain_contact_id = dc.domain_contact_id AND d1.domain_id = dc.domain_id1 "
						+ "AND d2.domain_id = dc.domain_id2 AND d1.domain_origin_id = 101 AND d2.domain_origin_id = 102")) {
			assertTrue(rs.next());
			int id = rs.getInt(1);
			assertTrue(rs.getInt(2) > 0);
			assertTrue(rs.getDouble(4) > 0);
			assertEquals(expected.getContactSequenceDomainA(), rs.getString(5));
			assertEquals(expected.getContactSequenceDomainB(), rs.getString(6));
			assertEquals(2, rs.getInt(7));
			// Residue contacts must match the recomputed ones in number, and each must have its
			// derived row.
			assertEquals(expected.getResidueContacts().size(),
					Fixtures.count(con, "SELECT COUNT(*) FROM residue_contact WHERE domain_contact_id = " + id));
			assertEquals(expected.getResidueContacts().size(), Fixtures.count(con,
					"SELECT COUNT(*) FROM residue_contact_derived rcd, residue_contact rc WHERE rc.residue_contact_id = rcd.residue_contact_id AND rc.domain_contact_id = " + id));
			// Atom contacts are summed over all recomputed residue contacts, so the stored count
			// is checked for the pair as a whole.
			int atomContacts = expected.getResidueContacts().stream().mapToInt(rc -> rc.getAtomContacts().size()).sum();
			assertEquals(atomContacts, Fixtures.count(con,
					"SELECT COUNT(*) FROM atom_contact ac, residue_contact rc WHERE rc.residue_contact_id = ac.residue_contact_id AND rc.domain_contact_id = " + id));
		}
		assertTrue(Fixtures.count(con, "SELECT COUNT(*) FROM water_contact") > 0);
		// Equal totals mean atom_contact and atom_contact_derived hold the same number of rows.
		assertEquals(Fixtures.count(con, "SELECT COUNT(*) FROM atom_contact"), Fixtures.count(con, "SELECT COUNT(*) FROM atom_contact_derived"));
	}

	/** 2one has one definition only: reported, nothing stored. */
	@Test
	public void anIdWithOneDomainStoresNothing() throws Exception {
		assertTrue(printed.contains("only 1 domains for 2one"));
		assertEquals(0, Fixtures.count(con, "SELECT COUNT(*) FROM domain_contact WHERE pdb_id = '2one'"));
	}

	/** Node 1 of 2 scores the first contact only; node 2 the rest; a rerun finds them scored. */
	@Test
	public void noxClassRunScoresItsPartition() throws Exception {
		try (Statement s = con.createStatement()) {
			// Setting every contact to -1 makes the partition runs below start from the same
			// unscored state.
			s.executeUpdate("UPDATE domain_contact SET crystal_packing = -1");
		}
		NOX_class_run.main(new String[] { "1", "2" });
		// Two rows are still -1 after node 1 of 2, so of the three contacts stored for 1tst that
		// node scored exactly one.
		assertEquals(2, Fixtures.count(con, "SELECT COUNT(*) FROM domain_contact WHERE crystal_packing = -1"));
		NOX_class_run.main(new String[] { "2", "2" });
		// After node 2 every contact holds a score between 0 and 100, as a crystal packing
		// percent.
		assertEquals(0, Fixtures.count(con, "SELECT COUNT(*) FROM domain_contact WHERE crystal_packing = -1 OR crystal_packing > 100"));
		// Min and max are read through count as single integers; their being unequal shows the
		// pairs did not all get the same score.
		assertNotEquals(Fixtures.count(con, "SELECT MIN(crystal_packing) FROM domain_contact"),
				Fixtures.count(con, "SELECT MAX(crystal_packing) FROM domain_contact"));

		// Columns 21 to 26 hold the chain and residue number; the domain file for A:1-3 must list
		// residues 1, 2 and 3 in order and end in the TER line that extractDomain appends.
		List<String> lines = Files.readAllLines(new File(Fixtures.settings().getINPUTdir(), "1tstA1:3.pdb").toPath());
		assertEquals("TER", lines.get(lines.size() - 1));
		assertEquals(List.of("A   1", "A   2", "A   3"), lines.subList(0, lines.size() - 1).stream()
				.map(l -> l.substring(21, 26)).distinct().collect(Collectors.toList()));
		assertTrue(Fixtures.printed(() -> {
			try {
				// A run over the whole set (node 1 of 1) finds every contact already scored and
				// reports it.
				NOX_class_run.main(new String[] { "1", "1" });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).contains("Already calculated;"));
	}

	/** A predict run that prints more than a pipe holds is read to its end, not waited on forever. */
	@Test(timeout = 60000)
	public void noxClassReadsALongPredictOutput() throws Exception {
		Path predict = Paths.get("/home/lab/researcher/Software/NOXclass/python_scripts/predict.py");
		// The predict script is swapped for a shell script, and the finally block always moves the
		// saved one back.
		Path saved = Files.move(predict, predict.resolveSibling("predict.py.saved"), StandardCopyOption.REPLACE_EXISTING);
		try {
			// 20000 lines come before the result line, more than a pipe buffer holds; the 60
			// second timeout fails the test if the reader blocks, and 42.50 must be parsed from
			// the last line.
			Files.writeString(predict, "#!/bin/sh\nyes 'reading the domains' | head -n 20000\necho 'Type   % crystal packing % 42.50 %'\n");
			predict.toFile().setExecutable(true);
			assertEquals(42.5, new NOX_class(new DomainDefinition(Fixtures.ID, "SCOP", 101, NOX_class_run.getLimits("1tst A:")),
					new DomainDefinition(Fixtures.ID, "SCOP", 102, NOX_class_run.getLimits("1tst B:"))).getCrystalPackingPercent(), 0);
		} finally {
			Files.move(saved, predict, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** A definition in two parts on one chain writes both parts and records the gap between them. */
	@Test
	public void aTwoPartDomainRecordsItsGap() throws Exception {
		// Two parts on chain A, residues 1 to 2 and 5 to 6, leave one gap that begins at 2 and
		// ends at 5.
		ScopDefinition dd = new ScopDefinition(Fixtures.ID, NOX_class_run.getLimits("1tst A:1-2,A:5-6"), 0, null, null, null);
		NOX_class.createPdb4DomainDefinition(dd);
		assertEquals(1, dd.getSequenceGaps().size());
		assertEquals(2, dd.getSequenceGaps().get(0).getBeginGap());
		assertEquals(5, dd.getSequenceGaps().get(0).getEndGap());
		// Four letters, one for each of residues 1, 2, 5 and 6.
		assertEquals("SKDL", dd.getSequence().toString());
		List<String> lines = Files.readAllLines(new File(Fixtures.settings().getINPUTdir(), dd.getPdbChain()).toPath());
		assertEquals(List.of("A   1", "A   2", "A   5", "A   6"), lines.stream().filter(l -> l.startsWith("ATOM"))
				.map(l -> l.substring(21, 26)).distinct().collect(Collectors.toList()));
	}

	/**
	 * The first pass builds every derived table from the stored residue contacts; a second residue
	 * made 'none' here is left out of all_InteractR2.
	 */
	@Test
	public void sqlQueriesBuildsTheDerivedTables() throws Exception {
		// The smallest residue_id2 is marked 'none' before SQLqueries runs, so that residue must
		// be missing from all_InteractR2.
		int none = Fixtures.count(con, "SELECT MIN(residue_id2) FROM residue_contact");
		try (Statement s = con.createStatement()) {
			s.executeUpdate("UPDATE residue_contact SET structTypeRes_id2 = 'none' WHERE residue_id2 = " + none);
		}
		new SQLqueries();
		assertEquals(0, Fixtures.count(con, "SELECT COUNT(*) FROM all_InteractR2 WHERE residue_id2 = " + none));
		int residueContacts = Fixtures.count(con, "SELECT COUNT(*) FROM residue_contact");
		assertTrue(residueContacts > 0);
		// Both connection tables get one row per residue contact.
		assertEquals(residueContacts, Fixtures.count(con, "SELECT COUNT(*) FROM _dom_res_connectMIREVIA"));
		assertEquals(residueContacts, Fixtures.count(con, "SELECT COUNT(*) FROM test_dom_res_connectMIREVIA"));
		assertTrue(Fixtures.count(con, "SELECT COUNT(*) FROM all_InteractR1") > 0);
		for (String table : new String[] { "all_InteractR2", "all_OnlyWR1", "all_OnlyWR2" }) {
			// Only existence is checked here: the count query throws if the table is missing.
			Fixtures.count(con, "SELECT COUNT(*) FROM " + table);
		}
		assertEquals(0, Fixtures.count(con, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'user_jt_psi' "
				+ "AND table_name = 'all_domain_residue_connection1'"));
	}

	/** MyDomainContact reads back the residue contacts stored for A and B, with their atom contacts. */
	@Test
	public void myDomainContactReadsTheStoredContactBack() throws Exception {
		List definitions = Fixtures.definitions();
		Protein protein = new Pdb(new File(Fixtures.pdbDir())).getProteinAtoms(Fixtures.ID);
		Domain a = protein.getDomain((DomainDefinition) definitions.get(0));
		Domain b = protein.getDomain((DomainDefinition) definitions.get(1));
		// The stored domain ids are set on the domains, so MyDomainContact can find the contact
		// stored for them.
		a.setDomainID(Fixtures.count(con, "SELECT domain_id FROM domain WHERE domain_origin_id = 101"));
		b.setDomainID(Fixtures.count(con, "SELECT domain_id FROM domain WHERE domain_origin_id = 102"));
		List<ResidueContact> read = new MyDomainContact(Fixtures.ID, a, b, con).getResidueContacts();
		assertEquals(Fixtures.count(con, "SELECT COUNT(*) FROM residue_contact rc, domain_contact dc WHERE rc.domain_contact_id = dc.domain_contact_id "
				+ "AND dc.domain_id1 = " + a.getDomainID() + " AND dc.domain_id2 = " + b.getDomainID()), read.size());
		// Consecutive pairs compare as non-decreasing, so the list comes back sorted by compareTo.
		for (int i = 1; i < read.size(); i++) {
			assertTrue(read.get(i - 1).compareTo(read.get(i)) <= 0);
		}
		// With the domains swapped, the same number of residue contacts is read.
		assertEquals(read.size(), new MyDomainContact(Fixtures.ID, b, a, con).getResidueContacts().size());
	}

	/** Superfamily reads SCCS, description and id from SCOP and caches gene names once. */
	@Test
	public void superfamilyLooksUpAndCaches() throws Exception {
		Superfamily byId = new Superfamily(10);
		assertEquals("a.1.1", byId.getSCCS());
		assertEquals("Globin-like", byId.getDescription());
		assertEquals(10, new Superfamily("a.1.1").getID());
		assertEquals(0.5, new Superfamily(10, 0.5).getEvalue(), 0);
		Scop scop = new Scop("jdbc:mysql://db.example/scop", "guest", "PASSWORD");
		// The first store of a gene name prints nothing and adds one gene_cache row; the second
		// store of the same pair is expected to fail and print a message.
		assertEquals("", Fixtures.printed(() -> byId.setGeneName("HBA1", scop)));
		assertEquals(1, Fixtures.count(con, "SELECT COUNT(*) FROM scop.gene_cache WHERE sf_id = 10 AND gene_name = 'HBA1'"));
		assertTrue(Fixtures.printed(() -> byId.setGeneName("HBA1", scop)).contains("Caching of HBA1 failed."));
	}
}
