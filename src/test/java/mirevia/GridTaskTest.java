/*
 * Runs Mirevia's grid-task splitting and execution, and ThreadTask's per-definition reading,
 * against the 1tst entry and the 2one definition that has no structure file, then checks the rows
 * left in the contact database. Setup for the whole class writes the gzipped entry and opens one
 * connection to the SCOP database and one to the contact database; every test shares both, and
 * they are closed after the class. Before each test the databases are emptied and refilled with
 * the same definitions. Each test then reads row counts straight from the contact tables after a
 * run.
 */
package mirevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mirevia as a grid task and ThreadTask's per-definition reads, on 1tst and 2one.
 */
public class GridTaskTest {

	/**
	 * Shared by every test. It is opened once in connect and closed once in close, so a test must
	 * not close it itself.
	 */
	private static Connection scop;
	private static Connection contacts;
	/**
	 * Directory holding pdb1tst.ent.gz. It is set once, before any test runs.
	 */
	private static File dir;

	@BeforeClass
	public static void connect() throws Exception {
		// pdbDir must run before the readers are built, because it writes the compressed entry
		// that Mirevia and Pdb open from this directory.
		dir = new File(Fixtures.pdbDir());
		scop = Fixtures.connect(Fixtures.settings().getSCOP());
		contacts = Fixtures.connect(Fixtures.settings().getMIREVIA());
	}

	@AfterClass
	public static void close() throws Exception {
		scop.close();
		contacts.close();
	}

	@Before
	public void reset() throws Exception {
		// Every test asserts absolute row counts. The tables must therefore start empty apart from
		// the 1tst and 2one definitions; otherwise rows stored by an earlier test would add to the
		// counts.
		Fixtures.resetDatabases();
	}

	/** The ids are split in contiguous weighted runs, and each part run as a task stores its contacts. */
	@Test
	public void dividedTasksStoreTheContacts() throws Exception {
		Mirevia mirevia = new Mirevia(scop, dir);
		// Two parts over the two defined ids: 1tst lands in the first part and 2one in the second,
		// in order.
		Serializable[] parts = mirevia.divideSuperTask(2);
		assertEquals(List.of("1tst"), parts[0]);
		assertEquals(List.of("2one"), parts[1]);
		// With the two ids weighted alike, the first of two parts carries half of the work.
		assertEquals(0.5, mirevia.getTaskComputationSize(0), 1e-9);
		assertEquals(3, mirevia.divideSuperTaskList(3).size());
		Parameters five = new Parameters();
		five.addAll(List.of("a", "b", "c", "d", "e"));
		// Five items over three threads. The first part gets only "a" and the last gets "d" and
		// "e", so the parts are contiguous runs and the larger ones come last.
		Serializable[] threads = mirevia.divideSubTask(five, 3);
		assertEquals(List.of("a"), threads[0]);
		assertEquals(List.of("d", "e"), threads[2]);

		// Built from a single id, Mirevia has one part holding that id and reports no computation
		// size (NaN).
		Mirevia single = new Mirevia(Fixtures.ID);
		assertEquals(List.of(Fixtures.ID), single.divideSuperTask(1)[0]);
		assertTrue(Double.isNaN(single.getTaskComputationSize(0)));

		// Running both parts leaves three contact rows for 1tst and three domain rows in all.
		// 2one, with a single definition, adds no contact.
		mirevia.executeTask(parts[0]);
		mirevia.executeTask(parts[1]);
		assertEquals(3, Fixtures.count(contacts, "SELECT COUNT(*) FROM domain_contact WHERE pdb_id = '1tst'"));
		assertEquals(3, Fixtures.count(contacts, "SELECT COUNT(*) FROM domain"));
	}

	/** A thread made from the settings alone works through the list it is given. */
	@Test
	public void threadTaskFromTheSettingsRunsItsList() throws Exception {
		// Built from the directory alone, with only 2one in its list. That entry has a single SCOP
		// domain, so the run prints that it has only one domain instead of pairing anything.
		ThreadTask task = new ThreadTask(new Mirevia(dir), "1", new ArrayList(List.of("2one")));
		assertTrue(Fixtures.printed(task::run).contains("only 1 domains for 2one"));
	}

	/** Each bridging water takes the generated id of its own water_contact row. */
	@Test
	public void insertGivesEachWaterItsOwnRowId() throws Exception {
		Protein protein = new Pdb(dir).getProteinAtoms(Fixtures.ID);
		List definitions = Fixtures.definitions();
		// Pairs the first two definitions, SCOP chains A and B, with the entry's waters.
		DomainContact contact = new ConvexHullPair(Fixtures.ID, protein.getDomain((DomainDefinition) definitions.get(0)),
				protein.getDomain((DomainDefinition) definitions.get(1)), protein.getH2OAtoms()).getDomainContact();
		// insert stores the contact. Per the asserts below, it also sets each bridging water's
		// atom id to the generated id of that water's own water_contact row.
		contact.insert(contacts);
		int waters = 0;
		for (AtomContact ac : (List<AtomContact>) contact.getAtomContacts()) {
			// Only water-mediated (philicW) contacts carry bridging waters.
			if (ac.getType() != AtomContact.philicW) continue;
			for (Atom water : ac.getWaters()) {
				waters++;
				assertEquals(1, Fixtures.count(contacts, "SELECT COUNT(*) FROM water_contact WHERE water_row_id = " + water.getAtomID()
						+ " AND water_id = '" + water.getResidueSerialNumber() + "'"));
			}
		}
		// At least two waters must be checked, so a single id shared by all waters would fail
		// here.
		assertTrue(waters > 1);
	}

	/** checkInteraction opens its own connection to the contact database and stores every pair. */
	@Test
	public void checkInteractionStoresThroughItsOwnConnection() throws Exception {
		// checkInteraction opens its own connection; the test's connection is used only to read
		// the count afterwards.
		Mirevia mirevia = new Mirevia(dir);
		Protein protein = mirevia.getPdbWrapper().getProteinAtoms(Fixtures.ID);
		mirevia.checkInteraction(Fixtures.ID, protein, Fixtures.definitions());
		assertEquals(3, Fixtures.count(contacts, "SELECT COUNT(*) FROM domain_contact WHERE pdb_id = '1tst'"));
	}

	/** Domains read per definition from the .gz file give the same contacts as the whole protein. */
	@Test
	public void checkDomainContactsReadsEachDefinitionFromTheFile() throws Exception {
		Mirevia mirevia = new Mirevia(dir);
		// The empty id list leaves the task nothing to process on its own; the test calls its
		// methods directly.
		ThreadTask task = new ThreadTask(mirevia, "1", mirevia.getPdbWrapper(), new ArrayList());
		List definitions = Fixtures.definitions();
		// Three definitions make three pairs, so read holds one contact per pair. The first entry
		// is the A-B pair, compared below with the whole-protein contact.
		List<DomainContact> read = task.checkDomainContacts(Fixtures.ID, definitions);
		assertEquals(3, read.size());
		Protein protein = mirevia.getPdbWrapper().getProteinAtoms(Fixtures.ID);
		DomainContact whole = new ConvexHullPair(Fixtures.ID, protein.getDomain((DomainDefinition) definitions.get(0)),
				protein.getDomain((DomainDefinition) definitions.get(1)), protein.getH2OAtoms()).getDomainContact();
		assertFalse(read.get(0).getResidueContacts().isEmpty());
		assertEquals(whole.getResidueContacts().size(), read.get(0).getResidueContacts().size());

		// With only the two SCOP definitions there is a single pair, and so a single
		// domain_contact row.
		task.checkInteraction(Fixtures.ID, definitions.subList(0, 2));
		assertEquals(1, Fixtures.count(contacts, "SELECT COUNT(*) FROM domain_contact WHERE pdb_id = '1tst'"));
	}
}
