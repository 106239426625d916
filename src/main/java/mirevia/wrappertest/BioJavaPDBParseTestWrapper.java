package mirevia.wrappertest;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import mirevia.Domain;
import mirevia.MySqlDatabaseWrapper;

/**
 * Writes per-domain parse statistics into the biojava table.
 */
public class BioJavaPDBParseTestWrapper extends MySqlDatabaseWrapper {
	
	/** constructor for producing a connection to database provided login details.
	 * @param url, the Strings that identify the database to connect to
	 * @param user, the login account user name to access the database
	 * @param passwd, the login password to access the database
	 */
	public BioJavaPDBParseTestWrapper(String url, String user, String passwd) {
		super(url, user, passwd);
	}
	
	/**
	 * Insert processDomain statistic in database 
	 * 
	 */

	public void insertDomainInfo(String pdb_id, long speed, Domain domain) throws SQLException{
	    // Nine placeholders, set below in the same column order.
	    String sql = "INSERT INTO biojava "
	        + "( pdb_id, domain_id, nr_residues, nr_atoms, nr_hetatoms, nr_water, speed, nr_chains, nr_inserted) "
	        + "VALUES (?,?,?,?,?,?,?,?,?)";
	    PreparedStatement pstmt = con.prepareStatement(sql);
	    try {
	        pstmt.setString(1, pdb_id);
	        // The domain id is stored in its string form, whatever its type.
	        pstmt.setString(2, String.valueOf(domain.getDomainID()));
	        pstmt.setInt(3, domain.getNoResidues());
	        pstmt.setInt(4, domain.getNoAtoms());
	        pstmt.setInt(5, domain.getNoHetAtoms());
	        pstmt.setInt(6, domain.getNoWaterMolecules());
	        // Parse time in milliseconds, narrowed from long to float.
	        pstmt.setFloat(7, speed);
	        pstmt.setInt(8, domain.getNoChains());
	        // nr_inserted is always written as 0 here.
	        pstmt.setInt(9, 0);
	        pstmt.executeUpdate();
	    } finally {
	        pstmt.close();
	    }
	}

}
