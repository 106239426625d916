/*
 * Builds a chain of MySQL tables that attach residue details and water-only contact counts to each
 * residue contact. All statements are plain CREATE TABLE ... AS SELECT strings built at the top of
 * startSQLqueries. They run one after another on a single connection, and each stage reads tables
 * created by earlier stages. The first intermediate table is dropped at the end. The others stay,
 * and the final result is test_dom_res_connectMIREVIA.
 */
package mirevia;

import java.sql.Connection;
import java.sql.Statement;

public class SQLqueries {

	/**
	 * Construction alone opens the connection and runs the whole table-building sequence.
	 */
	public SQLqueries(){

		startSQLqueries();
	}

	public void startSQLqueries(){
		
		Connection con = null;

		String currentQuery=null; 

		// This prefix is prepended to the source and output table names, so d1 reads
		// "_domain_residue" and stage two creates "_dom_res_connectMIREVIA". Changing it changes
		// every one of those names together.
		String whichMirevia ="_";

		// Stage one joins each residue contact with its derived chemistry type. It also resolves
		// both domain_residue ids into their domain and residue ids.
		String domain_residue_connection1 =
			"create table all_domain_residue_connection1 "+
			"(Primary Key (residue_contact_id), "+
			"index (domain_contact_id) ) as "+
			"(SELECT rc.domain_contact_id, rc.residue_contact_id, "+
			"rcd.resChemieType, d1.domain_id as domain_id1, d1.residue_id as residue_id1, rc.structTypeRes_id1, "+
			"d2.domain_id as domain_id2,  d2.residue_id as residue_id2,rc.structTypeRes_id2,rc.type_H2O_linkers "+

			"FROM "+whichMirevia+"domain_residue as d1, "+
			whichMirevia+"domain_residue as d2, "+
			whichMirevia+"residue_contact rc, "+
			whichMirevia+"residue_contact_derived rcd "+

			"WHERE rcd.residue_contact_id=rc.residue_contact_id "+
			"AND rc.domain_residue_id1 = d1.domain_residue_id "+
			"AND rc.domain_residue_id2 = d2.domain_residue_id "+
			")";

		// Stage two reads all_domain_residue_connection1, so it must run after stage one. It adds
		// the residue name, position and chain for both residues of each contact.
		String domain_residue_connection2 =
			"create table "+whichMirevia+"dom_res_connectMIREVIA "+
			"(Primary Key (residue_contact_id), "+
			"index (domain_contact_id) ) as "+

			"("+
			"SELECT rc.domain_contact_id, rc.residue_contact_id, rc.resChemieType, rc.domain_id1, "+
			"rc.residue_id1, r1.pdb_residue_name as pdb_residue1_name, "+
			"r1.pdb_residue_position as pdb_residue1_position,r1.pdb_chain_id as pdb_chain1_id, "+
			"rc.structTypeRes_id1, rc.domain_id2, rc.residue_id2, "+
			"r2.pdb_residue_name as pdb_residue2_name, r2.pdb_residue_position as pdb_residue2_position, "+
			"r2.pdb_chain_id as pdb_chain2_id, rc.structTypeRes_id2,"+
			"rc.type_H2O_linkers  "+

			"FROM all_domain_residue_connection1 rc,"+ whichMirevia+"residue r1, "+
			whichMirevia+"residue r2 "+

			"WHERE r1.residue_id = rc.residue_id1 "+
			"AND r2.residue_id = rc.residue_id2 "+
			")";



		// Counts, per residue_id1, the contacts whose first structure type is not 'none'. Unlike
		// most tables here, it is qualified with the user_jt_psi schema.
		String query1Total_Res_R1 = "create table user_jt_psi.all_InteractR1 "+
		"(Primary Key (residue_contact_id), "+
		"index (domain_contact_id,residue_id1) )"+
		"as (SELECT DISTINCT rc.domain_contact_id, rc.residue_contact_id, rc.residue_id1 , COUNT( * ) as interactR1 "+
		"FROM user_jt_psi."+whichMirevia+"residue_contact rc "+
		"WHERE rc.structTypeRes_id1 != 'none' "+
		"GROUP BY rc.residue_id1 "+
		")";


		String query1Total_Res_R2 ="create table user_jt_psi.all_InteractR2 "+
		"(Primary Key (residue_contact_id), "+
		"index (domain_contact_id))"+		
		"as (SELECT DISTINCT rc.domain_contact_id, rc.residue_contact_id, rc.residue_id2 , COUNT( * ) as interactR2 "+
		"FROM user_jt_psi."+whichMirevia+"residue_contact rc "+
		"WHERE rc.structTypeRes_id2 != 'none' "+
		"GROUP BY rc.residue_id2 "+
		")";


		// The HAVING clause keeps a residue only when its philicW contact count equals its total
		// from all_InteractR1. For example, 3 of 3 is kept, while 2 of 3 is dropped. It needs
		// all_InteractR1 and dom_res_connectMIREVIA to exist.
		String query2OnlyWR1 ="create table all_OnlyWR1 "+
		"(Primary Key (residue_contact_id), "+
		"index (domain_contact_id,residue_id1, interactR1, interactO1) ) "+		
		"as (SELECT DISTINCT rc.domain_contact_id, rc.residue_contact_id, rc.residue_id1, o.interactR1, COUNT( * )as interactO1 "+
		"FROM "+whichMirevia+"dom_res_connectMIREVIA rc, all_InteractR1 o "+
		"WHERE rc.resChemieType = 'philicW' "+ 
		"AND rc.residue_contact_id = o.residue_contact_id "+
		"GROUP BY rc.residue_id1 "+
		"HAVING interactO1 = o.interactR1 "+ 
		")";

		// Same rule as all_OnlyWR1, but for the second residue of each contact, using
		// all_InteractR2.
		String query2OnlyWR2 = "create table all_OnlyWR2 "+
		"(Primary Key (residue_contact_id), "+
		"index (domain_contact_id,residue_id2, interactR2, interactO2) ) "+				
		"as (SELECT DISTINCT rc.domain_contact_id,rc.residue_contact_id, rc.residue_id2, o.interactR2, COUNT( * )as interactO2 "+
		"FROM "+whichMirevia+"dom_res_connectMIREVIA rc, all_InteractR2 o "+
		"WHERE rc.resChemieType = 'philicW' "+ 
		"AND rc.residue_contact_id = o.residue_contact_id "+
		"GROUP BY rc.residue_id2 "+ 
		"HAVING interactO2 = o.interactR2 "+ 
		")";

		// joins the residue connections with the counts of water-only interactions
		String joinResOnlyWaterInteract = "create table test_dom_res_connectMIREVIA "+
		"(Primary Key (residue_contact_id), "+
		"index (domain_contact_id) ) "+
		"as (SELECT a.*, w1.interactO1 as onlyWatInt1, w2.interactO2 as onlyWatInt2 "+
		"FROM "+whichMirevia+"dom_res_connectMIREVIA a "+
		"LEFT JOIN all_OnlyWR1 w1 ON w1.residue_contact_id = a.residue_contact_id "+
		"LEFT JOIN all_OnlyWR2 w2 ON w2.residue_contact_id = a.residue_contact_id "+
		")";   


		// Only stage one's table is dropped, after stage two has read it; all_InteractR1/R2 and
		// all_OnlyWR1/R2 are kept.
		String drop ="drop table all_domain_residue_connection1 ";


		try{
			// Loads the JDBC driver class named in the configuration before any connection is
			// opened.
			Class.forName(ResourceConfigurator.getInstance().getJDBC_DRIVER()).newInstance();
			System.out.println(ResourceConfigurator.getInstance().getMIREVIA());
			// This one connection serves every statement below.
			con=Mirevia.dbConnect(ResourceConfigurator.getSCOWLP_DB(),ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD());


			// The order matters because each statement reads tables made earlier. None checks
			// whether its table already exists, and MySQL rejects CREATE TABLE for an existing
			// name, so a rerun against a database that still holds these tables stops at the first
			// one.
			Statement s1 = con.createStatement();	
			currentQuery = domain_residue_connection1;
			s1.executeUpdate(currentQuery);

			Statement s2 = con.createStatement();		
			currentQuery = domain_residue_connection2;
			s2.executeUpdate(currentQuery);

			Statement s1A = con.createStatement();
			currentQuery = query1Total_Res_R1;
			s1A.executeUpdate(currentQuery);


			Statement s1B = con.createStatement();
			currentQuery = query1Total_Res_R2;
			s1B.executeUpdate(currentQuery);

			Statement s2A = con.createStatement();
			currentQuery = query2OnlyWR1;
			s2A.executeUpdate(currentQuery);

			Statement s2B = con.createStatement();
			currentQuery =query2OnlyWR2;
			s2B.executeUpdate(currentQuery);
			
			// Both joins are LEFT JOINs, so every connection row survives. Rows with no match in
			// all_OnlyWR1 or all_OnlyWR2 get NULL in onlyWatInt1 or onlyWatInt2.
			Statement s3 = con.createStatement();
			currentQuery = joinResOnlyWaterInteract;
			s3.executeUpdate(currentQuery);

			Statement sDrop = con.createStatement();
			currentQuery = drop;
			sDrop.executeUpdate(currentQuery);

		}catch (Exception e){
			// Any failure skips all remaining statements, and tables created before it stay in the
			// database.
			System.out.println("Exception at FromScopToScol.getFoldName");
			e.printStackTrace();
		}
	}

	/**
	 * The constructor has already run the sequence once, so the call below runs it a second time.
	 */
	public static void main(String args[]){
		SQLqueries queries=new SQLqueries();
		try {
			queries.startSQLqueries();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
