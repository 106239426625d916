/*
 * Reads PDB-format structure text and turns it into header text, a Protein holding all atoms, or a
 * Domain holding only the atoms inside sub-chain ranges. In local mode the text comes from a file
 * whose name ResourceConfigurator derives from the id, decompressed by suffix in openLocal;
 * otherwise it comes from a URL built from the base url. Each reader feeds lines one by one to an
 * overloaded parseLine and stops after getModel reports model 2, so only the first model is
 * parsed. HELIX, SHEET and TURN records fill a map from residue-plus-chain to structure type,
 * which later ATOM and HETATM lines look up, so a record only labels atoms that come after it. The
 * flag field carries range state from line to line within one sub-chain pass.
 */
package mirevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/** This class manages interactions with the PDB file
 */

public class Pdb {

    /**
     * Base address for remote reads; the id is appended to it along with the format query. It is
     * only read when local is false.
     */
    private java.lang.String url;
    /**
     * True while a bounded sub-chain pass is inside its begin–end residue range; it is shared by
     * successive parseLine calls and reset before each pass.
     */
    private boolean flag;
    private File dir;
    /**
     * Set only by the File constructor; local reads build their path from the id through
     * ResourceConfigurator, not from dir.
     */
    private boolean local = false;

    /** Constructor for the Pdb objects */
    public Pdb(String url) {
        this.url = url;
    }

    public Pdb(File dir) {
        this.dir = dir;
        local = true;
    }

    public File getPdbFile() {
        return dir;
    }

    /** Gets the url attribute of the Pdb object */
    public String getUrl() {
        // In local mode the directory path is reported, even if setUrl was called.
        if (local) {
            return dir.toString();
        } else {
            return url;
        }
    }

    /** Sets the url attribute of the Pdb object */
    public void setUrl(String url) {
        // Does not change the mode, so in local mode the new value is never used by the readers.
        this.url = url;
    }

    /**
     * Gets the proteinHeader attribute of the Pdb object. This function reads the pdb file and
     * parses HEADER and TITLE fields.
     */
    public String getProteinHeader(String id) {
        // Gets one newline-terminated entry per HEADER or TITLE line; a file with neither yields
        // an empty string, not null.
        StringBuffer Header = new StringBuffer();

        try {
            BufferedReader buffer;
            if (local) {
                File pdb = new File(ResourceConfigurator.getPDBFileName_monoDir(id));
                buffer = openLocal(pdb);
            } else {
                URL Url = new URL(this.url + "/" + id + ".pdb?format=PDB&pdbId=" + id + "&compression=None");
                buffer = new BufferedReader(new InputStreamReader(Url.openStream()));
            }

            String Line;
            // The whole file is read with no model limit, because only header records are
            // collected.
            while ((Line = buffer.readLine()) != null) {
                parseLine(Line, Header);
            }
            buffer.close();
        } catch (UnknownHostException e) {
            // Every failure prints the exception and returns null, so callers must tell null
            // (error) apart from an empty header.
            System.out.println(e);
            return null;
        } catch (MalformedURLException e) {
            System.out.println(e);
            return null;
        } catch (IOException e) {
            System.out.println(e);
            return null;
        }
        return Header.toString();
    }

    /**
     * Reads the pdb file once per sub-domain definition and collects the atoms belonging to the domain.
     */
    public Domain getDomainAtoms(String pdb_id, DomainDefinition domainDefinition) {
        // One map serves every sub-chain pass, so structure records read in an earlier pass are
        // already known in later ones.
        HashMap<String, String> residueSS = new HashMap<String, String>();
        List subDomainDef = domainDefinition.getSubDomainDefinitions();
        BufferedReader buffer = null;
        // Atoms from all sub-chains go into one vector; if two sub-chains overlap, the shared
        // atoms are added twice.
        Vector<Atom> atoms = new Vector<Atom>();
        int model = 0;
        if (local) {
            try {
                Iterator i = subDomainDef.iterator();
                while (i.hasNext()) {
                    // The file is reopened for each sub-chain because each pass must scan from the
                    // start to find that sub-chain's range.
                    buffer = openLocal(new File(ResourceConfigurator.getPDBFileName_monoDir(pdb_id)));
                    SubChain sc = (SubChain) i.next();
                    // Cleared so a range left open by the previous sub-chain, or the model number
                    // it stopped at, does not carry into this pass.
                    this.flag = false;
                    model = 0;
                    String line;
                    // The condition is tested after reading, so the MODEL 2 line itself is parsed
                    // (it adds no atom) and the next line ends the pass.
                    while ((line = buffer.readLine()) != null && model < 2) {
                        model = getModel(line, model);
                        parseLine(line, sc, atoms, residueSS);
                    }
                    buffer.close();
                }
                atoms.trimToSize();
            } catch (IOException e) {
                System.out.println(e.getMessage());
                return null;
            }
        } else {
            try {
                // The URL is built once, but a new stream is opened for each sub-chain, so the
                // file is fetched once per sub-domain definition.
                URL Url = new URL(this.url + "/" + pdb_id + ".pdb?format=PDB&pdbId=" + pdb_id + "&compression=None");
                Iterator i = subDomainDef.iterator();
                while (i.hasNext()) {
                    buffer = new BufferedReader(new InputStreamReader(Url.openStream()));
                    SubChain sc = (SubChain) i.next();
                    this.flag = false;
                    model = 0;
                    String line;
                    while ((line = buffer.readLine()) != null && model < 2) {
                        model = getModel(line, model);
                        parseLine(line, sc, atoms, residueSS);
                    }
                    buffer.close();
                }
                atoms.trimToSize();
            } catch (UnknownHostException e) {
                System.out.println(e);
                return null;
            } catch (java.net.MalformedURLException e) {
                System.out.println(e);
                return null;
            } catch (IOException e) {
                System.out.println(e);
                return null;
            }
        }
        // If no line matched any sub-chain, the domain is built with an empty atom vector rather
        // than returning null.
        return new Domain(domainDefinition.getDomainOrigin(),
                domainDefinition.getDomainOriginID(), atoms, true);
    }

    /**
     * Gets the proteinAtoms attribute of the Pdb object
     */
    public Protein getProteinAtoms(String pdb_id) {
        HashMap<String, String> residueSS = new HashMap<String, String>();
        BufferedReader buffer = null;
        Vector Atoms = new Vector();
        int model = 0;
        if (local) {
            try {
                File file = new File(ResourceConfigurator.getPDBFileName_monoDir(pdb_id));
                // A missing file makes FileInputStream throw, which reaches the IOException
                // handler below and returns null.
                buffer = openLocal(file);
                if (buffer == null) {
                    System.err.println("The pdb " + file.toString() + " does not exist in our local database");
                    System.exit(1);
                }
                String line;
                // Only atoms of the first model are kept: once a MODEL record with serial 2 or
                // more is read, the loop stops.
                while ((line = buffer.readLine()) != null && model < 2) {
                    model = getModel(line, model);
                    parseLine(line, Atoms, residueSS);
                }

                buffer.close();
            } catch (IOException e) {
                System.err.println(e.getMessage());
                return null;
            }
        } else {
            try {
                URL Url = new URL(this.url + "/" + pdb_id + ".pdb?format=PDB&pdbId=" + pdb_id + "&compression=None");
                buffer = new BufferedReader(new InputStreamReader(Url.openStream()));
                String line;
                while ((line = buffer.readLine()) != null && model < 2) {
                    model = getModel(line, model);
                    parseLine(line, Atoms, residueSS);
                }
                buffer.close();
                Atoms.trimToSize();
            } catch (UnknownHostException e) {
                System.out.println(e);
                return null;
            } catch (java.net.MalformedURLException e) {
                System.out.println(e);
                return null;
            } catch (IOException e) {
                System.out.println(e);
                return null;
            }
        }
        // The model passed is the last value seen: 0 with no MODEL records, 1 for a file holding
        // only MODEL 1, and 2 when a second model stopped the loop.
        return new Protein(pdb_id, model, Atoms);
    }

    /**
     * Opens a local pdb file. The decompressor follows the path suffix: "Z" for Unix compress,
     * "gz" for gzip, anything else is read as plain text.
     */
    protected BufferedReader openLocal(File file) throws IOException {
        BufferedReader buffer;
        // The path needs at least two characters, or the substring for the gz test throws
        // StringIndexOutOfBoundsException.
        int lenght = file.toString().length();
        // choose the decompressor from the file extension (.Z, .gz or plain)
        if (file.toString().substring(lenght - 1).equals("Z")) {
            buffer = (new BufferedReader(new InputStreamReader(
                    new UncompressInputStream(new FileInputStream(file)))));
        } else if (file.toString().substring(lenght - 2).equals("gz")) {
            buffer = (new BufferedReader(new InputStreamReader(new
                    GZIPInputStream(new FileInputStream(file)))));
        } else {
            buffer = (new BufferedReader(new InputStreamReader(new FileInputStream(file))));
        }
        return buffer;
    }

    /**
     * Gets the atom from the line passed
     */
    private Atom generateAtomFromLine(String line, HashMap<String, String> residueSS) {
        // Only ATOM and HETATM lines yield an Atom; TER, secondary structure, other records and
        // lines shorter than a record name give null.
        if (line.length() < 6 || line.substring(0, 3).equals("TER")) {
            return null;
        }
        // The record name is columns 1–6, trimmed and compared ignoring case.
        boolean isHELIX = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("HELIX"));
        boolean isSHEET = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("SHEET"));
        boolean isTURN = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("TURN"));
        if (!isHELIX && !isTURN && !isSHEET) {
            if (line.length() > 7) {
                if (line.substring(0, 6).trim().equalsIgnoreCase(new String("ATOM"))) {
                    // The key is the residue number with insertion code (columns 23–27) followed
                    // by the chain (column 22), such as "42A" for residue 42 of chain A; getSS
                    // builds keys from integers only, so a residue with an insertion code never
                    // gets a structure type.
                    String secondaryStructure = residueSS.get(line.substring(22, 27).trim() + line.substring(21, 22).trim());
                    // Serial, residue number, chain, atom name and residue name come from their
                    // standard PDB columns; x, y, z come from columns 31–54 and the last value
                    // from columns 61–66. An ATOM or HETATM line shorter than 66 characters makes
                    // substring throw.
                    return new Atom(line.substring(6, 11).trim(),
                            line.substring(22, 27).trim(),
                            line.substring(21, 22).trim(),
                            line.substring(12, 16).trim(),
                            line.substring(17, 20).trim(),
                            Double.parseDouble(line.substring(30, 38).trim()),
                            Double.parseDouble(line.substring(38, 46).trim()),
                            Double.parseDouble(line.substring(46, 54).trim()),
                            true, secondaryStructure, Double.parseDouble(line.substring(60, 66).trim()));
                } else {
                    if (line.substring(0, 6).trim().equalsIgnoreCase(new String("HETATM"))) {
                        return new Atom(line.substring(6, 11).trim(),
                                line.substring(22, 27).trim(),
                                line.substring(21, 22).trim(),
                                line.substring(12, 16).trim(),
                                line.substring(17, 20).trim(),
                                Double.parseDouble(line.substring(30, 38).trim()),
                                Double.parseDouble(line.substring(38, 46).trim()),
                                Double.parseDouble(line.substring(46, 54).trim()),
                                false, residueSS.get(line.substring(22, 27).trim() + line.substring(21, 22).trim()),
                                Double.parseDouble(line.substring(60, 66).trim()));
                    }
                }
            }
        } else {
            // Structure records produce no atom; they only merge their residue labels into the
            // shared map, and a later record overwrites an earlier label for the same key.
            residueSS.putAll(getSS(line, residueSS));
        }
        return null;
    }

    /**
     * Pases the line from the pdb file and adds the newly generated atom to the vector of atoms
     */
    private void parseLine(String line, Vector<Atom> atoms, HashMap<String, String> residueSS) {
        Atom atom = generateAtomFromLine(line, residueSS);
        if (atom != null) {
            // An atom is kept when isHetAtom is true or isHydrogen is false.
            if (atom.isHetAtom() || !atom.isHydrogen()) {
                atoms.add(atom);
            }
        }
    }

    /**
     * Pases the line from the pdb file and adds the newly generated atom to the vector of atoms
     * if it belongs to the given sub-chain
     */
    private void parseLine(String line, SubChain sc, Vector<Atom> atoms, HashMap<String, String> residueSS) {
        if (line.length() < 6) {
            return;
        }
        boolean isHELIX = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("HELIX"));
        boolean isSHEET = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("SHEET"));
        boolean isTURN = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("TURN"));

        if (!isHELIX && !isTURN && !isSHEET) {
            if (line.length() > 7) {
                boolean isATOM = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("ATOM"));
                boolean isHETATM = (line.substring(0, 6).trim()).equalsIgnoreCase(new String("HETATM"));
                if (isATOM || isHETATM) {
                    Atom atom = generateAtomFromLine(line, residueSS);
                    if (atom != null) {
                        if (atom.isHetAtom() || !atom.isHydrogen()) {
                            // An anonymous sub-chain ignores the chain column, so a matching
                            // residue number in any chain opens or closes the range.
                            if (sc.isAnonymous()) {
                                if (sc.isUnbounded()) {
                                    if (atom.getType()) {
                                        atoms.add(atom);
                                    }
                                } else {
                                    String residueNumber = atom.getResidueSerialNumber();
                                    String begin = sc.getBegin();
                                    // Begin and end are matched as strings in file order, not
                                    // compared numerically, so "42A" matches only that exact
                                    // residue.
                                    // The end residue sets it again, so all of its atoms are
                                    // kept, as for a named chain below.
                                    if (residueNumber.equalsIgnoreCase(begin) || residueNumber.equalsIgnoreCase(sc.getEnd())) {
                                        // Example with begin "10" and end "20": the first atom of
                                        // residue 10 sets the flag, residues 11–19 are kept while
                                        // it stays set, and residue 20 is kept and then closes the
                                        // range. If the end residue never appears, the flag stays
                                        // set until the pass ends.
                                        this.flag = true;
                                    }

                                    if (this.flag) {
                                        if (atom.getType()) {
                                            atoms.add(atom);
                                        }
                                    }

                                    if (atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())) {
                                        this.flag = false;
                                    }
                                }
                            } else {
                                if (sc.isUnbounded()) {
                                    if (atom.getChainID().equals(sc.getChain())) {
                                        if (atom.getType()) {
                                            atoms.add(atom);
                                        }
                                    }
                                } else {
                                    // The flag is only read or changed for atoms of the named
                                    // chain, so atoms of other chains lying between begin and end
                                    // are neither added nor able to close the range.
                                    if (atom.getChainID().equals(sc.getChain())) {
                                        if (atom.getResidueSerialNumber().equalsIgnoreCase(sc.getBegin()) ||
                                                atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())) {
                                            this.flag = true;
                                        }
                                        if (this.flag) {
                                            atoms.add(atom);
                                        }
                                        if (atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())) {
                                            this.flag = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The returned value is ignored; the call runs only so that the structure record is
            // added to residueSS.
            generateAtomFromLine(line, residueSS);
        }
    }

    private HashMap<String, String> getSS(String line, HashMap<String, String> residueSS) {
        int beginResidue;
        int endResidue;
        String chain;

        // The structure type stored for every residue is this trimmed record name, such as HELIX.
        String SStype = line.substring(0, 6).trim();
        HashMap<String, String> lineSS = new HashMap<String, String>();

        if (SStype.equalsIgnoreCase(new String("HELIX"))) {
            // HELIX takes its start residue from columns 22–25, its end residue from columns 34–37
            // and its chain from column 20. A non-numeric field throws NumberFormatException,
            // which the IOException handlers of the callers do not catch.
            beginResidue = Integer.parseInt(line.substring(21, 25).trim());
            endResidue = Integer.parseInt(line.substring(33, 37).trim());
            chain = line.substring(19, 20).trim();

            // Every residue from begin to end inclusive is labelled: a helix from 5 to 8 in chain
            // A gives "5A", "6A", "7A" and "8A". If end is less than begin, nothing is added.
            for (int i = beginResidue; i <= endResidue; i++) {
                lineSS.put(Integer.toString(i) + chain, SStype);
            }

            return lineSS;

        } else {
            if (SStype.equalsIgnoreCase(new String("SHEET"))) {
                // SHEET uses different columns: start residue 23–26, end residue 34–37 and chain
                // 22.
                beginResidue = Integer.parseInt(line.substring(22, 26).trim());
                endResidue = Integer.parseInt(line.substring(33, 37).trim());
                chain = line.substring(21, 22).trim();
                for (int i = beginResidue; i <= endResidue; i++) {
                    lineSS.put(Integer.toString(i) + chain, SStype);
                }
                return lineSS;

            } else {
                if (SStype.equalsIgnoreCase(new String("TURN"))) {
                    // TURN reads start residue 21–24, end residue 32–35 and chain 20.
                    beginResidue = Integer.parseInt(line.substring(20, 24).trim());
                    endResidue = Integer.parseInt(line.substring(31, 35).trim());
                    chain = line.substring(19, 20).trim();

                    for (int i = beginResidue; i <= endResidue; i++) {
                        lineSS.put(Integer.toString(i) + chain, SStype);
                    }

                    return lineSS;
                } else {
                    // Any other record name returns an empty map, so putAll leaves residueSS
                    // unchanged.
                    return lineSS;
                }
            }
        }
    }

    /**
     * Appends the HEADER and TITLE text of the line to the header.
     */
    private void parseLine(String Line, StringBuffer Header) {
        // HEADER lines need at least 50 characters and TITLE lines at least 66, or the substring
        // calls throw.
        if (Line.length() > 7) {
            if ((Line.substring(0, 6).trim()).equalsIgnoreCase(new String("HEADER"))) {
                // Columns 8–50 of the HEADER line are kept, trimmed.
                Header.append(Line.substring(7, 50).trim() + "\n");
            }
            if ((Line.substring(0, 6).trim()).equalsIgnoreCase(new String("TITLE"))) {
                // Columns 11–66 of each TITLE line are kept, so a title continued over several
                // lines becomes several header lines.
                Header.append(Line.substring(10, 66).trim() + "\n");
            }
        }
    }

    /**
     * Returns the model number of a MODEL record, otherwise the current model.
     */
    protected int getModel(String line, int model) {
        if (line.length() > 7) {
            if ((line.substring(0, 6).trim()).equalsIgnoreCase(new String("MODEL"))) {
                // The model serial is read from columns 11–14; "MODEL        2" gives 2, which
                // ends the reading loops.
                return Integer.parseInt(line.substring(10, 14).trim());
            }
            return model;
        }
        return model;
    }

    /**
     * Parses MODEL records exactly like getModel, but is static, so it needs no Pdb instance.
     */
    private static int _getModel(String line, int model) {
        if (line.length() > 7) {
            if ((line.substring(0, 6).trim()).equalsIgnoreCase(new String("MODEL"))) {
                return Integer.parseInt(line.substring(10, 14).trim());
            }
            return model;
        }
        return model;

    }
}
