/*
 * Writes one row per parsed domain into the psisoft table through the inherited connection con.
 * Each call prepares, fills and closes its own statement.
 */
package mirevia.wrappertest;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import mirevia.Domain;
import mirevia.MySqlDatabaseWrapper;

public class WrapperPDBParseTest extends MySqlDatabaseWrapper {
	
	public WrapperPDBParseTest(String db, String user, String passwd) {
		super(db, user, passwd);
	}
    
	public void insertDomainInfo(String pdb_id, long speed, Domain domain) throws SQLException {
		String sql = "INSERT INTO psisoft " +
	     			 "( pdb_id, domain_id, nr_residues, " +
	     			 "nr_atoms, nr_hetatoms, nr_water, " + 
	     			 "speed, nr_chains, " +
	     			 "nr_inserted) " +
	     			 "VALUES (?,?,?,?,?,?,?,?,?)";
		
		PreparedStatement pstmt = con.prepareStatement(sql);
		try {
			pstmt.setString(1, pdb_id);
			// Appending an empty string turns the domain ID into text, whatever type it has.
			pstmt.setString(2, domain.getDomainID() + "");
			pstmt.setInt(3, domain.getNoResidues());
			pstmt.setInt(4, domain.getNoAtoms());
			pstmt.setInt(5, domain.getNoHetAtoms());
			pstmt.setInt(6, domain.getNoWaterMolecules());
			// The millisecond count goes in as a float, which holds whole numbers exactly only up
			// to 16777216.
			pstmt.setFloat(7, speed);
			pstmt.setInt(8, domain.getNoChains());
			// nr_inserted is always written as 0.
			pstmt.setInt(9, 0);
			pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}
}
