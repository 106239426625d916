/*
 * Reads domain boundaries for PDB entries from the scol_175 table through the connection managed
 * by MySqlDatabaseWrapper. Both constructors fix the schema from ResourceConfigurator and the
 * table name. getDomainDefinitions groups consecutive rows sharing a scolID into DomainDefinition
 * objects made of SubChain pieces. getSubChain turns the rows of one domain id into a single
 * SubChain.
 */
package mirevia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decorator for the pure mysql database wrapper to implement the SCOWL domain definition database specific functions
 */
public class Scol extends MySqlDatabaseWrapper {
	
	/**
	 * Schema and table are joined as schema.table in every query, so the table is found regardless
	 * of the connection's default database.
	 */
	String scolDB;
	String scolTable;

	/**
	 * db is either a whole jdbc URL or a database name, which gets the configured prefix; the
	 * table name is fixed to "scol_175".
	 */
	public Scol(String db, String user, String passwd){
		super((db.startsWith("jdbc:") ? "" : ResourceConfigurator.getInstance().getDB_PREFIX())+db, user, passwd);
		scolDB = ResourceConfigurator.getSCOWLP_DB();
		scolTable = "scol_175";
	}
	
	public Scol(Connection connection) {
		super(connection);
		ResourceConfigurator.getInstance();
		scolDB = ResourceConfigurator.getSCOWLP_DB();
		scolTable = "scol_175";
	}

	/**
	 * Rows tagged HET are excluded, as are rows outside the size bounds. On SQLException the error
	 * is printed and the definitions collected so far are returned.
	 */
	public List<DomainDefinition> getDomainDefinitions(String PdbID) { 
		List<DomainDefinition> domainDefinitions = new ArrayList<DomainDefinition>();
		List<SubDomainDefinition> subDomainDefinitions = new ArrayList<SubDomainDefinition>();
		int oldDomainID=-1;
		int domainID = 0;

		String query =	"SELECT scolID , chain , beginRes , endRes  "+
		"FROM "+this.scolDB+"."+this.scolTable+" "+
		"WHERE TAG != 'HET' "+
		"AND size > '2' AND size < '100' "+
		"AND pdbID = ?";

		try {
			PreparedStatement s = con.prepareStatement(query);
			s.setString(1, PdbID);
			ResultSet rs = s.executeQuery();

			// Grouping only notices a change of scolID between adjacent rows. For example, rows
			// (5,A,1,50), (5,A,60,90), (7,B,1,40) give domain 5 with two SubChains and domain 7
			// with one; rows of one id that are not adjacent would yield separate definitions.
			while (rs.next()) {

				domainID = rs.getInt(1);
				if(oldDomainID==domainID){
					SubChain sc = new SubChain(rs.getString(2),rs.getString(3),rs.getString(4),"SCOL");
					subDomainDefinitions.add(sc);

				}else{
					// Before the first row there is no finished group, so nothing is added on the
					// first id change.
					if(!rs.isFirst()){
						domainDefinitions.add(new DomainDefinition(PdbID,"SCOL",oldDomainID,subDomainDefinitions));
					}
					subDomainDefinitions = new ArrayList<SubDomainDefinition>();
					SubChain sc = new SubChain(rs.getString(2),rs.getString(3),rs.getString(4),"SCOL");
					subDomainDefinitions.add(sc);
				}
				oldDomainID = domainID;
			}
			
			// This flushes the last group. oldDomainID stays at -1 only when no rows came back, so
			// an empty list is returned then.
			if(oldDomainID!=-1) domainDefinitions.add(new DomainDefinition(PdbID,"SCOL",oldDomainID,subDomainDefinitions));
			
		s.close();

		} catch (SQLException e) {
			System.out.println("Exception at Scol.getDomainDefinitions");
			
			System.out.println(e.getErrorCode());
			System.out.println(e.getSQLState());
			System.out.println(e.getMessage());
			System.out.println(e);
		}
		return domainDefinitions;
	}

	
	/**
	 * Each row overwrites sc, so only the last row's values are returned. The method returns null
	 * when there are no rows or on SQLException.
	 */
	public SubChain getSubChain(Domain domainA) {
	
		SubChain sc = null;
		
		String query =	"SELECT scolID , chain , beginRes , endRes  "+
		"FROM "+this.scolDB+"."+this.scolTable+" "+
		"WHERE scolID = ?";

		try {
			String chain;
			String begin = null;
			String end;

			PreparedStatement s = con.prepareStatement(query);
			s.setString(1, String.valueOf(domainA.getDomainOriginID()));
			ResultSet rs = s.executeQuery();
			
			while (rs.next()) {
			
				// A null chain becomes "-", and null limits become "". With both limits empty,
				// SubChain.isUnbounded reports true.
				if(rs.getString(2)==null)
					chain = "-";
				else
					chain = rs.getString(2);
				
				if(rs.getString(3)==null)
					begin = "";
				else
					begin = rs.getString(3);
				
				if(rs.getString(4)==null)
					end = ""; 
				else
					end = rs.getString(4);
				
				sc = new SubChain(chain,begin,end,"SCOL");
				
			
			}
			
			
		s.close();

		} catch (SQLException e) {
			System.out.println("Exception at Scop.getDomainDefinitions");
			System.out.println(e.getErrorCode());
			System.out.println(e.getSQLState());
			System.out.println(e.getMessage());
			System.out.println(e);
		}
		return sc;
	}

}
