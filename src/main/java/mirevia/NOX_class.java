/*
 * Writes the residues of two chain definitions as trimmed PDB files, runs an external prediction
 * script on the pair, and keeps the crystal packing percentage it reports. All of this runs from
 * the constructor. parseDomainFromPDB stitches a definition's sub-chains into one text, records
 * gaps, sequence and origin on it, and writes it under the input directory.
 */
package mirevia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class NOX_class {
	/**
	 * Static, so it is shared by all instances and overwritten by each run; it is set to 101 when
	 * the script exits nonzero.
	 */
	private static double crystalPackingPercent;
	private DomainDefinition chainA, chainB;
	private ScopDefinition[] sds;

    public NOX_class(DomainDefinition chainA, DomainDefinition chainB) {
    	this.chainA = chainA;
    	this.chainB = chainB;
    	sds = new ScopDefinition[2];
    	// Only the PDB id and sub-domain definitions are carried over, and the list must really be
    	// an ArrayList for the cast.
    	sds[0] = new ScopDefinition(chainA.getPdbID(), (ArrayList) chainA.getSubDomainDefinitions(), 0, null, null, null);
    	sds[1] = new ScopDefinition(chainB.getPdbID(), (ArrayList) chainB.getSubDomainDefinitions(), 0, null, null, null);
    	run();
	}
    private void run() {
    	createPdb4DomainDefinitions(sds);
    	// The command is split on single spaces, so the directory and chain names must contain
    	// none.
    	String cmd1 = "/home/lab/researcher/Software/NOXclass/python_scripts/predict.py -p 0 -b " + ResourceConfigurator.getInstance().getINPUTdir()+sds[0].getPdbChain() + " -c " + ResourceConfigurator.getInstance().getINPUTdir()+sds[1].getPdbChain() + " -e 1_1_1_1_0_0";
    	
    	System.out.println(cmd1);
    	try
		{
			// The error output goes straight to this program's, and the output is read to its end
			// before waiting, so a full pipe cannot stop the process.
			Process child1 = new ProcessBuilder(cmd1.split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			String output = new String(child1.getInputStream().readAllBytes());
			child1.waitFor();
			System.out.println("The exit value:"+child1.exitValue());
			  if (child1.exitValue() == 0){
                  printConsoleOutput(output);
			   }else{
                   System.out.println("Program crashed");
			   	   crystalPackingPercent = 101;
			   }

			  child1.destroy();

		} catch (Exception e) {
			// Any failure here, including a NumberFormatException from parsing the percentage,
			// ends the JVM with status 1.
			System.err
					.println("Program had an error. Check if the directory where the java program is running is correct.");

		    e.printStackTrace();
		    System.exit(1);
		}
    }

	 private void deletePdb4DomainDefinitions(ScopDefinition[] scopDefinitions) {
	    for(ScopDefinition dd : scopDefinitions){
	    	File f = new File(ResourceConfigurator.getInstance().getINPUTdir() + dd.getPdbChain() );
	    	f.delete();
	    }
    }

    /**
     * Echoes each line and stops at the first longer than 7 characters with spaces at index 5 and
     * 6. The piece after its second % sign is the percentage: "abcde  x%y%37.5%" gives 37.5. If no
     * line matches, Double.parseDouble gets an empty string and throws.
     */
    private static void printConsoleOutput(String output) {
        String line;
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new StringReader(output));
        try {
            while ((line = reader.readLine()) != null  ) {

                System.out.println(line);
                if (line.length()>7){
                	if ((line.substring(5, 7).equals("  "))) {
                		String[] split = line.split("%");
                		sb.append(split[2 ].trim());
                		break;
                	}
                }

            }
            reader.close();
            crystalPackingPercent=Double.parseDouble(sb.toString());
         } catch (IOException e) {
            System.err.println("MAMMOTH had an error.");
            e.printStackTrace();
            System.exit(1);
        }
    }
    
    public void createPdb4DomainDefinitions(ScopDefinition[] domainDefinitions) {
    	for(ScopDefinition dd : domainDefinitions){
    		createPdb4DomainDefinition(dd);
    	} 
    }

        /**
         * Resets the gaps to an empty list and the global definitions to null first, so an earlier
         * parse leaves no gaps behind.
         */
        public static void createPdb4DomainDefinition(ScopDefinition dd) {
                File pdbFile = new File(ResourceConfigurator.getInstance().getPDBFileName_monoDir(dd.getPdbId()));
                dd.setSequenceGaps(new ArrayList<SequenceGap>());
                dd.setGlobalDefinitions(null);
                parseDomainFromPDB(dd,pdbFile);
        }
        
    public static String parseDomainFromPDB(ScopDefinition dd, File pdbFile) {
        Pdb pdbDomainFile = new PDBDomainFilter(new File(ResourceConfigurator.getInstance().getPdbDir()));
        String pdbChainName = dd.getPdbChain();
        StringBuffer splitedPdbInfo = new StringBuffer();
        int lastPastResidueNumber = 0;
        int lastLineNum = 0;

        int globalBegin = 0;
        for (SubChain subChain : dd.getSubDefinitions()) {
            SubChain spliceInfo = new SubChain(subChain.getChain(), subChain.getBegin(), subChain.getEnd(), "SCOP");
            splitedPdbInfo.append(((PDBDomainFilter) pdbDomainFile).extractDomain(dd, spliceInfo, pdbFile));
            int size = splitedPdbInfo.toString().split("\n").length;
            if (size ==1){
               System.out.println(pdbChainName);
            }
            // Residue numbers come from characters 22 to 26 of a PDB line: the last one from the
            // second-to-last line, and the first from line lastLineNum, which is the line count
            // before this block was added.
            String lastLine = splitedPdbInfo.toString().split("\n")[size-2];
            int lastResidueNumber = Integer.parseInt(lastLine.substring(22, 26).trim());
            
            
            String firstLineCurrentSubChain = splitedPdbInfo.toString().split("\n")[lastLineNum];           
            int currentFirstResidueNumber = Integer.parseInt(firstLineCurrentSubChain.substring(22, 26).trim());

            if (subChain.equals(dd.getSubDefinitions().get(dd.getSubDefinitions().size() - 1))) {
                ((PDBDomainFilter) pdbDomainFile).getResiduesWithCA(splitedPdbInfo);
                dd.setSequence(((PDBDomainFilter) pdbDomainFile).getPDB2Seq(splitedPdbInfo));
                if (dd.getSubDefinitions().size() > 1) {
                    splitedPdbInfo.append("\nTER");
                }
            }
            // With several sub-chains, a gap is recorded before each one after the first. Example:
            // A:10-50 then A:60-90 gives a gap from 50 to 60; across chains it runs from the
            // previous block's last residue to this block's first.
            if (dd.getSubDefinitions().size() > 1) {
                int lg = splitedPdbInfo.length();
                splitedPdbInfo.delete(lg - 4, lg);
                if (dd.getSubDefinitions().indexOf(subChain) != 0) {
                    int begGap;
                    int endGap;
                    if (dd.getSubDefinitions().get(dd.getSubDefinitions().indexOf(subChain) - 1).getChain().equals(
                            subChain.getChain())) {
                        begGap = Integer.parseInt(dd.getSubDefinitions().get(dd.getSubDefinitions().indexOf(subChain) - 1).getEnd());
                        endGap = Integer.parseInt(subChain.getBegin());
                    } else {
                        begGap = lastPastResidueNumber;
                        endGap = currentFirstResidueNumber;
                    }
                    ArrayList<SequenceGap> sg = dd.getSequenceGaps();
                    sg.add(new SequenceGap(begGap, endGap, globalBegin));
                    dd.setSequenceGaps(sg);
                    String firstLine = splitedPdbInfo.toString().split("\n")[0];
                    int origin = Integer.parseInt(firstLine.substring(22, 26).trim());
                    dd.setOrigin(origin);
                }
                globalBegin = globalBegin + ((PDBDomainFilter) pdbDomainFile).getGlobalEnd();
            }
            lastPastResidueNumber = lastResidueNumber;
            lastLineNum=size;
        }

        // The file is named after the PDB chain in the input directory, where run points the
        // script.
        writeFile((ResourceConfigurator.getInstance().getINPUTdir() + pdbChainName), splitedPdbInfo.toString());

        return pdbChainName;
    }
/**
 * Overwrites any existing file; an IOException is printed, not thrown.
 */
public static void writeFile(String fileName, String information) {

		try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {

			out.write(information);
		} catch (IOException e) {

			e.printStackTrace();
		}

	}
    public static boolean isCrystalPacking(){
    	return true;
    }
	public static void main(String[] args) {
    }
    public double getCrystalPackingPercent(){
    	return crystalPackingPercent;
    }
}
