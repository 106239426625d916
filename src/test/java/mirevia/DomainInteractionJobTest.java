package mirevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DomainInteractionTest on a tab file of two touching domains of 16 atoms each.
 */
public class DomainInteractionJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File domains(String... ids) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int d = 0; d < ids.length; d++) {
			lines.add(">" + ids[d]);
			for (int i = 0; i < 16; i++) {
				// a 2x2x4 grid of points 1.5 apart; the second domain starts 3 further along x
				lines.add("CA" + i + "\t" + (d * 3.0 + (i % 2) * 1.5) + "\t" + (i / 2 % 2) * 1.5 + "\t" + (i / 4) * 1.5);
			}
		}
		File input = folder.newFile();
		Files.write(input.toPath(), lines);
		return input;
	}

	/** All six methods report their own volume and the atoms of each domain in the other's reach. */
	@Test
	public void writesARowPerMethod() throws Exception {
		File output = new File(folder.getRoot(), "out.txt");
		DomainInteractionTest.main(new String[] { domains("11", "22").getPath(), output.getPath(), "yes" });
		List<String> rows = Files.readAllLines(output.toPath());
		assertEquals("DomainA:11\tDomainB:22\tInteract:yes", rows.get(0));
		String[] names = { "AA", "BB", "PCA", "IBB", "IPCA", "CH" };
		for (int m = 0; m < names.length; m++) {
			String[] row = rows.get(m + 1).split("\t");
			assertEquals(names[m], row[0]);
			assertTrue(rows.get(m + 1), Double.parseDouble(row[1]) > 0);
			assertTrue(rows.get(m + 1), Integer.parseInt(row[2]) > 0 && Integer.parseInt(row[3]) > 0);
		}
		// boxes grown by 5 on each side overlap in x from -2 to 6.5, in y and z whole
		assertEquals("BB\t" + (8.5 * 11.5 * 14.5) + "\t16\t16", rows.get(2));
	}

	/** Without an output name the file is named after the two ids. */
	@Test
	public void namesTheOutputAfterTheDomains() throws Exception {
		File input = domains("3", "4");
		String printed = Fixtures.runMain(DomainInteractionTest.class, input.getPath());
		assertEquals("", printed);
		File output = new File("out_3_4.txt");
		assertTrue(output.delete());
	}

	/** A file with a single domain is refused; no arguments print the usage. */
	@Test
	public void refusesBadInput() throws Exception {
		assertTrue(Fixtures.runMain(DomainInteractionTest.class, domains("1").getPath()).contains("Error reading file"));
		assertTrue(Fixtures.runMain(DomainInteractionTest.class).startsWith("Usage: "));
	}

	/** DomainFactory reads the same format into one domain with its id. */
	@Test
	public void domainFactoryReadsTheFile() throws Exception {
		Domain domain = DomainFactory.getDomain(domains("7"));
		assertEquals(7, domain.getDomainOriginID());
		assertEquals(16, domain.getNoAtoms());
		assertEquals(16, domain.getNoResidues());
	}
}
