package mirevia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decorator for the pure mysql database wrapper to implement the SCOP domain definition database specific functions
 */
public class Scop extends MySqlDatabaseWrapper {

	/**
	 * db is either a whole jdbc URL or a database name, which gets the configured prefix.
	 */
	public Scop(String db, String user, String passwd){
		super((db.startsWith("jdbc:") ? "" : ResourceConfigurator.getInstance().getDB_PREFIX())+db, user, passwd);
	}

	public Scop(Connection connection) {
		super(connection);
	}

	/**
	 * Returns the PDB ids of the 'px' entries, each once; the id is the first four characters of
	 * the description.
	 */
	public ArrayList getPdbList() {
		ArrayList pdbList = new ArrayList();
		String query = "SELECT DISTINCT SUBSTRING(description, 1, 4) FROM des WHERE type = 'px' ORDER BY 1";
		try {
			PreparedStatement s = con.prepareStatement(query);
			ResultSet rs = s.executeQuery();
			while (rs.next()) {
				pdbList.add(rs.getString(1));
			}
			s.close();
		} catch (SQLException e) {
			System.out.println("Exception at Scop.getPdbList");
			System.out.println(e.getErrorCode());
			System.out.println(e.getSQLState());
			System.out.println(e.getMessage());
			System.out.println(e);
		}
		return pdbList;
	}

	/**
	 * One DomainDefinition per 'px' entry of the PDB id; the limits are parsed from the
	 * description, e.g. "1abc A:1-100,A:120-200".
	 */
	public List getDomainDefinitions(String pdbID) {
		List domainDefinitions = new ArrayList();
		String query = "SELECT id, description FROM des WHERE type = 'px' AND description LIKE ? ORDER BY id";
		try {
			PreparedStatement s = con.prepareStatement(query);
			s.setString(1, pdbID + " %");
			ResultSet rs = s.executeQuery();
			while (rs.next()) {
				domainDefinitions.add(new DomainDefinition(pdbID, "SCOP", rs.getInt(1), NOX_class_run.getLimits(rs.getString(2))));
			}
			s.close();
		} catch (SQLException e) {
			System.out.println("Exception at Scop.getDomainDefinitions");
			System.out.println(e.getErrorCode());
			System.out.println(e.getSQLState());
			System.out.println(e.getMessage());
			System.out.println(e);
		}
		return domainDefinitions;
	}

	public String getSCCS(Superfamily sf) {
		return getField("sccs", "id", String.valueOf(sf.getID()));
	}

	public String getDescription(Superfamily sf) {
		return getField("description", "id", String.valueOf(sf.getID()));
	}

	/**
	 * Looks the superfamily up by its SCCS.
	 */
	public String getID(Superfamily sf) {
		return getField("id", "type = 'sf' AND sccs", sf.getSCCS());
	}

	/**
	 * Caches the gene name for the superfamily; true when it was stored.
	 */
	public boolean setGeneName(Superfamily sf, String geneName) {
		try {
			PreparedStatement s = con.prepareStatement("INSERT INTO gene_cache (sf_id, gene_name) VALUES (?, ?)");
			s.setInt(1, sf.getID());
			s.setString(2, geneName);
			s.executeUpdate();
			s.close();
			return true;
		} catch (SQLException e) {
			System.out.println("Exception at Scop.setGeneName");
			System.out.println(e.getMessage());
			return false;
		}
	}

	/**
	 * Returns the column of the first des row whose key matches, or null when none does.
	 */
	private String getField(String column, String key, String value) {
		String field = null;
		try {
			PreparedStatement s = con.prepareStatement("SELECT " + column + " FROM des WHERE " + key + " = ?");
			s.setString(1, value);
			ResultSet rs = s.executeQuery();
			if (rs.next()) {
				field = rs.getString(1);
			}
			s.close();
		} catch (SQLException e) {
			System.out.println("Exception at Scop." + column);
			System.out.println(e.getMessage());
		}
		return field;
	}
}
