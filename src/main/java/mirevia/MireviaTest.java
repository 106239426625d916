/*
 * Command-line driver that runs one super task on local threads. main takes a thread count and a
 * PDB file list from its arguments. The constructor points the configuration at that list, builds
 * a Mirevia on a SCOP connection, splits it with divideSuperTask and starts one ThreadTask per
 * slice. It then waits for all of them and reports the elapsed time.
 */
package mirevia;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MireviaTest {
	private static int noj = 1;
	/**
	 * Default list location, read from the configuration when the class loads; main may replace
	 * it.
	 */
	private static String filesList = ResourceConfigurator.getInstance().getPdbDir();
	public MireviaTest(int noj) {
		long time = new Date().getTime();
		try{
			ResourceConfigurator.setPdbList(filesList);
			ResourceConfigurator.setPdbDir(filesList);
			ResourceConfigurator.setPdbDistributed(true);
		}catch(Exception e){
			System.out.println("Error while setting up the Resources");
			System.out.println(e.getMessage());
			return;
		}
		System.out.println("MIREVIA threaded calculation started :"+(new Date()).toString()+"\n");
		System.out.println("Resource locations:\n");
		System.out.println("Scop DB: "+ResourceConfigurator.getInstance().getSCOP());
		System.out.println("ScoL DB: "+ResourceConfigurator.getInstance().getSCOL());
		System.out.println("Mirevia DB: "+ResourceConfigurator.getInstance().getMIREVIA());
        System.out.println("MySQL account: "+ResourceConfigurator.getInstance().getLOGIN());
        
		Connection con;
		Mirevia client;
		try{
			Class.forName(ResourceConfigurator.getInstance().getJDBC_DRIVER()).newInstance();
			con = DriverManager.getConnection(ResourceConfigurator.getInstance().getDB_PREFIX() +
			ResourceConfigurator.getInstance().getSCOP(),
			ResourceConfigurator.getInstance().getLOGIN(),
			ResourceConfigurator.getInstance().getPASSWD());
			File pdbDir = new File(filesList);
			client = new Mirevia(con,pdbDir);
		}
		catch(Exception e){
			client = new Mirevia();
			System.out.println("Unable to read local PDB file valt.");
		}

		ArrayList[] listParameters = (ArrayList[]) client.divideSuperTask(noj);
		ThreadTask[] thread = new ThreadTask[noj];
		Long[] ftime = new Long[noj];
		for (int k = 0; k < noj ; k++){
			if(listParameters[k].toString()==null){
				noj=k;
				break;
			}
			System.out.println("Thread #"+(k+1)+"\tTask Size: "+listParameters[k].size()+"\tTask Range: "+ listParameters[k].toString());
			ftime[k] =new Long((new Date().getTime()));
			thread[k]= new ThreadTask(client,(k+1)+"", client.getPdbWrapper(), listParameters[k]);
			thread[k].start();
		}
		for(int i=0;i<noj; i++){
			try{
				thread[i].join();
			}catch(InterruptedException e){}
		}
		// Whole minutes by integer division: 119999 ms prints 1.
		System.out.println("MIREVIA threaded calculation finished in :"+(((new Date()).getTime() - time)/60000)+ " minutes");

		List res = (List)client.getTaskResult();
		for (Iterator i= res.iterator(); i.hasNext(); ) {
			i.next();
		}

	}
	/**
	 * True only for text that Integer.parseInt accepts, so "3.5", "" and values beyond the int
	 * range are taken as file lists.
	 */
	private static boolean isNumeric(String s){
		try {
			int x = Integer.parseInt(s);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	public static void main(String args[]){
		System.out.println("merge uai!!!!!!!!!  ");
		// Arguments are scanned from last to first, so when several numbers or several paths are
		// given, the leftmost of each wins.
		for(int i =args.length-1;i>=0;i--){
			if(isNumeric(args[i])){
				noj = (Integer.parseInt(args[i]));
			}else{
				filesList =args[i];
			}
		}

		System.out.println("MIREVIA threaded calculation started using "+noj+ " threads.");
		System.out.println("Using list of files: "+filesList);

		MireviaTest main = new MireviaTest(noj);
	}
}
