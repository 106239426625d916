package mirevia;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>Thread which processes a list of pdb structures: it reads the domain
 * definitions from SCOP and SCOL, computes the contacts between each pair of
 * domains and stores them into the mirevia database.</p>
 */
public class ThreadTask extends Thread {

  // object containing structures to be processed
  private ArrayList pdbList;
  // domain definitions
  private Scop scop;
  private Scol scol;
  // structure files
  private Pdb pdb;
  private Mirevia mirevia;
  // connection to the mirevia database
  private Connection mireviaDB = null;

  /**
   * sets up the domain databases, the pdb files and the mirevia connection,
   * and the list of pdb ids to be processed.
   */
  public ThreadTask( Mirevia mirevia, String name, Serializable object ) {
    super( name );
    this.mirevia = mirevia;
    // set databases
    ResourceConfigurator.getInstance();
    scop = new Scop( ResourceConfigurator.getSCOP(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    scol = new Scol( ResourceConfigurator.getInstance().getSCOL(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    pdb = new Pdb( ResourceConfigurator.getInstance().getPDB() );
    // initialize accessing fields
    mireviaDB = Mirevia.dbConnect( ResourceConfigurator.getInstance().getMIREVIA(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    // Same rule as the other constructors: object must be an ArrayList of pdb id Strings.
    pdbList = (ArrayList) object;
  }

  /**
   * sets the list of pdb ids to be processed, using the given pdb files.
   * The thread ends once all pdb ids in the list have been processed.
   */
  public ThreadTask( Mirevia mirevia, String name, Pdb pdb, Serializable object ) {
    super( name );
    this.mirevia = mirevia;
    this.pdb = pdb;
    // set databases
    ResourceConfigurator.getInstance();
    scop = new Scop( ResourceConfigurator.getSCOP(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    scol = new Scol( ResourceConfigurator.getInstance().getSCOL(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );

    // initialize accessing fields
    mireviaDB = Mirevia.dbConnect( ResourceConfigurator.getInstance().getMIREVIA(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    // The object must be an ArrayList whose elements are pdb id Strings, since run() casts each
    // element to String.
    pdbList = (ArrayList) object;
  }

  /**
   * sets the list of pdb ids to be processed, using the given SCOP domain
   * definitions and pdb files. The thread ends once all pdb ids in the list
   * have been processed.
   */
  public ThreadTask( Mirevia mirevia, Scop scop, Pdb pdb, String name, Serializable object ) {
    super( name );
    this.mirevia = mirevia;
    // set databases
    this.scop = scop;
    scol = new Scol( ResourceConfigurator.getInstance().getSCOL(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    this.pdb = pdb;
    // initialize accessing fields
    mireviaDB = Mirevia.dbConnect( ResourceConfigurator.getInstance().getMIREVIA(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
    // Same rule as the other constructors: object must be an ArrayList of pdb id Strings.
    pdbList = (ArrayList) object;
  }

  /**
   * gets a new connection to the mirevia database
   */
  protected void resetConnection() {
    // Only the field is replaced; every later insert uses the new connection.
    mireviaDB = Mirevia.dbConnect( ResourceConfigurator.getInstance().getMIREVIA(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD() );
  }

  /**
   * processes the structures from the list one after another.
   */
  @Override
  public void run() {

    // Printed as the last id at the end, so an empty list reports "no_id".
    String pdbID = "no_id";

    Iterator iterator = pdbList.iterator();
    while ( iterator.hasNext() ) {
      // This cast is outside the try, so a non-String element ends the whole thread instead of
      // being skipped.
      pdbID = (String) iterator.next();
      // print current status of allocated Memory to command prompt
	   System.out.println( "Java memory in use (" + getName() + ")= " + ( Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() ) + "\n" );
      // An Exception from one structure is logged and the loop goes on with the next id. Errors
      // not handled in processPDB stop the thread.
      try {
        // load all residue atom coordinates and compute the domain contacts
        System.out.println( "\n\nStarting to Process:" + pdbID );
        this.processPDB( pdbID );
      } catch ( Exception e ) {
        System.out.println( "Failed to process: " + pdbID );
        // print stack trace of exception
        e.printStackTrace();
        System.out.println( e.getMessage() );
      }
    }

    // gracious end of the thread
    System.out.println( "\n\nDone! Last structure worked on:" + pdbID );

  }

  /**
   * processes pdb file given its id.
   */
  private void processPDB( String pdbID ) throws Exception {

    // Retrieve DomainDefinitions from SCOP and SCOL
    ArrayList domainDefinitions = (ArrayList) scop.getDomainDefinitions( pdbID );
    ArrayList domainDefinitionsFromScol = (ArrayList) scol.getDomainDefinitions( pdbID );
    // SCOP definitions come first, then SCOL ones; the pair loops and printed labels follow this
    // combined order.
    domainDefinitions.addAll( domainDefinitionsFromScol );
    // A contact needs two domains, so fewer definitions are only reported and nothing is stored.
    if ( domainDefinitions.size() < 2 ) {
      System.out.println( "Problem while processing: " + pdbID );
      System.out.println( "Reporting thread " + getName() + ", only " + domainDefinitions.size() + " domains for " + pdbID + " in database!" );
    } else {
      // gets protein and all domains of protein
      try {
        System.out.println( "Thread " + getName() + ", Processing " + pdbID + " file" );
        Protein protein = pdb.getProteinAtoms( pdbID );
        checkInteraction( pdbID, protein, domainDefinitions );
      } catch ( OutOfMemoryError e ) {
        System.out.println( "Problem while processing: " + pdbID );
        System.out.println( "Reporting thread " + getName() + ", Pdb file " + pdbID + " is too big!" );
        e.printStackTrace();
        System.out.println( "Trying get domains straight from pdb file" );
        // Get contacts for the different domainDefinitions directly from the pdb file
        try {
          checkInteraction( pdbID, domainDefinitions );
        } catch ( OutOfMemoryError e2 ) {
          System.out.println( "Problem while processing: " + pdbID );
          System.out.println( "Reporting thread " + getName() + ", Pdb file " + pdbID + " is too big, cannot get domains straight from pdb file!" );
          e2.printStackTrace();
        }
      }
    }
  }

  /**
   * Each unordered pair is computed once, and only pairs with residue contacts are stored. For n
   * definitions that is n(n-1)/2 pairs, e.g. 4 domains give 6. The water molecules are loaded once
   * and shared by every pair.
   */
  public void checkInteraction( String pdbID, Protein protein, List domainDefinitions ) throws Exception {
    ArrayList domains = new ArrayList();
    Vector waterMolec = new Vector();
    // gets the domain atoms
    Iterator iterator = domainDefinitions.iterator();
    while ( iterator.hasNext() ) {
      DomainDefinition domainDef = (DomainDefinition) iterator.next();
      // domains keeps the order of domainDefinitions, so indexes ii and j name the same domain in
      // both lists.
      domains.add( protein.getDomain( domainDef ) );
    }
    waterMolec = protein.getH2OAtoms();

    // processes the domains in the protein
    for ( int ii = 0;ii < domains.size();ii++ ) {
      Domain domainA = (Domain) domains.get( ii );
      // Starting at ii + 1 skips self pairs and the mirrored pair (B, A).
      for ( int j = ii + 1; j < domains.size();j++ ) {
        Domain domainB = (Domain) domains.get( j );

        // computes the contacts between domain A and domain B
        ConvexHullPair chp = new ConvexHullPair( pdbID, domainA, domainB, waterMolec );
        DomainContact domainContact = chp.getDomainContact();

        System.out.println( "Running: " + domainA.getChainID() + ":" + ( (DomainDefinition) domainDefinitions.get( ii ) ).getSubChains() + " and " + domainB.getChainID() + ":" + ( (DomainDefinition) domainDefinitions.get( j ) ).getSubChains() );
        if ( !domainContact.getResidueContacts().isEmpty() ) {
          // inserts into mirevia database
          Mirevia.dbInsert( domainContact, mireviaDB );
        } else {
          System.out.println( "No interaction between " + domainA.getChainID() + " and " + domainB.getChainID() );
        }


        // resets interaction
        domainA.resetInteraction();
        // domainA and domainB are reused in later pairs, so both are reset after every pair.
        domainB.resetInteraction();
      }
    }
  }

  /**
   * Reads the atoms from the pdb file per definition. domainB is reloaded for every domainA, so n
   * definitions cause n*n loads; the waters are read once. Unlike the other overload, every
   * contact is inserted, also empty ones.
   */
  public void checkInteraction( String pdbID, List domainDefinitions ) throws Exception {
    Vector waterMolec = pdb.getProteinAtoms( pdbID ).getH2OAtoms();
    // processes the domains in the pdb file
    for ( Iterator i = domainDefinitions.iterator(); i.hasNext(); ) {
      DomainDefinition domainDefA = (DomainDefinition) i.next();
      // Get domain A (atoms)
      Domain domainA = pdb.getDomainAtoms( pdbID, domainDefA );
      // indexOf returns the first equal entry, so two equal definitions get the same index and are
      // never paired.
      for ( Iterator j = domainDefinitions.iterator(); j.hasNext(); ) {
        DomainDefinition domainDefB = (DomainDefinition) j.next();
        // Get domain B (atoms)
        Domain domainB = pdb.getDomainAtoms( pdbID, domainDefB );
        // both loops visit every ordered pair; the contacts are only
        // computed when domainDefA comes before domainDefB in the list
        if ( domainDefinitions.indexOf( domainDefA ) < domainDefinitions.indexOf( domainDefB ) ) {
          // does complete computation on the domain pair (domainA,domainB)
          ConvexHullPair chp = new ConvexHullPair( pdbID, domainA, domainB, waterMolec );
          DomainContact domainContact = chp.getDomainContact();

          // inserts into mirevia database
          Mirevia.dbInsert( domainContact, mireviaDB );
        }
      }
    }
  }

  /**
   * Same pairing as the overload above, but contacts are returned instead of inserted, empty ones
   * included. Three distinct definitions give three contacts.
   */
  public ArrayList<DomainContact> checkDomainContacts( String pdbID, List domainDefinitions ) throws Exception {
    Vector waterMolec = pdb.getProteinAtoms( pdbID ).getH2OAtoms();
    ArrayList<DomainContact> domainContacts = new ArrayList();
    // processes the domains in the pdb file
    for ( Iterator i = domainDefinitions.iterator(); i.hasNext(); ) {
      DomainDefinition domainDefA = (DomainDefinition) i.next();
      Domain domainA = pdb.getDomainAtoms( pdbID, domainDefA );
      for ( Iterator j = domainDefinitions.iterator(); j.hasNext(); ) {
        DomainDefinition domainDefB = (DomainDefinition) j.next();
        Domain domainB = pdb.getDomainAtoms( pdbID, domainDefB );
        // both loops visit every ordered pair; the contacts are only
        // computed when domainDefA comes before domainDefB in the list
        if ( domainDefinitions.indexOf( domainDefA ) < domainDefinitions.indexOf( domainDefB ) ) {
          ConvexHullPair chp = new ConvexHullPair( pdbID, domainA, domainB, waterMolec );
          DomainContact domainContact = chp.getDomainContact();
          domainContacts.add( domainContact );
        }
      }
    }
    return domainContacts;
  }
}
