package mirevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

/**
 * Singleton
 *
 */
public class ResourceConfigurator {
	/**
	 * All settings are static fields. Creating the instance reloads them from this file, so any
	 * static setter called before the first getInstance is overwritten.
	 */
	private static final String PROPERTIES_FILENAME ="/home/appuser/config/SCOWL/SCOWL.properties"; 

		
	private static String SA_DB = null;
	private static String INPUTdir = null;
	private static String JDBC_DRIVER = null;
	private static String SCOWLP_DB = null;
	private static String DB_SERVER = null;
	private static File propertiesFile = null;
	private static Properties properties = null;	
	private static String LOGIN = null; 
	private static String PASSWD = null;
	private static String MIREVIA = null; 
	private static String SCOP = null;
	private static String SCOL = null; 
	private static String Jmol_PDB = null;  
	private static String PDB = "http://pdb-server.example/pdb";
	private static String pdbDir = null;
	private static String pdbExtension = ".ent.gz";
	private static String pdbPrefix = "pdb";
	private static String pdbList = "/group/bioinf/Data/PDB/.entries";  
	private static boolean pdbDistributed = true;
	private static String DB_PREFIX = null;
	
	private static ResourceConfigurator instance = null;
	
	/**
	 * Synchronized so the properties file is loaded only once, even when several threads call
	 * this.
	 */
	public static synchronized ResourceConfigurator getInstance(){
		if(instance == null){
			instance = new ResourceConfigurator();
		}
		return instance;
	}
	/**
	 * Costructor
	 */
	private ResourceConfigurator(){
		
		properties = new Properties();
		propertiesFile = new File(PROPERTIES_FILENAME);
		try {	
			
			
			// Expects the XML properties format. On any failure the error is only printed, no
			// exception reaches the caller, and the fields keep their earlier values.
			properties.loadFromXML(new FileInputStream(propertiesFile));
										
			LOGIN = properties.getProperty("USERNAME");
			PASSWD = properties.getProperty("PASSWORD");
			SCOL = properties.getProperty("SCOL_DB");
			SCOP = properties.getProperty("SCOP_DB");
			MIREVIA = properties.getProperty("SCOWLP_DB");
			DB_SERVER = properties.getProperty("DB_SERVER");
			pdbDir = properties.getProperty("PDB_DIR");
			// Reads the same key as MIREVIA.
			SCOWLP_DB = properties.getProperty("SCOWLP_DB");
			DB_PREFIX = "jdbc:mysql://" + DB_SERVER + "/";
			JDBC_DRIVER = properties.getProperty("JDBC_DRIVER");
			Jmol_PDB = properties.getProperty("Jmol_PDB");
			SA_DB = properties.getProperty("SA_DB");
			INPUTdir = properties.getProperty("INPUTdir");
			
		} catch (InvalidPropertiesFormatException e1) {
			System.out.println("Using: "+propertiesFile.getAbsoluteFile());
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			System.err.println("Could not find property file: "+propertiesFile.getAbsoluteFile());
		} catch (IOException e1) {
			System.out.println("Using: "+propertiesFile.getAbsoluteFile());
			e1.printStackTrace();
			
		}
	}

	
	/**
	 * The name is stored before the liveness check, so it stays set even when the SQLException is
	 * thrown.
	 */
	public static void setMIREVIA(String uri) throws URISyntaxException, SQLException{
		
		// validates the syntax of the resource
		new URI(DB_PREFIX+uri);
		MIREVIA = uri;

		if(!checkMySqlDB(uri)) throw new SQLException("Resource "+uri+" is not responding");
	}
	
	public static void setSCOP(String uri) throws URISyntaxException, SQLException{
		new URI(DB_PREFIX+uri);
		SCOP = uri;
		if(!checkMySqlDB(uri)) throw new SQLException("Resource "+uri+" is not responding");
	}
	
	public static void setSCOL(String uri) throws URISyntaxException, SQLException{
		new URI(DB_PREFIX+uri);
		SCOL = uri;
		if(!checkMySqlDB(uri)) throw new SQLException("Resource "+uri+" is not responding");
	}

	/**
	 * Sets the URL where are located the PDB files.  
	 * @param url the URL where are located the PDB files.  
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static void setPDB(String url) throws MalformedURLException,IOException{
		// PDB is assigned before the check because checkUrlLocation reads the field, not its
		// argument.
		new URL(url);
				
		PDB = url;
		
		if(!checkUrlLocation(url)) throw new IOException("");
		
		
	}
	
	
	/**
	 * Set the login on the database
	 * @param login
	 */
	public static void setLOGIN(String login){
		LOGIN = login;
		
	}

	/**
	 * Set the password on the database
	 * @param passwd
	 */
	public static void setPASSWD(String passwd){
		PASSWD = passwd;
	}
	
	/**
	 * Overrides the pdb dir read from the properties file
	 * @param _pdbDir
	 */
	public static void setPdbDir(String _pdbDir){ pdbDir = _pdbDir;}
	  
	public static void setPdbExtension(String _pdbExtension){pdbExtension = _pdbExtension;}
	
	public static void setPdbPrefix(String _pdbPrefix){pdbPrefix = _pdbPrefix;}
	
	public static void setPdbDistributed(boolean _pdbDistributed){pdbDistributed = _pdbDistributed;} 
	
	 public static String getPDBFileName_subDir(String pdbID) {
         
  	        // Characters 1 to 2 of the id become a subdirectory. For example, "1abc" gives pdbDir
  	        // + "ab/pdb1abc.ent.gz". pdbDir must end with a separator. An id shorter than 3
  	        // characters throws StringIndexOutOfBoundsException.
  	        String subDir = (pdbDistributed)? pdbID.substring(1,3)+"/" :  ""; 
     		return pdbDir + subDir + pdbPrefix + pdbID + pdbExtension;
      }
    
    public static String getPDBFileName_monoDir(String pdbID) {
		return pdbDir + pdbPrefix + pdbID + pdbExtension;
	}
    
    /**
	 * Check if the current resource is alive or not
	 * @return true if is alive else false
	 */
	private static boolean checkMySqlDB(String uri){
			// Uses the current LOGIN and PASSWD, so set those before setMIREVIA, setSCOP or
			// setSCOL.
			MySqlDatabaseWrapper con = new MySqlDatabaseWrapper(uri, LOGIN, PASSWD);
			return con.isAlive();
	}
	
	
	private static boolean checkUrlLocation(String url){
		try{
			// The location counts as alive if PDB + "/.entries" can be opened. Any exception means
			// false.
			URL entries = new URL(PDB+"/.entries");
			new BufferedReader(new InputStreamReader(entries.openStream())).close();
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	public String getPdbList() {
		return pdbList;
	}

	public static void setPdbList(String pdbList) {
		ResourceConfigurator.pdbList = pdbList;
	}

	/**
	 * @return the DB_PREFIX
	 */
	public String getDB_PREFIX() {
		return DB_PREFIX;
	}

	/**
	 * @return the d_SERVER
	 */
	public String getDB_SERVER() {
		return DB_SERVER;
	}

	/**
	 * @return the lOGIN
	 */
	public String getLOGIN() {
		return LOGIN;
	}

	/**
	 * @return the pASSWD
	 */
	public String getPASSWD() {
		return PASSWD;
	}

	/**
	 * @return the PDB
	 */
	public String getPDB() {
		return PDB;
	}

	/**
	 * @return the pdbDir
	 */
	public String getPdbDir() {
		return pdbDir;
	}

	/**
	 * @return the pdbExtension
	 */
	public String getPdbExtension() {
		return pdbExtension;
	}

	/**
	 * @return the pdbPrefix
	 */
	public String getPdbPrefix() {
		return pdbPrefix;
	}

	/**
	 * @return the pROPERTIES_FILENAME
	 */
	public String getPROPERTIES_FILENAME() {
		return PROPERTIES_FILENAME;
	}

	/**
	 * @return the mireVia
	 */
	public String getMIREVIA() {
		return MIREVIA;
	}

	/**
	 * @return the sCOL
	 */
	public String getSCOL() {
		return SCOL;
	}

	/**
	 * @return the sCOP
	 */
	public static String getSCOP() {
		return SCOP;
	}

	/**
	 * @return the SA_DB
	 */
	public static String getSA_DB() {
		return SA_DB;
	}

	/**
	 * @return the sCOWLP_DB
	 */
	public static String getSCOWLP_DB() {
		return SCOWLP_DB;
	}
	
	/**
	 * @return the jDBC_DRIVER
	 */
	public String getJDBC_DRIVER() {
		return JDBC_DRIVER;
	}
	
	/**
	 * @return the Jmol_PDB
	 */
	public String getJmol_PDB() {
		return Jmol_PDB;
	}

	/**
	 * @return the pdbDistributed
	 */
	public boolean isPdbDistributed() {
		return pdbDistributed;
	}

	public Scop getSCOPDatabase(){
		return new Scop(getSCOP(), getLOGIN(), getPASSWD());
	}
	
	/**
	 * Built from the SCOWLP_DB name, not SCOL.
	 */
	public Scol getSCOLDatabase(){
		return new Scol(getSCOWLP_DB(), getLOGIN(), getPASSWD());
	}
	
	/**
	 * @return the iNPUTdir
	 */
	public String getINPUTdir() {
		return INPUTdir;
	}


	
	
}
