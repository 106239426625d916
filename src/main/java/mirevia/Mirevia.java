/*
 * Splits a list of PDB entries into weighted tasks, runs each task on three threads, and stores
 * pairwise domain contacts in a database. A constructor fills three parallel lists (entry ID,
 * domain count, size) from a tab-separated entries resource or from the Scop list, and accumulates
 * totalComputationSize. divideSuperTask cuts the ID list into contiguous slices and records each
 * slice's share of that total. executeTask splits one slice again with divideSubTask and hands the
 * pieces to ThreadTask objects that share this instance, its Scop and its Pdb. checkInteraction
 * opens the result database on first use and inserts one DomainContact per domain pair through
 * dbInsert.
 */
package mirevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Mirevia implements ComputationalSuperTask, ComputationalTask {

	private int numberOfTasks;
	/**
	 * pdbIdList, pdbNoDom and pdbSizeList are parallel: index i in each describes the same entry,
	 * with count and size kept as strings and parsed when weights are computed.
	 */
	private ArrayList pdbIdList;
	private ArrayList pdbNoDom;
	private ArrayList<String> pdbSizeList;
	/**
	 * Sum of domains*(domains-1)*size over all entries; the denominator for every task share.
	 */
	private long totalComputationSize;
	/**
	 * Share of totalComputationSize per task, allocated by divideSuperTask and read through
	 * getTaskComputationSize.
	 */
	private double[] taskComputationSize;
	private ArrayList taskResults;
	private Scop scop;
	private Pdb pdb;
	private Connection mireviaDB;
	private Connection scopDB = null;

	public Mirevia() {
		taskResults = new ArrayList();
		totalComputationSize = 0;
		setParameters(ResourceConfigurator.getInstance().getPDB() +
		"/.entries");
		pdb = new Pdb(ResourceConfigurator.getInstance().getPDB());
	}
	public Mirevia(File dir) {
		taskResults = new ArrayList();
		totalComputationSize = 0;
		pdb = new Pdb(dir);
	}

	public Mirevia(Connection scopDB,File dir) {
		this.scopDB = scopDB;
		taskResults = new ArrayList();
		totalComputationSize = 0;
		// Any exception from the Scop list or from opening dir falls back to the entries resource
		// and the configured PDB location.
		try{
			setParameters(new File(ResourceConfigurator.getInstance().getPdbList()));
			pdb = new Pdb(dir);
		}catch(Exception e){
			setParameters(ResourceConfigurator.getInstance().getPDB() +
			"/.entries");
			pdb = new Pdb(ResourceConfigurator.getInstance().getPDB());
		}
	}

	public Mirevia(Connection scopDB) {
		this.scopDB = scopDB;
		taskResults = new ArrayList();
		totalComputationSize = 0;
		setParameters(ResourceConfigurator.getInstance().getPDB() +
		"/.entries");
		pdb = new Pdb(ResourceConfigurator.getInstance().getPDB());
	}
	/**
	 * No domain counts or sizes are known: the entry gets 0 for both, so totalComputationSize
	 * stays 0.
	 */
	public Mirevia(String singlePDBFile) {
		taskResults = new ArrayList();
		totalComputationSize = 0;
		pdbIdList = new ArrayList();
		pdbIdList.add(singlePDBFile);
		pdbNoDom = new ArrayList();
		pdbNoDom.add("0");
		pdbSizeList = new ArrayList();
		pdbSizeList.add("0");
	}


	/**
	 * Each line must hold at least three tab-separated fields: ID, domain count, size. The
	 * argument is opened as a URL, so a plain path without a scheme fails as
	 * MalformedURLException. Read errors are printed, and the weights are then summed over
	 * whatever lines were read.
	 */
	private void setParameters(String entries) {
		pdbIdList = new ArrayList();
		pdbNoDom = new ArrayList();
		pdbSizeList = new ArrayList();
		try {
			URL url = new URL(entries);
			BufferedReader reader =
			new BufferedReader(new InputStreamReader(url.openStream()));

			String line;
			while ((line = reader.readLine()) != null) {
				String[] word = line.split("\t");
				pdbIdList.add(word[0].trim());
				pdbNoDom.add(word[1].trim());
				pdbSizeList.add(word[2].trim());
			}
			reader.close();
			pdbIdList.trimToSize();
			pdbNoDom.trimToSize();
			pdbSizeList.trimToSize();
		} catch (UnknownHostException e) {
			System.out.println(e);
		} catch (MalformedURLException e) {
			System.out.println(e);
		} catch (IOException e) {
			System.out.println(e);
		}
		for (int index = 0; index < pdbSizeList.size(); index++) {
			String size = pdbSizeList.get(index);
			int nd = Integer.parseInt((String) pdbNoDom.get(index));
			// Weight of one entry: 3 domains and size 200 give 3*2*200 = 1200, while an entry with
			// 0 or 1 domain adds nothing.
			totalComputationSize += nd * (nd - 1) * Long.parseLong(size);

		}
	}

	/**
	 * IDs come from the Scop list, not from the file contents, and every entry gets the fixed
	 * values 2 domains and size 100.
	 */
	private void setParameters(File entries) {
		pdbIdList = new ArrayList();
		pdbNoDom = new ArrayList();
		pdbSizeList = new ArrayList();
		scop = new Scop(scopDB);
		pdbIdList = scop.getPdbList();
		int nd = 2;
		long size = 100;
		// 2*100 per entry equals nd*(nd-1)*size for nd = 2, so shares from setTaskComputationSize
		// stay consistent: 50 IDs give a total of 10000, and a 10-entry task gets 2000/10000 =
		// 0.2.
		totalComputationSize += nd * size * pdbIdList.size();
		for(int i =0;i<pdbIdList.size();i++){
			pdbNoDom.add("2");
			pdbSizeList.add("100");
		}
		System.out.println(totalComputationSize);
	}

	/**
	 * Maps each ID in the slice to its index through pdbIdHash and sums the same per-entry weight
	 * as setParameters. When totalComputationSize is 0, as after the single-file constructor, the
	 * double division gives NaN instead of throwing.
	 */
	private void setTaskComputationSize(
	int n, ArrayList listParameters, HashMap pdbIdHash) {

		long taskSize = 0;
		Iterator i = listParameters.iterator();
		while (i.hasNext()) {
			int index = ((Integer) pdbIdHash.get(i.next())).intValue();
			int nd = Integer.parseInt((String) pdbNoDom.get(index));
			taskSize += nd * (nd - 1) * Long.parseLong(pdbSizeList.get(index));
		}
		taskComputationSize[n] =
		(double) taskSize / totalComputationSize;
	}

	/**
	 * Cuts pdbIdList into n contiguous slices. Because size and n both shrink each round, the
	 * remainder lands in the last slices: 10 IDs over 3 tasks give 10/3 = 3, then 7/2 = 3, then
	 * 4/1 = 4. n must be positive; 0 throws ArithmeticException at size / n.
	 */
	public Serializable[] divideSuperTask(int n) {
		numberOfTasks = n;
		int size = pdbIdList.size();
		// With duplicate IDs the map keeps the last index.
		HashMap pdbIdHash = new HashMap();
		for (int idx = 0; idx < pdbIdList.size(); idx++) {
			pdbIdHash.put(pdbIdList.get(idx), new Integer(idx));
		}
		Parameters[] listParameters = new Parameters[numberOfTasks];
		taskComputationSize = new double[numberOfTasks];
		int point = 0;
		if (size / n < 1) {
			// fewer records than tasks: at most one record per task
			for (int i = 0; i < numberOfTasks; i++) {
				listParameters[i] = new Parameters();
				// Tasks past the last record stay empty and keep a share of 0.0.
				if (i < size) {
					listParameters[i].add(pdbIdList.get(i));
					setTaskComputationSize(i, listParameters[i], pdbIdHash);
				}
			}
			return listParameters;
		}
		for (int i = 0; i < numberOfTasks; i++) {
			listParameters[i] = new Parameters();
			int portion = size / n;
			int j;
			for (j = point; j < point + portion; j++) {
				listParameters[i].add(pdbIdList.get(j));
			}
			listParameters[i].trimToSize();
			setTaskComputationSize(i, listParameters[i], pdbIdHash);
			point = j;
			size -= portion;
			n--;
		}
		return listParameters;
	}

	/**
	 * Divides the super task and returns the parts as a list.
	 *
	 * @param n number of tasks to be prepared
	 * @return Parameters wrapped in a LinkedList
	 */
	public LinkedList divideSuperTaskList(int n) {
		Parameters[] listParameters = (Parameters[]) divideSuperTask(n);
		LinkedList list = new LinkedList();
		for (int i = 0; i < (listParameters).length; i++) {
			list.add(listParameters[i]);
		}
		return list;
	}

	/**
	 * Same contiguous split as divideSuperTask, applied to one task's records for its threads and
	 * without computing shares; 2 records over 3 threads give one, one and an empty list.
	 */
	public Serializable[] divideSubTask(Serializable subThreadTask, int n) {
		int size;
		int point;
		Parameters[] listParameters = new Parameters[n];
		Parameters subTask = (Parameters) subThreadTask;
		size = subTask.size();
		int numberOfThreadTasks = n;
		point = 0;
		if (size / numberOfThreadTasks < 1) {
			// fewer records than threads: at most one record per thread
			for (int i = 0; i < n; i++) {
				listParameters[i] = new Parameters();
				if (i < size) {
					listParameters[i].add(subTask.get(i));
				}
			}
			return listParameters;
		}
		for (int i = 0; i < numberOfThreadTasks; i++) {
			listParameters[i] = new Parameters();
			int portion = size / n;
			int j;
			for (j = point; j < point + portion; j++) {
				listParameters[i].add(subTask.get(j));
			}
			listParameters[i].trimToSize();
			point = j;
			size -= portion;
			n--;
		}
		return listParameters;
	}

	/**
	 * Valid only after divideSuperTask, which creates the array; before that this throws
	 * NullPointerException.
	 */
	public double getTaskComputationSize(int n) {
		return taskComputationSize[n];
	}

	public int collectTaskResults(Serializable result, int i) {
		return 0;
	}

	/**
	 * Reuses the Scop connection given at construction when there is one; otherwise a new Scop
	 * opens its own. The task is split into three pieces, one thread each. The method returns only
	 * after joining every thread, and an interrupted join is ignored before the next thread is
	 * joined.
	 */
	public void executeTask(Serializable parameters) {
		if(scopDB == null){
			scop = new Scop("jdbc:mysql://scop-db.example/scop", "guest", "<scop-password>");
		}else{
			scop = new Scop(scopDB);
		}
		int noj = 3;
		ArrayList[] listParameters = (ArrayList[]) divideSubTask(parameters, noj);
		ThreadTask[] thread = new ThreadTask[noj];
		Long[] ftime = new Long[noj];
		for (int k = 0; k < noj; k++) {
			if (listParameters[k].toString() == null) {
				noj = k;
				break;
			}
			System.out.println(
			"Thread #" + (k + 1) + "\tTask Size: " + listParameters[k].size() +
			"\tTask Range: " + listParameters[k].toString());
			ftime[k] = new Long((new Date().getTime()));
			thread[k] =
			new ThreadTask(this, scop, pdb, (k + 1) + "", listParameters[k]);
			thread[k].start();
		}
		for (int i = 0; i < noj; i++) {
			try {
				thread[i].join();
			} catch (InterruptedException e) {
			}
		}

	}

	/**
	 * Appends to the same list that getTaskResult returns, so results added later appear in a list
	 * already handed out.
	 */
	public void setTaskResult(Object obj) {
		taskResults.add(obj);
	}

	public Serializable getTaskResult() {
		return taskResults;
	}

	/**
	 * The result connection is opened once and kept. If dbConnect returns null, the field stays
	 * null, the first pair fails in dbInsert, and the next call tries again. Each unordered pair
	 * is built once by comparing list positions: 3 definitions give pairs (0,1), (0,2) and (1,2),
	 * so three inserts. Definitions equal under equals share an indexOf and are never paired with
	 * each other.
	 */
	public void checkInteraction(
	String pdbID, Protein protein, List domainDefinitions) throws Exception {
		if (mireviaDB == null) {
			mireviaDB = dbConnect(ResourceConfigurator.getInstance().getMIREVIA(), ResourceConfigurator.getInstance().getLOGIN(), ResourceConfigurator.getInstance().getPASSWD());
		}
		Iterator i = domainDefinitions.iterator();
		DomainDefinition a, b;
		while (i.hasNext()) {
			a = (DomainDefinition) i.next();
			DomainContact domainContact;
			Iterator j = domainDefinitions.iterator();
			while (j.hasNext()) {
				b = (DomainDefinition) j.next();
				if (domainDefinitions.indexOf(a) < domainDefinitions.indexOf(b)) {
					domainContact =
					(new ConvexHullPair(
					pdbID, protein.getDomain(a), protein.getDomain(b),
					protein.getH2OAtoms())).getDomainContact();
					dbInsert(domainContact, mireviaDB);
				}
			}

		}
	}

	/**
	 * A null connection, which dbConnect returns on failure, is reported as a
	 * PdbProcessingException before any insert is tried.
	 */
	public static void dbInsert(
	DomainContact domainContact, Connection con) throws Exception {
		if (con != null) {
			domainContact.insert(con);
		} else {
			throw new PdbProcessingException(
			"Could not connect to MIREVIA database");
		}

	}

	/**
	 *  Opens a connection to the given database.
	 *
	 * @param db  database name, appended to the configured prefix
	 * @param user  database user
	 * @param passwd  database password
	 * @return  the connection, or null if it could not be opened
	 */

	public static Connection dbConnect(
	String db, String user, String passwd) {
		try {
			Class.forName(ResourceConfigurator.getInstance().getJDBC_DRIVER());
		} catch (ClassNotFoundException e) {
			System.out.println(e.getException());
			System.out.println("No Mysql Driver Found.");
			return null;
		}
		try {

			// The URL is the configured prefix with the database name appended. Every failure is
			// printed and returned as null, so callers must check the result.
			return DriverManager.getConnection(
			ResourceConfigurator.getInstance().getDB_PREFIX() + db,
			user,
			passwd);
		} catch (SQLException e) {
			if ((e.getErrorCode()) == 0) {
				System.out.println("No Suitable Driver Found..");
			} else if ((e.getErrorCode()) == 1017) {
				System.out.println("Wrong UserName Or Password..");
			} else if (e.getErrorCode() == 1034) {
				System.out.println("Database not Started..");
			}
			System.out.println(e.getErrorCode());
			System.out.println(e.getSQLState());
			System.out.println(e);
			return null;
		}
	}


	/**
	 * Null after the single-file constructor, which sets no Pdb.
	 */
	public Pdb getPdbWrapper() {
		return pdb;
	}

	/**
	 * Null until setParameters(File) or executeTask has created a Scop.
	 */
	public Scop getScopWrapper() {
		return scop;
	}

	public Connection getMireviaDBConnection() {
		return mireviaDB;
	}

	public ArrayList getPdbIdList() {
		return pdbIdList;
	}
}
