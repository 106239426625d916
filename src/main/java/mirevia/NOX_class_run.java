/*
 * Fills in the crystal_packing value of domain-contact rows over one JDBC connection, splitting
 * the work into numbered partitions so that several processes can share it. run loads every
 * contact with its two domain definitions through queryDomainContacts. That method calls
 * getDomains to collect contact rows and per-source domain ids, then getScopDomainDefinitions and
 * getScolDomainDefinitions to build definitions for those ids. Only contacts whose stored value is
 * -1 and whose two definitions were both found go to NOX_class, and its percentage is written
 * back. The constructor must open the connection before run is called.
 */
package mirevia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NOX_class_run {
	
	private static String SCOWLP_DB = null;
	private Pdb pdb;
	private Connection con = null;
	/**
	 * Name of the SCOL table joined in getScolDomainDefinitions, prefixed there with the
	 * configured database name.
	 */
	private String scolTable = "scol_175";
	
	public NOX_class_run(){
		SCOWLP_DB = ResourceConfigurator.getInstance().getMIREVIA();
		System.out.println(ResourceConfigurator.getInstance().getPdbDir());
		try{                  
			Class.forName(ResourceConfigurator.getInstance().getJDBC_DRIVER()).newInstance();
			// The URL is the configured prefix followed by the database name; on failure the
			// exception is only printed and con stays null.
			con = DriverManager.getConnection(ResourceConfigurator.getInstance().getDB_PREFIX() + ResourceConfigurator.getSCOWLP_DB(), 
					ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD());
		}
		catch (Exception e) { 
			System.err.print("Connection couldn't be initialized.");
			e.printStackTrace( );
		}
	}
	
	/**
	 * pair[0] is the 1-based partition number and pair[1] the number of partitions.
	 */
	public void run(int[] pair) throws SQLException{
		// contains both SCOL and SCOP definitions in both case.
		Map<Integer, DomainDefinition[]> domainDefinitions = queryDomainContacts();
		int size = domainDefinitions.size();
		// Example: 10 contacts with pair {2,3} give perPart 3, begin 3 and end 6, while pair {3,3}
		// gives begin 6 and end 10, so the last partition also takes the remainder of the integer
		// division; pair[1] of 0 throws ArithmeticException.
		int perPart = size / pair[1];
		int begin = perPart * (pair[0] - 1);
		int end = 0;
		if(pair[0] != pair[1])
			end = begin + perPart;
		else // if it is the last block let it complete all
			end = size;
		System.out.println("Num of complexes: "+size+"\n"+"Node: "+pair[0]+" out of "+pair[1]+" partitions\n"+"Running from num compl: "+begin+ " untill "+ end );
		
		int count = 0;
		Statement stmt = null;
		stmt = con.createStatement();
		
		// Partitions rely on the map keeping ascending contact-id order, so every process walks
		// the keys in the same order; count advances for each key, in range or not.
		for(int key : domainDefinitions.keySet()){
			if(count >= begin && count < end){
				System.out.println("Complex: "+count+ " of " + end);
				
				ResultSet rs = stmt.executeQuery("SELECT crystal_packing FROM domain_contact WHERE domain_contact_id = "+key+" ");
				rs.next();
				// -1 marks a value not yet computed; any other stored value is left alone, so a
				// rerun skips finished contacts.
				if(rs.getDouble(1) == -1){
					// A definition is null when its domain id was not returned by the SCOP or SCOL
					// lookup.
					if(domainDefinitions.get(key)[0]!=null && domainDefinitions.get(key)[1]!=null){
						NOX_class nc = new NOX_class(domainDefinitions.get(key)[0], domainDefinitions.get(key)[1]);
						double crystalPackingPercent = nc.getCrystalPackingPercent();
						// The same Statement serves the select and the update; executing the
						// update closes the ResultSet rs, which is no longer read.
						stmt.executeUpdate("UPDATE domain_contact SET crystal_packing = '"+crystalPackingPercent+"' WHERE domain_contact_id = "+key+" ");
					}
				}
				else
					System.out.println("Already calculated;");
			}
			count++;
		}
		stmt.close();

	}
	/**
	 * 
	 * @return a map with complexes as keys and a DomainDefiniton array with the two domains involved.
	 * @throws SQLException
	 */
	private Map<Integer, DomainDefinition[]> queryDomainContacts() throws SQLException{
		Set<Integer> SCOP_domainIds = new HashSet<Integer>();
		Set<Integer> SCOL_domainIds = new HashSet<Integer>();
		// getDomains fills both id sets as a side effect, so it must run before the two definition
		// lookups.
		ArrayList<int[]> domainContactInfo = getDomains(SCOP_domainIds, SCOL_domainIds);
		Map<Integer, DomainDefinition> domainDefinitions = getScopDomainDefinitions(SCOP_domainIds);
		// SCOL definitions are added after the SCOP ones, so for a domain_id present in both the
		// SCOL entry is kept.
		domainDefinitions.putAll(getScolDomainDefinitions(SCOL_domainIds));
		// The LinkedHashMap keeps the ascending contact-id order produced by getDomains.
		Map<Integer, DomainDefinition[]> linkedInfo = new LinkedHashMap<Integer, DomainDefinition[]>();
		for (int[] contactInfo : domainContactInfo) {
			linkedInfo.put(contactInfo[0], new DomainDefinition[]{domainDefinitions.get(contactInfo[1]), domainDefinitions.get(contactInfo[2])});
		}
		return linkedInfo;
	}
	
	private Map<Integer, DomainDefinition> getScolDomainDefinitions(Set<Integer> domainIds) throws SQLException {
		// The join returns every SCOL domain row; only ids in domainIds are kept, by the check
		// below.
		String query  = "SELECT d.domain_id, scolID , pdbID, chain , beginRes , endRes  FROM " + ResourceConfigurator.getSCOWLP_DB() + "." + 
		scolTable + ", " + ResourceConfigurator.getSCOWLP_DB() + ".domain d " + "WHERE d.domain_origin_id = scolID AND d.domain_origin = 'SCOL' "; 
		Map<Integer, DomainDefinition> domainDefinitions = new HashMap<Integer, DomainDefinition>(); 
		Statement s = null;
		ResultSet rs = null;
		try {
			s = con.createStatement();	
			rs = s.executeQuery(query);
			while (rs.next()) { 
				int domain_id = rs.getInt(1);
				int scol_id = rs.getInt(2);
				String pdb = rs.getString(3);
				String chain = rs.getString(4);
				String beg = rs.getString(5);
				String end = rs.getString(6);
				if(domainIds.contains(domain_id)){ 
					SubChain  sch  = new SubChain(chain, beg, end, "SCOL");
					List<SubChain> subDomainDefinitions = new ArrayList<SubChain>();
					subDomainDefinitions.add(sch);
					// Each SCOL domain gets exactly one sub-chain; the domain_id column is also
					// passed as text.
					domainDefinitions.put(rs.getInt(1), new DomainDefinition(pdb, rs.getString(1), scol_id, subDomainDefinitions));
				}
			}
			// On SQLException the error is printed and the map built so far is returned once the
			// finally block has closed rs and s.
			return domainDefinitions;
		}
		catch (SQLException e) { 
			e.printStackTrace( ); 
			System.out.println(e.getErrorCode( )); 
			System.out.println(e.getSQLState( ));
			System.out.println(e.getMessage( ));
		}
		finally {
			if(rs != null)
				rs.close();
			if(s != null)
				s.close();
		}
		return domainDefinitions;	
	}
	
	private Map<Integer, DomainDefinition> getScopDomainDefinitions(Set<Integer> domainIds) throws SQLException{
		String query2  = "SELECT d.domain_id,d.domain_origin_id, des.description FROM " + ResourceConfigurator.getSCOWLP_DB() + "." + 
		"domain d, " + ResourceConfigurator.getSCOP() + ".des " + "WHERE d.domain_origin_id = des.id AND type = 'px' ";
		
		Map<Integer, DomainDefinition> domainDefinitions = new HashMap<Integer, DomainDefinition>(); 
		Statement s = null;
		ResultSet rs = null;
		try {
			s = con.createStatement();	
			rs = s.executeQuery(query2);
			while (rs.next()) { 
				int domain_id = rs.getInt(1);
				if(domainIds.contains(domain_id)){ 
					// The first four characters of the SCOP description are taken as the PDB code,
					// and getLimits parses the range that follows.
					String pdb = rs.getString(3).substring(0, 4);
					List<SubChain> subDomainDefinitions = getLimits(rs.getString(3));
					domainDefinitions.put(rs.getInt(1), new DomainDefinition(pdb, rs.getString(1), rs.getInt(2), subDomainDefinitions));
				}
			}
			return domainDefinitions;
		}
		catch (SQLException e) { 
			e.printStackTrace( ); 
			System.out.println(e.getErrorCode( )); 
			System.out.println(e.getSQLState( ));
			System.out.println(e.getMessage( ));
		}
		finally {
			if(rs != null)
				rs.close();
			if(s != null)
				s.close();
		}
		return domainDefinitions;	
	}
	/**
	 * Reads the domain contacts; each contact comes as two consecutive rows, one per domain.
	 * Fills the given sets with the SCOP and SCOL domain ids found.
	 * @return a list of {domain_contact_id, domain_id1, domain_id2}
	 * @throws SQLException
	 */
	private ArrayList<int[]> getDomains(Set<Integer> SCOP_domainIds, Set<Integer> SCOL_domainIds) throws SQLException{
		ArrayList<int[]> domainContactInfo = new ArrayList<int[]>();
		
		// Each contact joins to two domain rows, its domain_id1 and domain_id2, and ordering by
		// contact id keeps the two rows adjacent.
		String query = "SELECT domain_contact_id, d.domain_id, d.domain_origin FROM domain_contact, domain d " +
		"WHERE domain_id1 = d.domain_id OR domain_id2 = d.domain_id " +
		"ORDER BY domain_contact_id ASC " +
		" ";
		
		int d1 = 0;
		Statement s = null;
		ResultSet rs = null;
		try {
			s = con.createStatement();	
			rs = s.executeQuery(query);
			while (rs.next()) {  
				int dcId = rs.getInt(1);
				int d = rs.getInt(2);
				String db = rs.getString(3);
				// d1 of 0 means no first row is pending; rows (5,11), (5,12), (6,13), (6,14) yield
				// {5,11,12} and {6,13,14}.
				if(d1 == 0)
					d1 = d;
				else{
					int[] value = new int[]{dcId, d1, d};
					domainContactInfo.add(value);
					d1 = 0;
				}
				// Every row, first or second of its pair, records its domain id under its source;
				// rows of any other source only print a message.
				if(db.equals("SCOP"))
					SCOP_domainIds.add(d);
				else if (db.equals("SCOL"))
					SCOL_domainIds.add(d);
				else
					System.err.println("It can not be");
			}
			return domainContactInfo;
		} 
		catch (Exception e) {
			// Any exception is printed and the pairs read so far are returned.
			System.out.println("Exception at Scop.getDomainDefinitions");
			System.out.println(e.getMessage( ));
			System.out.println(e);
		} 
		finally {
			if(rs != null)
				rs.close();
			if(s != null)
				s.close();
		}
		return domainContactInfo;
	}
	
	/**
	 * extract the domain definition (FOR SCOP, not SCOL) from a string that describes it, as in the scop des.txt file.
	 */
	public static ArrayList<SubChain> getLimits(String definition){
		
		ArrayList<SubChain> subDomainDefinitions = new ArrayList<SubChain>();
		// The ranges are the second space-separated token of the description, for example
		// "A:12-150" or "A:12-40,A:90-150".
		String limits = definition.split(" ")[1];
		String chain;
		String begin;
		String end;
		for(String lim : limits.split(",")){
			// The test reads the whole token: one starting with "-" or of at most two characters,
			// such as "A:", gives a whole-chain sub-chain named by its first character with null
			// bounds.
			if ((limits.substring(0, 1).equals("-") || limits.length() <= 2))
				subDomainDefinitions.add(new SubChain(limits.substring(0, 1),null,null, "SCOP"));
			else if(lim.contains("-")){
				// With a colon, lim "A:12-150" gives chain "A" and the rest "12-150"; without one
				// the chain is the empty string.
				if(limits.contains(":")){
					chain = lim.substring(0, 1);
					lim = lim.substring(2);
				}
				else{
					chain="";
				}
				// A negative start such as "-5-100" splits into "", "5", "100", so begin becomes
				// "-5" and end "100"; "12-150" simply gives 12 and 150.
				if(lim.split("-").length > 2){ // it was like xxx_pre -xxx_aft
					begin = "-"+lim.split("-")[1];
					end = lim.split("-")[2];
				}
				else{
					begin = lim.split("-")[0];
					end = lim.split("-")[1];
				}
				subDomainDefinitions.add(new SubChain(chain, begin,end, "SCOP"));
			}
			else
				subDomainDefinitions.add(new SubChain(lim.substring(0, 1), null,null, "SCOP"));
		}
		
		return subDomainDefinitions;
	}

	public static void main(String[] args) throws SQLException {		
		NOX_class_run r = new NOX_class_run();
		// args[0] is the partition number and args[1] the partition count, as run expects.
		int[] pair = new int[]{Integer.parseInt(args[0]), Integer.parseInt(args[1])};
		r.run(pair);
	}
}
