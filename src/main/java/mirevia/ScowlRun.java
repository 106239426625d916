/*
 * Every constructor and method here throws java.lang.Error as soon as it is called, carrying a
 * fixed message. Creating a ScowlRun therefore never returns an object, and none of the declared
 * results is ever produced. Error is not a subclass of Exception, so the Exception named in a
 * throws clause does not describe what actually escapes. A caller's catch (Exception e) block will
 * not intercept it either.
 */
package mirevia;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScowlRun {
	private static String SCOWLP_DB;
	private Pdb pdb;
	private Connection con;

	/**
	 * Construction always ends in this Error, so no ScowlRun instance can be obtained through this
	 * constructor.
	 */
	public ScowlRun(){

		throw new Error("Unresolved compilation problems: \n" +
				"\tThe import beans cannot be resolved\n" +
				"\tThe method getAtomsMap(List<DomainDefinition>, String) in the type ScowlRun is not applicable for the arguments (List<DomainDefinition>)\n" +
				"\tThe method getWatersMap(List<DomainDefinition>, String) in the type ScowlRun is not applicable for the arguments (List<DomainDefinition>)\n" +
				"\tConnectionPool cannot be resolved\n" +
				"\tdomainOrigin cannot be resolved\n" +
				"\tdomainOriginID cannot be resolved\n" +
				"\tdomainOrigin cannot be resolved\n" +
				"\tdomainOriginID cannot be resolved\n" +
				"\tThe constructor AtomContact(Atom, Atom, double, Atom) is undefined\n" +
				"\tConnectionPool cannot be resolved\n" +
				"\tTODOOOOO cannot be resolved to a type\n" +
				"\tSyntax error, insert \";\" to complete LocalVariableDeclarationStatement\n" +
				"\tquery cannot be resolved\n" +
				"\tConnectionPool cannot be resolved\n" +
				"\tquery cannot be resolved\n" +
				"\tType mismatch: cannot convert from HashMap<Integer,ArrayList<Atom>> to HashMap<Integer,Atom>\n" + 
				"");
	}


	public ArrayList<DomainContact> checkDomainContacts(String pdbID, List<DomainDefinition> domainDefinitions) throws Exception{
		throw new Error("Unresolved compilation problem: \n" + 
		"");
	}

	/**
	 * Ends in an Error instead of the declared Exception, before any database access or list
	 * building happens.
	 */
	public ArrayList<DomainContact> getDomainContactsFromDB(String pdbID, List<DomainDefinition> domainDefinitions) throws Exception{
		throw new Error("Unresolved compilation problems: \n" + 
				"\tThe method getAtomsMap(List<DomainDefinition>, String) in the type ScowlRun is not applicable for the arguments (List<DomainDefinition>)\n" + 
				"\tThe method getWatersMap(List<DomainDefinition>, String) in the type ScowlRun is not applicable for the arguments (List<DomainDefinition>)\n" + 
				"\tConnectionPool cannot be resolved\n" + 
				"\tdomainOrigin cannot be resolved\n" + 
				"\tdomainOriginID cannot be resolved\n" + 
				"\tdomainOrigin cannot be resolved\n" + 
				"\tdomainOriginID cannot be resolved\n" + 
				"\tThe constructor AtomContact(Atom, Atom, double, Atom) is undefined\n" + 
				"");
	}
	
	/**
	 * Both map builders throw Error on entry, whatever the domain list or PDB id.
	 */
	private HashMap<Integer, ArrayList<Atom>> getWatersMap(List<DomainDefinition> domainDefinitions,String pdbID) throws SQLException{
		throw new Error("Unresolved compilation problem: \n\tConnectionPool cannot be resolved\n");
	}
	
	
	private HashMap<Integer,Atom> getAtomsMap(List<DomainDefinition> domainDefinitions,String pdbID){
		throw new Error("Unresolved compilation problems: \n" +
				"\tTODOOOOO cannot be resolved to a type\n" +
				"\tSyntax error, insert \";\" to complete LocalVariableDeclarationStatement\n" +
				"\tquery cannot be resolved\n" +
				"\tConnectionPool cannot be resolved\n" +
				"\tquery cannot be resolved\n" +
				"\tType mismatch: cannot convert from HashMap<Integer,ArrayList<Atom>> to HashMap<Integer,Atom>\n" + 
				"");
	}
	
	
	/**
	 * No domain id is looked up here; an Error is thrown whatever Domain is passed in.
	 */
	public int getDomainID(Domain domain) throws SQLException{
		throw new Error("Unresolved compilation problem: \n" + 
				"");
	}

  public String getPdbHeader(String pdbID) {
    throw new Error("Unresolved compilation problem: \n" + 
        "");
  }

	public void writeFile(String fileName, String information) {
		throw new Error("Unresolved compilation problem: \n" + 
						"");
	}

}
