package mirevia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Top class - builds DomainInteraction object from input file, calls a bounding box computation on this object, and saves the output.
 * @see Domain
 * @see BoundingShapePair
 */

public class DomainInteractionTest {

  /**
   * NOM is the number of bounding-shape methods. AA..CH are the indices 0..NOM-1 into every
   * per-method array, so a new method needs an index below NOM plus a case in doComp and in
   * writeOutputFile.
   */
  public static final int NOM = 6;

  public static final int AA = 0;

  public static final int BB = 1;

  public static final int PCA = 2;

  public static final int IBB = 3;

  public static final int IPCA = 4;

  public static final int CH = 5;
  
  /**
   * XX equals 1, the whichDomain value while the first domain's atoms are read in readInputFile.
   */
  public static final int XX = 1;

  public static final int YY = 2;

  public static final int ZZ = 3;
                                
  private String inFileName;
  private String outFileName;
  private String intdb;

  //array of domains,which are pointers to the appropriate bounding shape
  //pairs
  private Domain[] domA;
  private Domain[] domB;

  //intersection volumes
  private double[] intVolume;

  //number of atoms in the intersections
  private int[] noA;
  private int[] noB;

  /**
   * constructor with an input file name
   */
  public DomainInteractionTest(String inFileName) {
    this.inFileName = inFileName;
    this.intdb = null; //default is noninteracting
    // Default interaction distance of 5.0, the same default the usage text reports. It is set
    // through a static call before the domains are read.
    Threshold.setInteractingDistance(5.0);
    //initialize the arrays
    domA = new Domain[NOM];
    domB = new Domain[NOM];
    // Every method gets its own copy of both domains, because the iterative methods delete atoms
    // from the domains they are given. Sharing one copy would let one method's deletions change
    // another's result.
    for (int i = 0; i < NOM; i++) {
      domA[i] = new Domain();
      domB[i] = new Domain();
    }
    noA = new int[NOM];
    noB = new int[NOM];
    intVolume = new double[NOM];
    //read in input file
    this.readInputFile();
    //set the output file name using the domain ID's
    this.setOutFileName();
  }

  /**
   * constructor with input file and output file name
   */
  public DomainInteractionTest(String inFileName, String outFileName) {

    // This constructor does not call setOutFileName, so the given name is used as is.
    this.inFileName = inFileName;
    this.outFileName = outFileName;
    this.intdb = null; //default is noninteracting
    Threshold.setInteractingDistance(5.0);

    //initialize the arrays
    domA = new Domain[NOM];
    domB = new Domain[NOM];
    for (int i = 0; i < NOM; i++) {
      domA[i] = new Domain();
      domB[i] = new Domain();
    }
    noA = new int[NOM];
    noB = new int[NOM];
    intVolume = new double[NOM];
    //read in input file
    this.readInputFile();
  }

  /**
   * constructor with filenames and interaction string
   */
  public DomainInteractionTest(String inFileName, String outFileName, String intdb) {

    this.inFileName = inFileName;
    this.outFileName = outFileName;
    // intdb is written unchanged into the output header as the Interact field.
    this.intdb = intdb;
    Threshold.setInteractingDistance(5.0);

    //initialize the arrays
    domA = new Domain[NOM];
    domB = new Domain[NOM];
    for (int i = 0; i < NOM; i++) {
      domA[i] = new Domain();
      domB[i] = new Domain();
    }
    noA = new int[NOM];
    noB = new int[NOM];
    intVolume = new double[NOM];
    //read in input file
    this.readInputFile();
  }


  /**
   * constructor with filenames, interaction string and optional threshold overide
   * @param inFileName input filename for the two domains
   * @param outFileName output file name for the intersction
   * @param intdb string representation for the interaction
   * @param thresh overide the default Threshold value for interaction
   */
  public DomainInteractionTest(String inFileName, String outFileName, String intdb, double thresh) {

    this.inFileName = inFileName;
    this.outFileName = outFileName;
    this.intdb = intdb;
    // thresh replaces the 5.0 default used by the other constructors.
    Threshold.setInteractingDistance(thresh);

    //initialize the arrays
    domA = new Domain[NOM];
    domB = new Domain[NOM];
    for (int i = 0; i < NOM; i++) {
      domA[i] = new Domain();
      domB[i] = new Domain();
    }
    noA = new int[NOM];
    noB = new int[NOM];
    intVolume = new double[NOM];
    //read in input file
    this.readInputFile();
  }
  
  

  /**
   * calculate the intersection for the ith bounding shape reading in each domain
   * simultaneously
   *
   * @param M bounding shape to use for the calculation
   */
  public void doComp(int M) {
    // Each case works only on the domain copies at index M, and the pair's constructor does the
    // computation. An M outside 0..NOM-1 does nothing, so that method's results stay at 0.
    AllToAllInteraction execAA;
    BoundingBoxPair execBB;
    BoundingBoxPcaPair execPCA;
    IterativeBboxPair execIBB;
    IterativeBboxPcaPair execIPCA;
    ConvexHullPair execCH;
    //depending on the order perform the calculation
    switch (M) {
    case AA:
      execAA = new AllToAllInteraction("null",domA[AA], domB[AA]);
      noA[AA] = execAA.getIntersectionAtomsA();
      noB[AA] = execAA.getIntersectionAtomsB();
      intVolume[AA] = execAA.getIntersectionVolume();
      break;
    case BB:
      execBB = new BoundingBoxPair(domA[BB], domB[BB]);
      noA[BB] = execBB.getIntersectionAtomsA();
      noB[BB] = execBB.getIntersectionAtomsB();
      intVolume[BB] = execBB.getIntersectionVolume();
      break;
    case PCA:
      execPCA = new BoundingBoxPcaPair(domA[PCA], domB[PCA]);
      noA[PCA] = execPCA.getIntersectionAtomsA();
      noB[PCA] = execPCA.getIntersectionAtomsB();
      intVolume[PCA] = execPCA.getIntersectionVolume();
      break;
    case IBB:
      execIBB = new IterativeBboxPair(domA[IBB], domB[IBB]);
      noA[IBB] = execIBB.getIntersectionAtomsA();
      noB[IBB] = execIBB.getIntersectionAtomsB();
      intVolume[IBB] = execIBB.getIntersectionVolume();
      break;
    case IPCA:
      execIPCA = new IterativeBboxPcaPair(domA[IPCA], domB[IPCA]);
      noA[IPCA] = execIPCA.getIntersectionAtomsA();
      noB[IPCA] = execIPCA.getIntersectionAtomsB();
      intVolume[IPCA] = execIPCA.getIntersectionVolume();
      break;
    case CH:
      execCH = new ConvexHullPair("null",domA[CH], domB[CH],new java.util.Vector());
      noA[CH] = execCH.getIntersectionAtomsA();
      noB[CH] = execCH.getIntersectionAtomsB();
      intVolume[CH] = execCH.getIntersectionVolume();
      break;
    default:

    }
  }

  /**
   * reads in the input file
   * atom lines are in the form
   * AtomName\tXcoor\tYcoor\tZcoor
   * the Xcoor, Ycoor and Zcoor are numbers,
   * \t is a tab space
   * makes use of split function on a string, so it is important to use tab
   * spacing
   */
  public void readInputFile() {

    BufferedReader fileIn = null;
    String line = null;

    //read in the file
    try {
      int j, i;
      // whichDomain is 0 before any '>' line, 1 while reading the first domain and 2 afterwards. A
      // further '>' line overwrites B's ID, and later atoms keep going to B. Atom lines in any
      // state other than 1 are added to B.
      int whichDomain = 0;
      fileIn = new BufferedReader(new InputStreamReader(new FileInputStream(inFileName)));

      line = fileIn.readLine();
      while (line != null) {
        String[] coor = line.split("\t");
        //trim each part
        for ( i = 0; i < coor.length; i++) {
          coor[i] = coor[i].trim();
        }
        //when reading in domain it has the ID
        //following the '>' if the second domain
        //is encountered
        if (coor[0].startsWith(">")) {
          if (whichDomain == 0) {
            whichDomain = 1;
            for ( j = 0; j < NOM; j++) {
              domA[j].setDomainOriginID(Integer.parseInt(coor[0].substring(1)));
            }
          } else {
            whichDomain = 2;
            for ( j = 0; j < NOM; j++) {
              domB[j].setDomainOriginID(Integer.parseInt(coor[0].substring(1)));
            }
          }
        } else {
          if (coor.length == 4) {
            if (whichDomain == XX) {
              for ( j = 0; j < NOM; j++) {
                // A new Atom is built for each copy, so no two copies share an Atom object.
                domA[j].addAtom(new Atom(coor[0],
                                                               Double.parseDouble(coor[1]),
                                                               Double.parseDouble(coor[2]),
                                                               Double.parseDouble(coor[3])
                                                               ));
              }
            } else {
              for ( j = 0; j < NOM; j++) {
                domB[j].addAtom(new Atom(coor[0],
                                                               Double.parseDouble(coor[1]),
                                                               Double.parseDouble(coor[2]),
                                                               Double.parseDouble(coor[3])
                                                               ));
              }
            }
          } else {
            // A blank line splits into one empty field, so it also fails here.
            throw new IOException("Input Format Error");
          }

        }
        line = fileIn.readLine();
      }
      fileIn.close();
      //if it didn't read in the second domain then
      //an error
      if (whichDomain != 2) {
        // A file with fewer than two '>' headers is rejected.
        throw new IOException("Input Format Error");
      }
      // addAtom leaves the residue tables empty; the pairs look contacts up in them.
      for ( j = 0; j < NOM; j++) {
        domA[j].setResiduesFromAtoms();
        domB[j].setResiduesFromAtoms();
      }
    }

    //catch exception
    catch (IOException e) {
      System.out.println("Error reading file :" + inFileName);
      System.out.println(e);
      // Any read or format error ends the program with exit status 1. A NumberFormatException from
      // a bad number is not an IOException and is not caught here.
      System.exit(1);
    }
  }

  /**
   * builds the output file prefix for each bounding shape
   * @param filename output file
   */
  public void writeDom(String filename) {
    String prefix = new String();
    int j = 0;
    for ( j = 0; j < NOM; j++) {
      switch (j) {
      case AA:
        prefix = filename + "_AA";
        break;
      case BB:
        prefix = filename + "_BB";
        break;
      case PCA:
        prefix = filename + "_PCA";
        break;
      case IBB:
        prefix = filename + "_IBB";
        break;
      case IPCA:
        prefix = filename + "_IPCA";
        break;
      case CH:
        prefix = filename + "_CH";
        break;
      default:
      }
    }
  }

  /**
   * writes out to a file the ith domain that has been converted into a bounding shape
   */
  public void writeDom(int M) {
    // For IBB and IPCA, doComp has already deleted the overlapping atoms from these copies.
    domA[M].print2File();
    domB[M].print2File();
  }

  /**
   * write the output file
   */
  public void writeOutputFile() {
    PrintWriter fileOut = null;
    Date cDate = new Date();
    try {
      // The header uses the BB copies' IDs. readInputFile sets the same ID on every copy. Each row
      // reads name, volume, atoms in A, atoms in B, for example "BB\t12.5\t3\t4". A method never
      // run prints 0.0, 0 and 0.
      fileOut = new PrintWriter(new FileWriter(outFileName));
      //first line is header
      
      if(intdb==null)
        fileOut.println("DomainA:" + domA[BB].getDomainOriginID() + "\tDomainB:" + domB[BB].getDomainOriginID());
      else
        fileOut.println("DomainA:" + domA[BB].getDomainOriginID() + "\tDomainB:" + domB[BB].getDomainOriginID() + "\tInteract:" + intdb);
	
	
      //set the output to the intersect volume
      //is written in the form InterVolume,		Atoms in A,		Atoms in B
      
      for (int i = 0; i < NOM; i++) {
        //look ar each case
        switch (i) {
        case AA:
          fileOut.println("AA\t" + intVolume[i] + "\t" + noA[i] + "\t" + noB[i]);
          break;
        case BB:
          fileOut.println("BB\t" + intVolume[i] + "\t" + noA[i] + "\t" + noB[i]);
          break;
        case PCA:
          fileOut.println("PCA\t" + intVolume[i] + "\t" + noA[i] + "\t" + noB[i]);
          break;
        case IBB:
          fileOut.println("IBB\t" + intVolume[i] + "\t" + noA[i] + "\t" + noB[i]);
          break;
        case IPCA:
          fileOut.println("IPCA\t" + intVolume[i] + "\t" + noA[i] + "\t" + noB[i]);
          break;
        case CH:
          fileOut.println("CH\t" + intVolume[i] + "\t" + noA[i] + "\t" + noB[i]);
          break;
        default:
        }
      }
      //output the date
      fileOut.println("Date:" +  cDate);
      fileOut.close();
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * set the output file name using the domain ID's
   */
  public void setOutFileName() {
    // Built from the IDs read by readInputFile, so it must run after the file is read. For
    // example, IDs 12 and 34 give out_12_34.txt.
    outFileName = "out_" + domA[BB].getDomainOriginID() + "_" + domB[BB].getDomainOriginID() + ".txt";
  }

  /**
   * main, read in the input file and output the results
   */
  public static void main(String[] argv) {
    int i;
    //one command line - just input file given
    //two command lines - input file and output file given
    if ((argv.length == 1) || (argv.length == 2) || (argv.length == 3)|| (argv.length == 4)) {
      //read in the input file
      DomainInteractionTest domInter = null;
      //depending on the number of arguments calls different
      //constructors
      switch (argv.length) {
      case 1:
        domInter = new DomainInteractionTest(argv[0]);
        break;
      case 2:
        domInter = new DomainInteractionTest(argv[0], argv[1]);
        break;
      case 3:
        domInter = new DomainInteractionTest(argv[0], argv[1], argv[2]);
        break;
      case 4:
        // A non-numeric threshold raises NumberFormatException here.
        domInter = new DomainInteractionTest(argv[0], argv[1], argv[2], Double.parseDouble(argv[3]));       
        break;  
      default:
        domInter = new DomainInteractionTest(argv[0]);
        break;
      }

      //calculate the different interactions
      for ( i = 0; i < NOM; i++) {
        // Runs every method in index order, each on its own domain copies.
        domInter.doComp(i);
      }
      //write out the output file
      domInter.writeOutputFile();


    } else {//usage
    System.out.println("Usage: java -jar DomainInter.jar input_file [output_file [string [threshold]]]");
    System.out.println("Default threshold is 5");
    //quit
    System.exit(0);
  }
  }

}
