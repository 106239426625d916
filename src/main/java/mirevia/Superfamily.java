package mirevia;

/**
 * It encapsulates the superfamily information. The methods of this class retrieve the information
 * from the scop mysql.
 */
public class Superfamily {

	private int id;
	private String sccs;
	private String description;
	private double evalue;

	/**
	 * Create a superfamily by identifier. The SCCS and the description will be retrieved
	 * form the scop database.
	 *
	 * @param superfamilyID the superfamily identifier
	 */
	public Superfamily(int superfamilyID) {
		// Each lookup constructor opens its own Scop connection and disconnects it before
		// returning.
		Scop sc = new Scop("jdbc:mysql://db.example/scop", "guest", "PASSWORD");
		// id is assigned before this object is passed to the lookups.
		this.id = superfamilyID;
		// The e-value defaults to 0.0 when none is given.
		this.evalue = 0.0;
		this.sccs = sc.getSCCS(this);
		this.description = sc.getDescription(this);

		sc.disconnect();
	}

	/**
	 * Create a superfamily by SCCS. The identifier and the description will be retrieved
	 * form the scop database.
	 *
	 * @param sccs the superfamily SCCS
	 */
	public Superfamily(String sccs) {
		Scop sc = new Scop("jdbc:mysql://db.example/scop", "guest", "PASSWORD");

		this.evalue = 0.0;
		// sccs is assigned before setID, as setID requires.
		this.sccs = sccs;
		this.setID(sc);
		this.description = sc.getDescription(this);

		sc.disconnect();
	}

	/**
	 * Create a superfamily providing a superfamily and the e-value. The SCCS and the description will be retrieved
	 * form the scop database.
	 *
	 * @param superfamilyID the superfamily identifier
	 * @param evalue the assigned e-value
	 */
	public Superfamily(int superfamilyID, double evalue) {
		Scop sc = new Scop("jdbc:mysql://db.example/scop", "guest", "PASSWORD");
		this.id = superfamilyID;
		this.evalue = evalue;
		this.sccs = sc.getSCCS(this);
		this.description = sc.getDescription(this);
		sc.disconnect();
	}
	
	/**
	 * Makes no database access; every field is taken as given.
	 */
	public Superfamily(int id, String sccs, String description, double evalue) {
		this.id = id;
		this.evalue = evalue;
		this.sccs = sccs;
		this.description = description;
	}

	/**
	 * Retrieve the superfamily ID.
	 *
	 * @return the superfamily ID
	 */
	public int getID() {
		return this.id;
	}

	/**
	 * Retrieve the e-value associated with this superfamily.
	 *
	 * @return e-value associated with this superfamily
	 */
	public double getEvalue() {
		return this.evalue;
	}

	/**
	 * Retrieve the SCCS associated with this superfamily.
	 *
	 * @return the SCCS associated with this superfamily
	 */
	public String getSCCS() {
		return this.sccs;
	}

	/**
	 * Retrieve the SCOP description associated with this superfamily.
	 *
	 * @return the SCOP description associated with this superfamily
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Set the ID for this superfamily. The SCCS must be set before calling this method.
	 *
	 * @param sc the SCOP accessor
	 */
	private void setID(Scop sc) {
		String sf = sc.getID(this);

		// A null lookup result leaves the id at 0; a non-numeric result throws
		// NumberFormatException.
		if (sf != null) {
			this.id = Integer.parseInt(sf);
		} else this.id = 0;
	}

	/**
	 * Associate this superfamily with the given gene name by caching the new value.
	 *
	 * @param geneName the gene name associated with this superfamily
	 * @param sc the SCOP accessor
	 */
	public void setGeneName(String geneName, Scop sc) {
		// A failed caching is only printed, never thrown.
		if (!sc.setGeneName(this, geneName))
			System.out.println("Caching of " + geneName + " failed.");
	}

	/**
	 * Get a readable representation of this object.
	 *
	 * @return the superfamily SCCS identifier
	 */
	public String toString() {
		return this.getSCCS();
	}
}
