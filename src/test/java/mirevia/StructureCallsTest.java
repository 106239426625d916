/*
 * Tests the PDB readers, the protein and domain model, the bounding-shape intersection methods,
 * the contact finders and the writers on the 1tst entry. Helpers recompute boxes, overlaps,
 * volumes, surfaces, centroids and atom counts from the coordinates, so each method's result is
 * checked against an expected value derived independently. The interaction threshold and the PDB
 * extension are static settings shared with later tests; every test that changes either one
 * restores it in a finally block. The gzipped entry is written once before the class, and readers
 * and proteins are built anew where a test needs unchanged atoms.
 */
package mirevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mirevia.geometry.ConvexHull;
import mirevia.geometry.Polygon;
import mirevia.geometry.Vertex;

public class StructureCallsTest {

	private static final String ID = Fixtures.ID;
	private static final double EPS = 1e-9;
	/**
	 * Directory holding the gzipped entry, set once before any test runs.
	 */
	private static String dir;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void writeEntry() throws Exception {
		dir = Fixtures.pdbDir();
	}

	private static Pdb pdb() {
		return new Pdb(new File(dir));
	}

	private static Protein protein() {
		return pdb().getProteinAtoms(ID);
	}

	/**
	 * Builds a definition with the given origin id from a limit such as "A:" or "A:1-2,A:5-6". The
	 * entry id is put first, in the same form as the scop.des descriptions ("1tst A:").
	 */
	private static DomainDefinition def(String limits, int id) {
		return new DomainDefinition(ID, "SCOP", id, NOX_class_run.getLimits(ID + " " + limits));
	}

	/** Fresh chain domains A and B (interaction flags live on the atoms). */
	private static Domain[] pair() {
		Protein p = protein();
		return new Domain[] { p.getDomain(def("A:", 101)), p.getDomain(def("B:", 102)) };
	}

	/** The ATOM and HETATM lines of the test entry. */
	private static List<String> records() throws Exception {
		try (InputStream in = Fixtures.resource("pdb1tst.ent");
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
			// Keeps file order and includes the HETATM water lines. assertAtoms compares atoms by
			// position, so this order is the one the reader must produce.
			return r.lines().filter(l -> l.startsWith("ATOM") || l.startsWith("HETATM")).collect(Collectors.toList());
		}
	}

	/**
	 * Checks atoms against PDB lines pair by pair, using fixed columns: serial 7-11, atom name
	 * 13-16, chain 22, and x, y, z in 8-character fields from column 31. getType is true only for
	 * ATOM lines. Coordinates use a delta of 0 because both sides parse the same text.
	 */
	private static void assertAtoms(List<String> lines, List atoms) {
		assertEquals(lines.size(), atoms.size());
		for (int i = 0; i < lines.size(); i++) {
			String l = lines.get(i);
			Atom a = (Atom) atoms.get(i);
			assertEquals(l, l.substring(6, 11).trim(), a.getAtomSerialNumber());
			assertEquals(l, l.substring(12, 16).trim(), a.getElement());
			assertEquals(l, l.substring(21, 22), a.getChainID());
			assertEquals(l, l.startsWith("ATOM"), a.getType());
			assertEquals(l, Double.parseDouble(l.substring(30, 38)), a.getx(), 0);
			assertEquals(l, Double.parseDouble(l.substring(38, 46)), a.gety(), 0);
			assertEquals(l, Double.parseDouble(l.substring(46, 54)), a.getz(), 0);
		}
	}

	/**
	 * Centroid: adds every atom to a zero vertex, then scales by 1/n. Callers pass non-empty
	 * lists.
	 */
	private static Vertex mean(List<Atom> atoms) {
		Vertex m = new Vertex();
		atoms.forEach(m::add);
		m.scalar(1.0 / atoms.size());
		return m;
	}

	/** {xmin, xmax, ymin, ymax, zmin, zmax} of the atoms, grown by g. */
	private static double[] box(List atoms, double g) {
		// Each minimum starts at MAX_VALUE and each maximum at -MAX_VALUE, so the first atom sets
		// both. Example: x values 0 and 3 with g = 1 give x from -1 to 4.
		double[] b = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Object o : atoms) {
			double[] c = ((Vertex) o).getCoords();
			for (int k = 0; k < 3; k++) {
				b[2 * k] = Math.min(b[2 * k], c[k] - g);
				b[2 * k + 1] = Math.max(b[2 * k + 1], c[k] + g);
			}
		}
		return b;
	}

	/**
	 * Takes the larger minimum and the smaller maximum on each axis. Example: [0,4] and [2,7] give
	 * [2,4]. Boxes that do not meet give min > max, which volume and surface turn into 0.
	 */
	private static double[] overlap(double[] a, double[] b) {
		double[] c = new double[6];
		for (int k = 0; k < 3; k++) {
			c[2 * k] = Math.max(a[2 * k], b[2 * k]);
			c[2 * k + 1] = Math.min(a[2 * k + 1], b[2 * k + 1]);
		}
		return c;
	}

	/**
	 * A negative extent on any axis clamps to 0, so boxes that do not meet have volume 0.
	 */
	private static double volume(double[] c) {
		return Math.max(0, c[1] - c[0]) * Math.max(0, c[3] - c[2]) * Math.max(0, c[5] - c[4]);
	}

	private static double surface(double[] c) {
		double x = c[1] - c[0], y = c[3] - c[2], z = c[5] - c[4];
		// Returns 0 unless all three extents are positive. Example: extents 3, 2 and 4 give
		// 2*(6+8+12) = 52.
		return x > 0 && y > 0 && z > 0 ? 2 * (x * y + x * z + y * z) : 0;
	}

	/**
	 * The box is closed, so atoms lying exactly on a face count as inside.
	 */
	private static int inside(List atoms, double[] c) {
		int n = 0;
		for (Object o : atoms) {
			Vertex v = (Vertex) o;
			if (v.getx() >= c[0] && v.getx() <= c[1] && v.gety() >= c[2] && v.gety() <= c[3] && v.getz() >= c[4] && v.getz() <= c[5]) n++;
		}
		return n;
	}

	/**
	 * Returns the previous value so that callers can restore it in finally; the threshold is
	 * static and would otherwise leak into later tests.
	 */
	private static double withThreshold(double t) {
		double old = Threshold.InteractingDistance;
		Threshold.setInteractingDistance(t);
		return old;
	}

	/** Catches a broken gzip/compress/plain reader or header parser: all three give the file's 94 atoms and its text. */
	@Test
	public void pdbReadsGzCompressAndPlainEntriesAlike() throws Exception {
		List<String> lines = records();
		// 94 records: 45 ATOM lines per chain plus 4 waters.
		assertEquals(94, lines.size());
		// Writes .Z and plain copies beside the .gz file so each format can be read by switching
		// the extension.
		Path z = Paths.get(dir, "pdb" + ID + ".ent.Z");
		Path plain = Paths.get(dir, "pdb" + ID + ".ent");
		try (InputStream a = Fixtures.resource("pdb1tst.ent.Z"); InputStream b = Fixtures.resource("pdb1tst.ent")) {
			Files.copy(a, z, StandardCopyOption.REPLACE_EXISTING);
			Files.copy(b, plain, StandardCopyOption.REPLACE_EXISTING);
		}
		try {
			for (String ext : new String[] { ".ent.gz", ".ent.Z", ".ent" }) {
				// The extension decides which of the three files pdb() opens. It is reset to
				// .ent.gz in finally, because later tests expect the gzipped file.
				ResourceConfigurator.setPdbExtension(ext);
				Protein p = pdb().getProteinAtoms(ID);
				assertNotNull(ext, p);
				assertAtoms(lines, p.getAtoms());
				assertEquals(ext, "TEST PROTEIN\nTWO CHAINS IN CONTACT FOR THE DOMAIN CONTACT TESTS\n", pdb().getProteinHeader(ID));
			}
		} finally {
			ResourceConfigurator.setPdbExtension(".ent.gz");
			Files.deleteIfExists(z);
			Files.deleteIfExists(plain);
		}
	}

	/** Catches getDomainAtoms taking atoms of the wrong chain, waters or the wrong range. */
	@Test
	public void pdbDomainAtomsAreChainAOnly() throws Exception {
		Domain d = pdb().getDomainAtoms(ID, def("A:", 101));
		// Only chain A's ATOM lines are expected; the waters are HETATM records.
		List<String> chainA = records().stream().filter(l -> l.startsWith("ATOM") && l.charAt(21) == 'A').collect(Collectors.toList());
		assertEquals(45, chainA.size());
		assertAtoms(chainA, d.getAtomsVector());
		assertEquals(101, d.getDomainOriginID());
		assertEquals(6, d.getNoResidues());
	}

	/** Catches wrong residue grouping or chain selection in Protein and its domains. */
	@Test
	public void proteinSplitsIntoChainDomainsResiduesAndWaters() throws Exception {
		Protein p = protein();
		assertEquals(new TreeSet<String>(List.of("A", "B")), p.getChainIDs());
		for (String chain : new String[] { "A", "B" }) {
			Domain d = p.getDomain(def(chain + ":", 101));
			assertEquals(6, d.getNoResidues());
			assertEquals(45, d.getNoAtoms());
			assertEquals(1, d.getNoChains());
			assertEquals(0, d.getNoWaterMolecules());
			assertTrue(((List<Atom>) d.getAtomsVector()).stream().allMatch(a -> a.getChainID().equals(chain)));
		}
		List<String> waters = p.getH2OAtoms().stream().map(Atom::getAtomSerialNumber).collect(Collectors.toList());
		// The four HETATM records, serials 93 to 96, are the waters.
		assertEquals(List.of("93", "94", "95", "96"), waters);
		List<Residue> residues = p.getResidues();
		// 16 residues: six per chain plus one for each of the four waters. Each residue may hold
		// only atoms carrying its own number.
		assertEquals("residues " + residues, 16, residues.size());
		for (Residue r : residues) {
			assertTrue(r.toString(), r.getAtoms().stream().allMatch(a -> a.getResidueSerialNumber().equals(r.getNumber())));
		}
	}

	/**
	 * Catches a blank line aborting the read, a second part that reads nothing once the first pass
	 * stopped at MODEL 2, and an anonymous range that keeps only the first atom of its end residue.
	 */
	@Test
	public void pdbDomainAtomsReadEveryPartOfAMultiModelFile() throws Exception {
		List<String> lines = records();
		// A two-model file with a blank line after the first atom. The second model repeats every
		// record, so the reader must return model 1 only while still reading past the blank line.
		List<String> file = new ArrayList<String>(List.of("MODEL        1", lines.get(0), ""));
		file.addAll(lines.subList(1, lines.size()));
		file.addAll(List.of("ENDMDL", "MODEL        2"));
		file.addAll(lines);
		file.addAll(List.of("ENDMDL", "END"));
		Path plain = Paths.get(dir, "pdb" + ID + ".ent");
		Files.write(plain, file);
		try {
			ResourceConfigurator.setPdbExtension(".ent");
			// Two ranges of chain A, residues 1-2 and 5-6. The expected atoms come from the single
			// copy of the records, so nothing from model 2 may be added.
			Domain twoParts = pdb().getDomainAtoms(ID, def("A:1-2,A:5-6", 101));
			assertAtoms(lines.stream().filter(l -> l.charAt(21) == 'A' && List.of(1, 2, 5, 6).contains(Integer.parseInt(l.substring(22, 26).trim())))
					.collect(Collectors.toList()), twoParts.getAtomsVector());
			// A range with no chain covers both chains, and every atom of end residue 2 must be
			// kept, not only its first one.
			Domain anonymous = pdb().getDomainAtoms(ID, def("1-2", 101));
			assertAtoms(lines.stream().filter(l -> l.startsWith("ATOM") && Integer.parseInt(l.substring(22, 26).trim()) <= 2)
					.collect(Collectors.toList()), anonymous.getAtomsVector());
		} finally {
			ResourceConfigurator.setPdbExtension(".ent.gz");
			Files.deleteIfExists(plain);
		}
	}

	/** Catches HELIX/SHEET ranges landing on the wrong atoms, and a wrong sequence. */
	@Test
	public void secondaryStructureAndSequenceFollowTheRecords() {
		Protein p = protein();
		for (Object o : p.getAtoms()) {
			Atom a = (Atom) o;
			int n = Integer.parseInt(a.getResidueSerialNumber());
			// ATOM records of residues 2 to 4 carry HELIX in chain A and SHEET in chain B; every
			// other atom, waters included, has no secondary structure.
			String ss = n >= 2 && n <= 4 && a.getType() ? (a.getChainID().equals("A") ? "HELIX" : "SHEET") : null;
			assertEquals(a.toString(), ss, a.getSS());
		}
		// The protein's sequence is chain A's six residues followed by chain B's six.
		assertEquals("SKLSDLDSLKSL", p.getSequence().seqString());
		Domain[] ab = pair();
		assertEquals("SKLSDL", ab[0].getSequence());
		assertEquals("DSLKSL", ab[1].getSequence());
	}


	/** A side-chain pseudo-atom sits at the mean of its residue's side-chain atoms, not at the origin. */
	@Test
	public void scaPseudoAtomSitsAtTheSideChainMean() {
		java.util.Vector<Atom> atoms = new java.util.Vector<Atom>();
		String[] names = { "N", "CA", "C", "O", "CB", "OG" };
		for (int r = 1; r <= 2; r++) {
			for (int i = 0; i < names.length; i++) {
				// Two serines with x = 4r + i, y = 2i, z = 1. For residue 1 the side-chain atoms
				// CB (i=4) and OG (i=5) sit at (8,8,1) and (9,10,1), so their mean is (8.5, 9, 1).
				atoms.add(new Atom("" + (10 * r + i), "" + r, "A", names[i], "SER", 4.0 * r + i, 2.0 * i, 1.0, true, null, 20.0));
			}
		}
		List<Atom> sca = new Protein(ID, 0, atoms).getSCADomain(def("A:", 101)).getAtomsVector();
		Atom first = sca.stream().filter(a -> a.getElement().equals("SCA")).findFirst().get();
		assertEquals("1", first.getResidueSerialNumber());
		assertEquals(0, Vertex.distance(new Vertex(8.5, 9.0, 1.0), first), EPS);
	}

	/** Catches a side chain placed at the origin, or a NaN pseudo-atom, for residues without side-chain atoms. */
	@Test
	public void residuesWithoutSideChainAtomsKeepTheirPlace() {
		java.util.Vector<Atom> atoms = new java.util.Vector<Atom>();
		String[] names = { "N", "CA", "C", "O" };
		for (int r = 1; r <= 2; r++) {
			for (int i = 0; i < names.length; i++) {
				// Glycines with no side-chain atoms at x = 20r + i, so residue 1 spans x 20-23 and
				// residue 2 spans x 40-43, at least 17 apart.
				atoms.add(new Atom("" + (10 * r + i), "" + r, "A", names[i], "GLY", 20.0 * r + i, 1.0, 1.0, true, null, 20.0));
			}
		}
		Residue first = new Residue(atoms.subList(0, 4)), second = new Residue(atoms.subList(4, 8));
		assertFalse(first.interacts(second));
		// Prepends a serine, residue 0, that has a CB atom. The domain then mixes residues with
		// and without side chains, and no pseudo-atom may come out NaN.
		atoms.addAll(0, List.of(new Atom("1", "0", "A", "N", "SER", 0, 0, 0, true, null, 20.0),
				new Atom("2", "0", "A", "CA", "SER", 1, 0, 0, true, null, 20.0), new Atom("3", "0", "A", "CB", "SER", 1, 1, 0, true, null, 20.0)));
		List<Atom> sca = new Protein(ID, 0, atoms).getSCADomain(def("A:", 101)).getAtomsVector();
		assertTrue(sca.toString(), sca.stream().noneMatch(a -> Double.isNaN(a.getx())));
	}

	/** Catches equal residues hashing apart, and a residue-list domain that cannot find its residues by id. */
	@Test
	public void residuesAreFoundByKeyAndById() {
		List<Residue> residues = new ArrayList<Residue>();
		for (Object o : protein().getResidues()) {
			Residue r = (Residue) o;
			// Chain A amino acids only; water residues are left out.
			if (r.getChain().equals("A") && !r.isHetResidue()) residues.add(r);
		}
		// Three inputs but two set elements: the hand-built residue must be equal to, and hash
		// alike with, one of the two residues read from the file.
		assertEquals(2, new HashSet<Residue>(List.of(residues.get(0), new Residue("SER", "1", "a"), residues.get(1))).size());
		residues.get(1).setResidueID(7);
		// A domain built from a residue list must return the very same residue object for the id
		// set on it.
		assertSame(residues.get(1), new Domain(101, residues).getResidueFromID(7));
	}

	/** Catches a hull that stays cached after the atoms changed and no hull can be built for them. */
	@Test
	public void domainHullIsNullWhenItsAtomsAreFlat() {
		List<Atom> atoms = new java.util.Vector<Atom>();
		// A square at z = 0 plus an apex at z = 5 forms a pyramid, which has a hull.
		double[][] xyz = { { 0, 0, 0 }, { 4, 0, 0 }, { 0, 4, 0 }, { 4, 4, 0 }, { 2, 2, 5 } };
		for (int i = 0; i < xyz.length; i++) {
			atoms.add(new Atom("" + i, "" + i, "A", "CA", "GLY", xyz[i][0], xyz[i][1], xyz[i][2], true, null, 20.0));
		}
		Domain d = new Domain("SCOP", 101, atoms, true);
		assertNotNull(d.getConvexHull());
		BoundingBox flat = new BoundingBox();
		// The box spans z from -1 to 1, so only the four coplanar base points stay. Those points
		// have no solid hull, so the hull must be null rather than the earlier pyramid.
		flat.setBoundingBox(-1, 5, -1, 5, -1, 1);
		d.deleteAtoms(flat);
		assertEquals(4, d.getNoAtoms());
		assertEquals(null, d.getConvexHull());
	}

	/** Catches an intersection wider than the inner box when one range lies inside the other, and a sphere volume other than 4/3 pi r^3. */
	@Test
	public void boundingShapesMeasureNestedBoxesAndSpheres() {
		BoundingBox outer = new BoundingBox(), inner = new BoundingBox(), c = new BoundingBox();
		outer.setBoundingBox(0, 10, 0, 10, 0, 10);
		// Inner lies inside outer, so in either argument order the intersection is inner itself:
		// volume 3*2*4 = 24, surface 2*(6+12+8) = 52.
		inner.setBoundingBox(2, 5, 1, 3, 4, 8);
		c.intersection(outer, inner);
		assertEquals(3 * 2 * 4, c.getVolume(), EPS);
		c.intersection(inner, outer);
		assertEquals(2 * (3 * 2 + 3 * 4 + 2 * 4), c.getSurface(), EPS);
		BoundingSphere sphere = new BoundingSphere();
		// Radius 2, so the volume is 4/3 * pi * 8, about 33.51.
		sphere.setBoundingSphere(1, 2, 3, 2);
		assertEquals(4.0 / 3.0 * Math.PI * 8, sphere.getVolume(), EPS);
	}

	/** Catches a wrong residue side-chain centre: interacts must switch exactly at the centre distance. */
	@Test
	public void residueInteractsThroughSideChainCentres() {
		Map<String, Residue> byKey = new HashMap<String, Residue>();
		for (Object o : protein().getResidues()) {
			Residue r = (Residue) o;
			byKey.put(r.getChain() + r.getNumber(), r);
		}
		Residue lys = byKey.get("A2"), ser = byKey.get("B2");
		Vertex scA = mean(lys.getAtoms().stream().filter(Atom::isSideChain).collect(Collectors.toList()));
		Vertex scB = mean(ser.getAtoms().stream().filter(Atom::isSideChain).collect(Collectors.toList()));
		Atom caA = lys.getAtoms().stream().filter(Atom::isCarbonAlpha).findFirst().get();
		Atom caB = ser.getAtoms().stream().filter(Atom::isCarbonAlpha).findFirst().get();
		double d = Vertex.distance(scA, scB);
		// The side-chain centres are closer than any CA-CA or CA-to-centre pair by more than 1, so
		// at thresholds of d plus or minus 0.01 only the centre distance can decide the result.
		assertTrue(Math.min(Vertex.distance(caA, caB), Math.min(Vertex.distance(caA, scB), Vertex.distance(scA, caB))) > d + 1);
		double old = withThreshold(d + 0.01);
		try {
			assertTrue(lys.interacts(ser));
			Threshold.setInteractingDistance(d - 0.01);
			assertFalse(lys.interacts(ser));
		} finally {
			Threshold.setInteractingDistance(old);
		}
	}

	/** Catches a wrong box intersection volume, surface or atom count for two partly overlapping chains. */
	@Test
	public void boundingBoxPairMatchesGrownAtomBoxes() {
		double old = withThreshold(1.0);
		try {
			Domain[] ab = pair();
			// At threshold 1.0 each domain's box is expected to grow by 1 on every side before the
			// two are intersected.
			double[] c = overlap(box(ab[0].getAtomsVector(), 1.0), box(ab[1].getAtomsVector(), 1.0));
			BoundingBoxPair bp = new BoundingBoxPair(ab[0], ab[1]);
			assertEquals(volume(c), bp.getIntersectionVolume(), 1e-6);
			assertEquals(surface(c), bp.getIntersectionSurface(), 1e-6);
			assertEquals(inside(ab[0].getAtomsVector(), c), bp.getIntersectionAtomsA());
			assertEquals(inside(ab[1].getAtomsVector(), c), bp.getIntersectionAtomsB());
			// The chains only partly overlap, so the counts must fall strictly between none and
			// all 45 atoms.
			assertTrue(bp.getIntersectionAtomsA() > 0 && bp.getIntersectionAtomsA() < 45);
		} finally {
			Threshold.setInteractingDistance(old);
		}
	}


	/** Catches wrong sphere atom counts or a wrong sphere-sphere intersection (lens) volume. */
	@Test
	public void boundingSpherePairMatchesGrownSpheres() {
		double old = withThreshold(1.0);
		try {
			Domain[] ab = pair();
			List<Atom> a = ab[0].getAtomsVector(), b = ab[1].getAtomsVector();
			Vertex ca = mean(a), cb = mean(b);
			// Each sphere is centred at its domain's atom mean, with radius equal to the farthest
			// atom's distance plus the threshold. An atom counts when it lies strictly inside the
			// other domain's sphere.
			double ra = a.stream().mapToDouble(x -> Vertex.distance(x, ca)).max().getAsDouble() + 1.0;
			double rb = b.stream().mapToDouble(x -> Vertex.distance(x, cb)).max().getAsDouble() + 1.0;
			BoundingSpherePair sp = new BoundingSpherePair(ab[0], ab[1]);
			assertEquals(a.stream().filter(x -> Vertex.distance(x, cb) < rb).count(), sp.getIntersectionAtomsA());
			assertEquals(b.stream().filter(x -> Vertex.distance(x, ca) < ra).count(), sp.getIntersectionAtomsB());
			double d = Vertex.distance(ca, cb);
			// The spheres must meet without one containing the other, which is the only case where
			// the lens formula below applies.
			assertTrue(d > Math.abs(ra - rb) && d < ra + rb);
			// Volume of the lens shared by spheres of radii ra and rb whose centres are d apart.
			// Example: ra = rb = d = 1 gives pi * 1 * (1+2-3+2+6-3) / 12 = 5pi/12, about 1.309.
			double lens = Math.PI * Math.pow(ra + rb - d, 2)
					* (d * d + 2 * d * rb - 3 * rb * rb + 2 * d * ra + 6 * rb * ra - 3 * ra * ra) / (12 * d);
			// Relative tolerance, since the lens volume can be large.
			assertEquals(lens, sp.getIntersectionVolume(), 1e-6 * lens);
		} finally {
			Threshold.setInteractingDistance(old);
		}
	}


	/** Catches a PCA that is not a rigid rotation onto uncorrelated axes, or boxes not taken after it. */
	@Test
	public void boundingBoxPcaPairRotatesRigidlyThenBoxes() {
		double old = withThreshold(1.0);
		try {
			Domain[] ab = pair();
			List<Atom> all = new ArrayList<Atom>(ab[0].getAtomsVector());
			all.addAll(ab[1].getAtomsVector());
			// Sum of each atom's distances to atom 0 (chain A) and atom 50 (chain B), taken before
			// construction. A rigid rotation keeps these sums, and the pair moves the atoms
			// themselves.
			double[] before = all.stream().mapToDouble(x -> Vertex.distance(x, all.get(0)) + Vertex.distance(x, all.get(50))).toArray();
			BoundingBoxPcaPair pp = new BoundingBoxPcaPair(ab[0], ab[1]);
			for (int i = 0; i < all.size(); i++) {
				assertEquals(before[i], Vertex.distance(all.get(i), all.get(0)) + Vertex.distance(all.get(i), all.get(50)), 1e-9);
			}
			Vertex m = mean(all);
			for (int j = 0; j < 3; j++) {
				for (int k = j + 1; k < 3; k++) {
					final int jj = j, kk = k;
					// After rotating onto principal axes, every off-diagonal covariance of the
					// atoms about their mean must vanish.
					double cov = all.stream().mapToDouble(x -> (x.getCoords()[jj] - m.getCoords()[jj]) * (x.getCoords()[kk] - m.getCoords()[kk])).sum();
					assertEquals(0, cov / all.size(), 1e-9);
				}
			}
			// Computed after construction, so the expected boxes are taken on the rotated
			// coordinates.
			double[] c = overlap(box(ab[0].getAtomsVector(), 1.0), box(ab[1].getAtomsVector(), 1.0));
			assertEquals(volume(c), pp.getIntersectionVolume(), 1e-6);
			assertEquals(inside(ab[0].getAtomsVector(), c), pp.getIntersectionAtomsA());
			assertEquals(inside(ab[1].getAtomsVector(), c), pp.getIntersectionAtomsB());
		} finally {
			Threshold.setInteractingDistance(old);
		}
	}

	/** Catches iteration that does not trim the domains to a stable box intersection. */
	@Test
	public void iterativeBboxPairConvergesOnItsOwnIntersection() {
		double old = withThreshold(3.0);
		try {
			Domain[] ab = pair();
			// Iterating trims both domains in place. Each must end with fewer than 45 atoms, all
			// of them inside the final intersection. Recomputing the overlap from the remaining
			// atoms grown by 3 must then reproduce the same count, volume and surface, so the
			// result is a fixed point.
			IterativeBboxPair it = new IterativeBboxPair(ab[0], ab[1]);
			assertTrue(ab[0].getNoAtoms() < 45 && ab[1].getNoAtoms() < 45);
			assertEquals(ab[0].getNoAtoms(), it.getIntersectionAtomsA());
			assertEquals(ab[1].getNoAtoms(), it.getIntersectionAtomsB());
			double[] c = overlap(box(ab[0].getAtomsVector(), 3.0), box(ab[1].getAtomsVector(), 3.0));
			assertEquals(it.getIntersectionAtomsA(), inside(ab[0].getAtomsVector(), c));
			assertEquals(volume(c), it.getIntersectionVolume(), 1e-6);
			assertEquals(surface(c), it.getIntersectionSurface(), 1e-6);
		} finally {
			Threshold.setInteractingDistance(old);
		}
	}

	/** Catches the PCA iteration reporting no surface for its intersection box. */
	@Test
	public void iterativeBboxPcaPairReportsItsFinalIntersection() {
		double old = withThreshold(3.0);
		try {
			Domain[] ab = pair();
			IterativeBboxPcaPair it = new IterativeBboxPcaPair(ab[0], ab[1]);
			assertTrue(it.getIntersectionAtomsA() > 0 && it.getIntersectionAtomsB() > 0);
			assertEquals(ab[0].getNoAtoms(), it.getIntersectionAtomsA());
			// a box of volume V has at least the surface of the cube of volume V
			assertTrue(it.getIntersectionVolume() > 0);
			// For a fixed volume the cube has the least surface. Example: volume 8 gives a cube of
			// side 2 and surface 24, while a 1x2x4 box has surface 28.
			assertTrue(it.getIntersectionSurface() >= 6 * Math.pow(it.getIntersectionVolume(), 2.0 / 3.0));
		} finally {
			Threshold.setInteractingDistance(old);
		}
	}

	/** Catches residue contacts without atom contacts, or contacts/flags unlike the typed atom pairs. */
	@Test
	public void allToAllContactsMatchTypedAtomPairs() {
		Domain[] ab = pair();
		Map<String, Integer> expected = new HashMap<String, Integer>();
		Set<Atom> interactingA = new HashSet<Atom>();
		for (Atom a : (List<Atom>) ab[0].getAtomsVector()) {
			for (Atom b : (List<Atom>) ab[1].getAtomsVector()) {
				double d = Vertex.distance(a, b);
				// An AtomContact with no waters is built only to classify the pair. Pairs typed
				// none are not expected, and only pairs within the interacting distance mark an A
				// atom as interacting.
				if (d <= Threshold.ComputationDistance && new AtomContact(a, b, d, null).getType() != AtomContact.none) {
					// Keyed by chain and residue number of both sides, for example "A1B2",
					// counting the atom contacts each residue pair must hold.
					expected.merge("A" + a.getResidueSerialNumber() + "B" + b.getResidueSerialNumber(), 1, Integer::sum);
					if (d <= Threshold.InteractingDistance) interactingA.add(a);
				}
			}
		}
		AllToAllInteraction all = new AllToAllInteraction(ID, ab[0], ab[1]);
		DomainContact dc = all.getDomainContact();
		Map<String, Integer> found = new HashMap<String, Integer>();
		for (ResidueContact rc : dc.getResidueContacts()) {
			// Every residue contact must carry at least one atom contact.
			assertFalse(rc.toString(), rc.getAtomContacts().isEmpty());
			found.put(rc.getResidueA().getChain() + rc.getResidueA().getNumber() + rc.getResidueB().getChain() + rc.getResidueB().getNumber(),
					rc.getAtomContacts().size());
		}
		assertEquals(expected, found);
		assertEquals(interactingA.size(), all.getIntersectionAtomsA());
		assertTrue(dc.isInteracting());
		assertEquals(DomainContact.INTER, dc.getType());
	}

	/** Catches missing hull atoms or water bridges: OG(A1)-HOH101-OD1(B1) must be a one-water contact, HOH104 unused. */
	@Test
	public void convexHullPairFindsHullAtomsAndWaterBridges() {
		Protein p = protein();
		Domain a = p.getDomain(def("A:", 101)), b = p.getDomain(def("B:", 102));
		ConvexHullPair ch = new ConvexHullPair(ID, a, b, p.getH2OAtoms());
		assertTrue(ch.getIntersectionAtomsA() > 0 && ch.getIntersectionAtomsA() <= 45);
		assertTrue(ch.getIntersectionAtomsB() > 0 && ch.getIntersectionAtomsB() <= 45);
		// The count reported for A must equal the A atoms flagged as interacting after the pair is
		// built.
		assertEquals(((List<Atom>) a.getAtomsVector()).stream().filter(Atom::isInteracting).count(), ch.getInteractingAtomsA());
		DomainContact dc = ch.getDomainContact();
		assertTrue(dc.getResidueContacts().stream().anyMatch(rc -> rc.getTypeH2OLinkers() != 0));
		List<AtomContact> bridged = ((List<AtomContact>) dc.getAtomContacts()).stream().filter(ac -> ac.getWaters() != null)
				.collect(Collectors.toList());
		assertFalse(bridged.isEmpty());
		// The water with serial 96 must bridge nothing.
		assertTrue(bridged.stream().flatMap(ac -> ac.getWaters().stream()).noneMatch(w -> w.getAtomSerialNumber().equals("96")));
		// Atom 6 of chain A and atom 53 of chain B must be joined by a single water, serial 93.
		// The stored distance is the path through that water, and the type is water-mediated.
		AtomContact og = bridged.stream().filter(ac -> ac.getAtomA().getAtomSerialNumber().equals("6")
				&& ac.getAtomB().getAtomSerialNumber().equals("53") && ac.getWaters().size() == 1).findFirst().orElse(null);
		assertNotNull(og);
		Atom w = og.getWaters().get(0);
		assertEquals("93", w.getAtomSerialNumber());
		assertEquals(Vertex.distance(og.getAtomA(), w) + Vertex.distance(w, og.getAtomB()), og.getDistance(), EPS);
		assertEquals(AtomContact.philicW, og.getType());
	}

	/** Catches water-bridged atom contacts sharing one water list: each must keep as many waters as its linker count. */
	@Test
	public void convexHullPairKeepsEachBridgesOwnWaters() {
		Protein p = protein();
		Domain a = p.getDomain(def("A:", 101)), b = p.getDomain(def("B:", 102));
		java.util.Vector<Atom> waters = p.getH2OAtoms();
		// An extra water placed so that at least one contact is bridged by two waters, which lets
		// the test see whether bridges keep separate water lists.
		waters.add(new Atom("97", "105", "A", "O", "HOH", 1.0, 4.2, 2.5, false, null, 20.0));
		DomainContact dc = new ConvexHullPair(ID, a, b, waters).getDomainContact();
		List<AtomContact> bridged = ((List<AtomContact>) dc.getAtomContacts()).stream().filter(ac -> ac.getWaters() != null)
				.collect(Collectors.toList());
		assertTrue(bridged.stream().anyMatch(ac -> ac.getNumH2OLinkers() == 2));
		for (AtomContact ac : bridged) {
			List<Atom> w = ac.getWaters();
			assertEquals(ac.toString() + w, (int) ac.getNumH2OLinkers(), w.size());
			// The path runs from atom A to the first water, from the last water to atom B, and
			// between the two waters when there are two.
			double path = Vertex.distance(ac.getAtomA(), w.get(0)) + Vertex.distance(w.get(w.size() - 1), ac.getAtomB());
			if (w.size() == 2) path += Vertex.distance(w.get(0), w.get(1));
			assertEquals(ac.toString() + w, path, ac.getDistance(), EPS);
		}
	}

	/** Catches a swap that loses residue/atom contacts or fails to exchange the two sides. */
	@Test
	public void swappedDomainContactMirrorsTheContacts() {
		Domain[] ab = pair();
		DomainContact dc = new AllToAllInteraction(ID, ab[0], ab[1]).getDomainContact();
		List<ResidueContact> list = dc.getResidueContacts();
		for (int i = 1; i < list.size(); i++) {
			// Residue contacts come strictly ordered, which also rules out duplicates.
			assertTrue(list.get(i - 1).compareTo(list.get(i)) < 0);
		}
		DomainContact sw = dc.getSwappedDomainContact();
		assertSame(ab[1], sw.getDomainA());
		assertSame(ab[0], sw.getDomainB());
		assertEquals(dc.getAtomsNumA(), sw.getAtomsNumB());
		assertEquals(dc.getAtomsNumB(), sw.getAtomsNumA());
		Map<String, Integer> original = new HashMap<String, Integer>(), swapped = new HashMap<String, Integer>();
		for (ResidueContact rc : list) {
			// Keyed B then A here and A then B on the swapped side, so each residue pair must
			// appear reversed with the same number of atom contacts.
			original.put(rc.getResidueB().toString() + rc.getResidueA(), rc.getAtomContacts().size());
		}
		for (ResidueContact rc : sw.getResidueContacts()) {
			assertEquals("B", rc.getResidueA().getChain());
			assertTrue(rc.getAtomContacts().stream().allMatch(ac -> ac.getAtomA().getChainID().equals("B") && ac.getAtomB().getChainID().equals("A")));
			swapped.put(rc.getResidueA().toString() + rc.getResidueB(), rc.getAtomContacts().size());
		}
		assertEquals(original, swapped);
		assertEquals(dc.getAtomContacts().size(), sw.getAtomContacts().size());
	}

	/** Catches hull writers whose point counts or face indices disagree with the (enlarged) hulls. */
	@Test
	public void convexHullPairWritersMatchTheHulls() throws Exception {
		Protein p = protein();
		Domain a = p.getDomain(def("A:", 101)), b = p.getDomain(def("B:", 102));
		ConvexHullPair ch = new ConvexHullPair(ID, a, b, p.getH2OAtoms());
		// The enlarged hulls made by transfHull are the ones expected in the pair's VRML and OFF
		// output.
		List<ConvexHull> hulls = List.of(ConvexHullPair.transfHull(a.getConvexHull()), ConvexHullPair.transfHull(b.getConvexHull()));
		String prefix = tmp.getRoot() + "/" + ID;
		ch.print2File(prefix);
		// One Coordinate3 block per hull. Splitting on it gives the text before the first block
		// plus two blocks.
		String[] blocks = new String(Files.readAllBytes(Paths.get(prefix + ".wrl")), StandardCharsets.UTF_8).split("Coordinate3 \\{");
		assertEquals(3, blocks.length);
		for (int h = 0; h < 2; h++) {
			assertFaces(hulls.get(h).getFaces(), points(blocks[h + 1]), indices(blocks[h + 1]), true);
		}
		StringWriter off = new StringWriter();
		ch.writeOFF(new PrintWriter(off, true));
		// OFF tokens: the keyword, then vertex, face and edge counts, then x y z per vertex, then
		// one "3 i j k" line per face. The third count is asserted to be 3 * faces.
		String[] t = off.toString().trim().split("\\s+");
		List faces = new ArrayList(hulls.get(0).getFaces());
		faces.addAll(hulls.get(1).getFaces());
		int nv = Integer.parseInt(t[1]), nf = Integer.parseInt(t[2]);
		assertEquals(faces.size(), nf);
		assertEquals(3 * nf, Integer.parseInt(t[3]));
		List<double[]> pts = new ArrayList<double[]>();
		for (int i = 0; i < nv; i++) {
			pts.add(new double[] { Double.parseDouble(t[4 + 3 * i]), Double.parseDouble(t[5 + 3 * i]), Double.parseDouble(t[6 + 3 * i]) });
		}
		List<Integer> idx = new ArrayList<Integer>();
		for (int k = 4 + 3 * nv; k < t.length; k += 4) {
			assertEquals("3", t[k]);
			// Each OFF face is a triangle. A -1 is appended to match the VRML index layout, so
			// assertFaces can check both formats the same way.
			idx.addAll(List.of(Integer.parseInt(t[k + 1]), Integer.parseInt(t[k + 2]), Integer.parseInt(t[k + 3]), -1));
		}
		assertFaces(faces, pts, idx, false);
		ConvexHull hullA = a.getConvexHull();
		// The single-hull writer adds "_hull.wrl" to the prefix and writes the hull as it is,
		// without enlarging it; every written point must be one of its vertices.
		ConvexHullPair.print2File(hullA, prefix + "A");
		String v2 = new String(Files.readAllBytes(Paths.get(prefix + "A_hull.wrl")), StandardCharsets.UTF_8);
		assertEquals(hullA.getVertices().size(), points(v2).size());
		assertFaces(hullA.getFaces(), points(v2), indices(v2), true);
		StringWriter row = new StringWriter();
		DomainContact dc = ch.getDomainContact();
		dc.write2File(new PrintWriter(row, true));
		String[] fields = row.toString().trim().split("\t");
		// In the contact row, field 0 is "---" and fields 4 and 5 are the atom counts of A and B.
		assertEquals(List.of("---", "" + dc.getAtomsNumA(), "" + dc.getAtomsNumB()), List.of(fields[0], fields[4], fields[5]));
	}

	private static List<double[]> points(String block) {
		List<double[]> pts = new ArrayList<double[]>();
		// Reads the comma-separated triples between "point [" (7 characters) and the next "]".
		// Blank pieces, such as one after a trailing comma, are skipped.
		int s = block.indexOf("point [") + 7;
		for (String p : block.substring(s, block.indexOf("]", s)).split(",")) {
			if (p.isBlank()) continue;
			String[] c = p.trim().split("\\s+");
			pts.add(new double[] { Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]) });
		}
		return pts;
	}

	private static List<Integer> indices(String block) {
		// Reads the integers between "coordIndex [" (12 characters) and the next "]".
		int s = block.indexOf("coordIndex [") + 12;
		List<Integer> idx = new ArrayList<Integer>();
		for (String i : block.substring(s, block.indexOf("]", s)).split(",")) {
			if (!i.isBlank()) idx.add(Integer.parseInt(i.trim()));
		}
		return idx;
	}

	/** Each face is its vertex indices then -1; the indexed points must be the face's vertices. */
	private static void assertFaces(List faces, List<double[]> pts, List<Integer> idx, boolean allPointsUsed) {
		// Four entries per face presumes triangles: three vertex indices and then -1.
		assertEquals(4 * faces.size(), idx.size());
		Set<Integer> used = new HashSet<Integer>();
		int k = 0;
		for (Object f : faces) {
			for (Object o : ((Polygon) f).getVertices()) {
				int i = idx.get(k++);
				used.add(i);
				Vertex v = (Vertex) o;
				double[] c = pts.get(i);
				// Exact equality: the written text must reproduce each vertex's doubles.
				assertTrue(v + " at " + i, c[0] == v.getx() && c[1] == v.gety() && c[2] == v.getz());
			}
			assertEquals(-1, (int) idx.get(k++));
		}
		// When set, every written point must belong to some face.
		if (allPointsUsed) assertEquals(pts.size(), used.size());
	}

	/** Catches Domain/Protein writers listing the wrong atoms, counts or coordinates (they write into the cwd). */
	@Test
	public void domainAndProteinWritersListTheirAtoms() throws Exception {
		Protein p = protein();
		Domain a = p.getDomain(def("A:", 101));
		List<File> files = List.of(new File("101.wrl"), new File("101.txt"), new File("101_calls.txt"), new File(ID + ".txt"));
		// These writers write into the working directory. The test is skipped if a file already
		// exists, so nothing there is overwritten, and the files are deleted in finally.
		for (File f : files) assumeFalse(f + " already in the working directory", f.exists());
		try {
			a.printVRML();
			a.print2File();
			a.print2File("calls");
			p.print2File();
			List<Atom> atoms = a.getAtomsVector();
			// One Translation line per atom, in the domain's atom order.
			List<String> vrml = Files.readAllLines(files.get(0).toPath()).stream().filter(l -> l.startsWith("Translation"))
					.collect(Collectors.toList());
			assertEquals(45, vrml.size());
			for (int i = 0; i < 45; i++) {
				Atom x = atoms.get(i);
				assertEquals("Translation { translation " + x.getx() + " " + x.gety() + " " + x.getz() + " }", vrml.get(i));
			}
			for (File f : files.subList(1, 3)) {
				List<String> lines = Files.readAllLines(f.toPath());
				// Both text files hold the same header, then each atom's toString in order.
				assertEquals("Protein Domain: 101, Size: 45", lines.get(0));
				assertEquals(atoms.stream().map(Atom::toString).collect(Collectors.toList()), lines.subList(1, lines.size()));
			}
			List<String> lines = Files.readAllLines(files.get(3).toPath());
			// The protein file lists all 94 atoms, waters included.
			assertEquals("Pdb ID: 1tst, Number of Atoms: 94", lines.get(0));
			assertEquals(((List<Atom>) p.getAtoms()).stream().map(Atom::toString).collect(Collectors.toList()), lines.subList(1, lines.size()));
		} finally {
			for (File f : files) f.delete();
		}
	}

	/** Catches a clone sharing atoms with its source, or deleteAtoms keeping the wrong atoms or a stale hull. */
	@Test
	public void cloneIsIndependentAndDeleteAtomsKeepsTheBox() {
		Domain a = pair()[0];
		Domain clone = a.cloneDomain();
		List<Atom> src = a.getAtomsVector(), copy = clone.getAtomsVector();
		assertEquals(src.size(), copy.size());
		for (int i = 0; i < src.size(); i++) {
			// A deep copy: distinct atom objects at the same coordinates.
			assertNotSame(src.get(i), copy.get(i));
			assertTrue(Vertex.sameVertex(src.get(i), copy.get(i)));
		}
		assertNotNull(clone.getConvexHull());
		BoundingBox box = new BoundingBox();
		box.setBoundingBox(5, 12, -2, 5, -2, 2);
		double[] c = { 5, 12, -2, 5, -2, 2 };
		// Expected survivors are the source atoms inside the box x 5-12, y -2-5, z -2-2, in order.
		// The source must keep all 45 atoms, and the clone's rebuilt hull may use only atoms that
		// lie in the box.
		List<String> kept = src.stream().filter(x -> inside(List.of(x), c) == 1).map(Atom::toString).collect(Collectors.toList());
		clone.deleteAtoms(box);
		assertEquals(kept, copy.stream().map(Atom::toString).collect(Collectors.toList()));
		assertEquals(45, a.getNoAtoms());
		List hullVertices = clone.getConvexHull().getVertices();
		assertEquals(hullVertices.size(), inside(hullVertices, c));
	}

}
