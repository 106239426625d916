package mirevia;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mirevia.geometry.ConvexHull;
import mirevia.geometry.ConvexHullException;
import mirevia.geometry.DynamicSurface;
import mirevia.geometry.Orientation;
import mirevia.geometry.Polygon;
import mirevia.geometry.Surface;
import mirevia.geometry.Triangle;
import mirevia.geometry.Vertex;


/**
 * Pairs two domains by their convex hulls, each enlarged by ComputationDistance. It collects the
 * atoms of each domain that fall inside the other's enlarged hull, and the waters inside both.
 * From these it builds residue contacts that are direct, bridged by one water, or bridged by two
 * waters.
 */
public class ConvexHullPair implements BoundingShapePair {
	private String pdb_id;
	private Domain domainA, domainB;//the pair of domain structures
	private Vertex center;		// the center of the pair of hulls
	private ConvexHull hullA, hullB;//the two hulls of domain_A and domain_B 
	private ConvexHull hullAo, hullBo; // hulls from unprocessed domain atoms

	private List vertA;	  // element: Vertex, atoms of domain_A
	private List vertB;	  // element: Vertex, atoms of domain_B

	private List intAtoms;	 // all interacting atoms between domain A and B
	private int interactAtomsNoA;//interacting atoms for chain A
	private int interactAtomsNoB;//interacting atoms for chain B

	private int intersectAtomsNoA; // number of intersection atoms of domain_A with domain_B
	private int intersectAtomsNoB; // number of intersection atoms of domain_B with domain_A
	private int intersectAtomsNoH2O; // number of h2o atoms inside both v_hull_A and v_hull_B
	private double intersectionVolume;   //the calculated volume of intersection between this pair
	private double intersectionSurface;
	private double volumeAtomsA;//the atomic volume of domain_A
	private double volumeAtomsB;//the atomic volume of domain_B

	private Hashtable<String, ResidueContact> residueContacts;
	private Vector vertH2O; 	// Vector, element: Vertex, atoms of waters


	List atomsH2O = new ArrayList();


	/**
	 * Constructor of class.
	 *   Calculate geometric attributes of 2 domains in structure and
	 *   molecular contact between 2 domains.
	 */
	public ConvexHullPair( String pdb_id, Domain domainA, Domain domainB, Vector waterMolec ) {
		this.pdb_id = pdb_id;
		this.domainA = domainA;
		this.domainB = domainB;
		// Every element must be an Atom, because calcInter casts each one.
		this.vertH2O = waterMolec;
		intAtoms = new ArrayList();
		intersectionVolume = 0.0;
		intersectionSurface = 0.0;

		// get atom list from the input domains
		vertA = domainA.getAtomsVector();
		vertB = domainB.getAtomsVector();
		residueContacts = new Hashtable<>();
		//copy atom arrays of input domains
		domainA.copyAtoms();
		domainB.copyAtoms();
		// get original atom hulls of domain A and domain B
		hullAo = domainA.getConvexHull();
		hullBo = domainB.getConvexHull();

		//transform hull A, B to calculate interactions between domain hulls
		transfHulls(2);
		// calculate intersection volume etc
		calcInter();

	}// end of constructor


	/**************************************/
	/**
	 *   transform hulls for calculating interface properties
	 *   input int method: 1-move hull vertices away from the hull center, otherwise enlarge hull on its faces
	 *
	 */
	public void transfHulls(int method) {
		// Method 1 pushes each hull's vertices away from that hull's own center.
		if (method == 1) {
			hullA = transfHull( hullAo, hullAo.getCenter() );
			hullB = transfHull( hullBo, hullBo.getCenter() );
		}
		else {
			hullA = transfHull( hullAo );
			hullB = transfHull( hullBo );
		}
	}


	// calculate interface properties from original atoms of two domains
	public void calcInter(){

		Hashtable residuesA = domainA.getResidues();
		Hashtable residuesB = domainB.getResidues();

		List atomsA = new ArrayList(); // atoms of domain A within hullB
		List atomsB = new ArrayList(); // atoms of domain B within hullA

		// find out water atoms in dual-hulls
		for ( Iterator itW = vertH2O.iterator(); itW.hasNext();){
			Atom atomW = (Atom) itW.next();
			// test all faces of hullA for water atoms inside
			boolean sign = true; // initialize sign, if sign remains positive, vertex is within hull
			// The sign && in the loop condition stops at the first face that reports a negative
			// volume sign. A point lying exactly on a face (sign 0) still counts as inside. A
			// point is inside only if no face of the hull puts it on the negative side.
			for ( Iterator itHull = hullA.getFaces().iterator(); sign && itHull.hasNext(); ) {
				Triangle tHull = (Triangle)itHull.next();
				int sVol = tHull.volumeSign(atomW);
				if ( sVol < 0 ) sign = false;
			}
			// test all faces of hullB for water atoms inside
			for ( Iterator itHull = hullB.getFaces().iterator(); sign && itHull.hasNext(); ) {
				Triangle tHull = (Triangle)itHull.next();
				int sVol = tHull.volumeSign(atomW);
				if (  sVol < 0 ) sign = false;
			}
			// if the sign is positive, the atom is within both hulls
			if ( sign ) atomsH2O.add(atomW);
		}

		// find out all atomsA, atomsB within hull B, hull A, respectively
		for ( Iterator itA = vertA.iterator(); itA.hasNext(); ) {
			Atom atomA = (Atom) itA.next();
			// test all faces of hullB for atom inside
			boolean sign = true; // initialize sign, if sign remains positive, vertex inside hull
			for ( Iterator itHull = hullB.getFaces().iterator(); sign && itHull.hasNext(); ) {
				Triangle tHull = (Triangle)itHull.next();
				int sVol = tHull.volumeSign(atomA);
				if ( sVol < 0 ) sign = false;
			}
			// if the sign is positive, the atom falls within hull
			if ( sign ) atomsA.add(atomA);
		}


		for ( Iterator itB = vertB.iterator(); itB.hasNext(); ) {
			Atom atomB = (Atom) itB.next();
			// test all faces of hullA for atom inside
			boolean sign = true; // initialize sign, if sign remains positive, vertex inside hull
			for ( Iterator itHull = hullA.getFaces().iterator(); sign && itHull.hasNext(); ) {
				Triangle tHull = (Triangle)itHull.next();
				int sVol = tHull.volumeSign(atomB);
				if ( sVol < 0 ) sign = false;
			}
			// if the sign is positive, the atom falls within hull
			if ( sign ) atomsB.add(atomB);
		}


		// init intersection atom number
		intersectAtomsNoA = atomsA.size();
		intersectAtomsNoB = atomsB.size();
		intersectAtomsNoH2O = atomsH2O.size();


		// initialize atoms contacts
		for ( Iterator itAtA = atomsA.iterator(); itAtA.hasNext(); ) {
			Atom atomA = (Atom) itAtA.next();

			for ( Iterator itAtB = atomsB.iterator(); itAtB.hasNext(); ) {
				ArrayList<Atom> waterList = new ArrayList<>();

				Atom atomB = (Atom) itAtB.next();
				double atomsBAdistance = Vertex.distance(atomA, atomB);

				// calculate atom-atom contact, if  <= ComputationDistance
				if ( atomsBAdistance <= Threshold.ComputationDistance ) {
					AtomContact atomContact = new AtomContact(atomA, atomB, atomsBAdistance, null);

					if(atomContact.getType() == AtomContact.none) {
						//no interaction
					} else {
						atomA.setInteraction(true);
						atomB.setInteraction(true);

						// The key is chain ID plus residue serial of A, then of B. For example,
						// chain "A" serial "12" and chain "B" serial "7" give "A12B7". The order
						// is A then B, so all contacts of one residue pair, whether direct or
						// water-bridged, collect in one ResidueContact.
						String resKey = atomA.getChainID().concat(atomA.getResidueSerialNumber()).concat(atomB.getChainID())
								.concat(atomB.getResidueSerialNumber());
						ResidueContact residueContact = residueContacts.get(resKey);
						if(null != residueContact) {
							residueContact.addAtomContact(atomContact);
						} else {
							// Both residues must be in their domain's residue table under the same
							// chain+serial key. Hashtable.get returns null for an absent key, and
							// the setIsInteracting calls below would then fail.
							Residue residueA = (Residue) residuesA.get(atomContact.getAtomA().getChainID()
									.concat(atomContact.getAtomA().getResidueSerialNumber()));
							Residue residueB = (Residue) residuesB.get(atomContact.getAtomB().getChainID()
									.concat(atomContact.getAtomB().getResidueSerialNumber()));
							residueA.setIsInteracting();
							residueB.setIsInteracting();

							residueContact = new ResidueContact(residueA, residueB);
							residueContact.addAtomContact(atomContact);
							residueContacts.put(resKey, residueContact);
						}
					}
				}

				// contacts bridged by one or two water molecules (3.2 per step)
				for ( Iterator itW1 = atomsH2O.iterator(); itW1.hasNext(); ) {
					Atom atomW1 = (Atom) itW1.next();

					double distAToW1 = Vertex.distance(atomA, atomW1);
					if (distAToW1 <= 3.2) {
						double distW1ToB = Vertex.distance(atomW1, atomB);
						if(distW1ToB <= 3.2) {
							// The stored distance is the path length through the water, not the
							// A-B distance. For example, 2.8 to the water and 3.0 on to B is
							// stored as 5.8.
							double indirectContactDist = distW1ToB + distAToW1;
							waterList = new ArrayList<>();
							waterList.add(atomW1);
							AtomContact atomContact = new AtomContact(atomA, atomB, indirectContactDist, waterList); // Atom contact info
							if (atomContact.getType() == AtomContact.none) {
								// no interaction
							} else {
								atomA.setInteraction(true);
								atomB.setInteraction(true);

								String resKey = atomA.getChainID().concat(atomA.getResidueSerialNumber())
										.concat(atomB.getChainID()).concat(atomB.getResidueSerialNumber());
								ResidueContact residueContact = residueContacts.get(resKey);
								if(null != residueContact) {
									residueContact.addAtomContact(atomContact);
								} else {
									Residue residueA = (Residue) residuesA.get(atomContact.getAtomA().getChainID()
											.concat(atomContact.getAtomA().getResidueSerialNumber()));
									Residue residueB = (Residue) residuesB.get(atomContact.getAtomB().getChainID()
											.concat(atomContact.getAtomB().getResidueSerialNumber()));
									residueA.setIsInteracting();
									residueB.setIsInteracting();

									residueContact = new ResidueContact(residueA, residueB);
									residueContact.addAtomContact(atomContact);
									residueContacts.put(resKey, residueContact);
								}
							}
							// end of calculate same res-water-res
						}

						// This loop runs whenever A is within 3.2 of W1, even if W1 itself is too
						// far from B. The two-water path needs only A–W1, W1–W2 and W2–B to be
						// within 3.2.
						for ( Iterator itW2 = atomsH2O.iterator(); itW2.hasNext(); ) {
							Atom atomW2 = (Atom) itW2.next();
							double firstDist = Vertex.distance(atomW1, atomW2);
							// A distance of exactly 0.0 is how W1 itself is excluded as W2. A
							// second water at identical coordinates is skipped too.
							if ( firstDist <= 3.2 && //skip the same water molecule
									 firstDist != 0.0 ) {

								double secondDist = Vertex.distance(atomW2, atomB);
								if ( secondDist <= 3.2 ) {
									// For example, A–W1 2.9, W1–W2 3.1 and W2–B 3.0 are stored as
									// 9.0.
									double indirectContactDist = secondDist + distAToW1 + firstDist;
									waterList = new ArrayList<>();
									waterList.add(atomW1);
									waterList.add(atomW2);
									AtomContact atomContact = new AtomContact(atomA, atomB, indirectContactDist, waterList); // Atom contact info
									if(atomContact.getType() == AtomContact.none) {
										//no Interaction
									} else {
										atomA.setInteraction(true);
										atomB.setInteraction(true);

										String resKey = atomA.getChainID().concat(atomA.getResidueSerialNumber())
												.concat(atomB.getChainID()).concat(atomB.getResidueSerialNumber());
										ResidueContact residueContact = residueContacts.get(resKey);
										if(null != residueContact) {
											residueContact.addAtomContact(atomContact);
										} else {
											Residue residueA = (Residue) residuesA.get(atomContact.getAtomA().getChainID()
													.concat(atomContact.getAtomA().getResidueSerialNumber()));
											Residue residueB = (Residue) residuesB.get(atomContact.getAtomB().getChainID()
													.concat(atomContact.getAtomB().getResidueSerialNumber()));
											residueA.setIsInteracting();
											residueB.setIsInteracting();

											residueContact = new ResidueContact(residueA, residueB);
											residueContact.addAtomContact(atomContact);
											residueContacts.put(resKey, residueContact);
										}
									}
									// end of calculate same res-water-water-res
								}
							}
						}
					}
				}// end of water loop

			}
		}// end of atom A, B loop
		// end initialize atoms contacts


		setAtomA(atomsA);
		setAtomB(atomsB);

		ConvexHull atomsHullA, atomsHullB, interHull;
		//calculate volume parameter from ConvexHullPair
		try {
			atomsHullA = new ConvexHull(vertA);
			volumeAtomsA = atomsHullA.getVolume();
			atomsHullB = new ConvexHull(vertB);
			volumeAtomsB = atomsHullB.getVolume();
			interHull = new ConvexHull( intAtoms );
			intersectionVolume = interHull.getVolume();
			intersectionSurface = interHull.getSurface();
			center = interHull.getCenter();
		} catch (ConvexHullException ce) {
			intersectionVolume = 0.0;
			intersectionSurface = 0.0;
			//Can't calculate center if there's no interaction
			center = getCenter();
		}
	}// end method




	/**
	 * Counts only atoms of A that lie inside hull B and were flagged by a contact. It appends them
	 * to intAtoms, whose hull gives the intersection volume.
	 */
	private void setAtomA(List atoms) {
		int counter = 0;
		for(Iterator it = atoms.iterator(); it.hasNext();) {
			Atom atom = (Atom) it.next();
			if(atom.isInteracting()) {
				intAtoms.add(atom);
				counter++;
			}
		}
		interactAtomsNoA = counter;
	}

	private void setAtomB(List atoms) {
		int counter = 0;
		for(Iterator it = atoms.iterator(); it.hasNext();) {
			Atom atom = (Atom) it.next();
			if(atom.isInteracting()) {
				intAtoms.add(atom);
				counter++;
			}
		}
		interactAtomsNoB = counter;
	}

	/**
	 *   transform original hull on its vertices, moving each vertex
	 *   away from the given center by ComputationDistance
	 *
	 */
	public static ConvexHull transfHull(ConvexHull hull, Vertex center) {
		List vertices = hull.getVertices();
		List newVert = new ArrayList();
		for ( Iterator it = vertices.iterator(); it.hasNext(); ) {
			Vertex vert = (Vertex) it.next();
			Vertex vc = Vertex.vectorDiff ( vert, center);
			double r = vc.norm();
			vc = Vertex.vectorMult(vc, (Threshold.ComputationDistance+r)/r);
			vc = Vertex.vectorAdd(vc, center);
			newVert.add( new Atom(null, vc.getx(), vc.gety(), vc.getz()) ); // no atom (element ) information needed
		}

		ConvexHull newCH = null;
		try {
			newCH = new ConvexHull(newVert);
		}
		catch (ConvexHullException ce) {
			System.out.println(ce);
		}
		return newCH;
	}// end method


	/**
	 *   transform original hull on its facets, enlarge it by ComputationDistance
	 *
	 */
	public static ConvexHull transfHull(ConvexHull hull) {
		List faces = hull.getFaces();
		DynamicSurface newFaces = new DynamicSurface();

		for ( Iterator it = faces.iterator(); it.hasNext(); ) {
			Triangle tr = (Triangle) it.next();
			List newTr = new ArrayList();
			for ( Iterator itV = tr.getVertices().iterator(); itV.hasNext();) {
				Vertex vert = (Vertex) itV.next();

				Vertex n = Vertex.vectorMult( tr.triangleNorm(), Threshold.ComputationDistance);
				newTr.add( Vertex.vectorAdd ( vert, n) );
			}
			newFaces.addFace( new Triangle (newTr) );
		}


		return new ConvexHull(newFaces);
	}// end method




	/**
	 * Compute the center of this among all vertex of two hulls
	 * @return the center of this hull
	 */
	public Vertex getCenter(){
		List vertices = new ArrayList();
		vertices.addAll(hullA.getVertices());
		vertices.addAll(hullB.getVertices());
		int size = vertices.size();
		double [] c = { 0.0, 0.0, 0.0 };
		for ( Iterator it = vertices.iterator(); it.hasNext(); ) {
			double [] x = ((Vertex)it.next()).getCoords();
			c[0] += x[0];
			c[1] += x[1];
			c[2] += x[2];
		}
		c[0] /= size;
		c[1] /= size;
		c[2] /= size;
		return new Vertex( c[0],  c[1],  c[2] );
	}


	public static void print2File( ConvexHull hull, String pdb_id) {
		try {
			// FileWriter replaces any existing file of this name. PrintWriter does not throw on
			// write errors, so the catch only sees failures to open the file.
			PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter ( pdb_id + "_hull.wrl" ) ) );
			hull.writeVRML( pw );
			pw.close();
		}
		catch (IOException e) {
			System.out.println (e);
		}
	}



	/**
	 * write VRML representation of this to the file <pdb_id>.wrl
	 * @param pdb_id file name prefix
	 */
	public void print2File(String pdb_id) {
		try {
			PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter ( pdb_id + ".wrl" ) ) );
			writeVRML( pw );
			pw.close();
		}
		catch (IOException e) {
			System.out.println (e);
		}
	}



	public void writeOFF( PrintWriter pw ) throws IOException{
		List faces = new ArrayList();
		faces.addAll( hullA.getFaces() );
		faces.addAll( hullB.getFaces() );
		Surface cS = new Surface( faces );
		List vertices = cS.getVertices(); // get the surface mesh

		// determine center of mesh vertices

		getCenter();

		// write OFF file
		pw.println( "OFF" );
		pw.println( vertices.size() + " "+" " + faces.size() + " " + 3 * faces.size() );
		for ( Iterator it = vertices.iterator(); it.hasNext(); ) {
			Vertex v = (Vertex) it.next();
			double [] c = v.getCoords();  // get the coordinates of the vertices
			pw.println( c[0] + " " + c[1] + " " + c[2] );
		}
		for ( Iterator it = faces.iterator(); it.hasNext(); ) { // loop over the faces
			Polygon p = (Polygon) it.next(); //get the i-th face
			List pV = p.getVertices();
			pw.print( pV.size() );
			for ( Iterator itV = pV.iterator(); itV.hasNext(); ) { // loop over the vertices of the i-th face
				// Face indices are positions in the surface vertex list, found by linear search. A
				// vertex not in the list is written as -1.
				pw.print( " "+vertices.indexOf( ( Vertex) itV.next()));
			}
			pw.println();
		}
		return;
	}


	/**
	 * write VRML representation of this
	 * @param pw PrintWriter
	 * @exception java.io.IOException I/O error
	 */
	public void writeVRML( PrintWriter pw ) throws IOException {
		// The file is in VRML 1.0. Hull A is drawn half-transparent red and hull B blue, and the
		// atoms of each domain follow their hull.
		pw.println( "#VRML V1.0 ascii" );
		pw.println( "Separator {" );
		pw.println( "DirectionalLight {" );
		pw.println( "direction 0 0 -1" );
		pw.println( "}" );
		setViewPoints(pw);

		// print out the hull for domain A.
		List faces = hullA.getFaces();
		List vertices = hullA.getVertices();

		pw.println( "Separator {" );
		pw.println( "Material {" );
		pw.println( "diffuseColor 1 0 0" );
		pw.println( "transparency 0.5" );
		pw.println( "}" );


		pw.println( "Coordinate3 {" );
		pw.println( "point [" );

		for ( Iterator it = vertices.iterator(); it.hasNext(); ) {
			Vertex v = (Vertex) it.next();
			double [] c = v.getCoords();
			pw.println( c[0] + " " + c[1] + " " + c[2] + "," );
		}
		pw.println( "]}" );
		pw.println( "IndexedFaceSet {" );
		pw.println( "coordIndex [" );
		for ( Iterator it = faces.iterator(); it.hasNext(); ) {
			Polygon p = (Polygon) it.next();
			List pV = p.getVertices();
			for ( Iterator itV = pV.iterator(); itV.hasNext(); ) {
				// Each face's index list ends with -1, as IndexedFaceSet requires.
				pw.print( vertices.indexOf( ( Vertex) itV.next() ) + " ,");
			}
			pw.println( "-1," );
		}
		pw.println( "]}}" );

		// print out the atoms of domain A.
		for(Iterator it = vertA.iterator(); it.hasNext();) {
			Atom atom = (Atom) it.next();
			pw.println( "Separator {" );
			pw.println( "Material {" );
			pw.println( "diffuseColor 1 0.8 0.4" );
			// atoms are drawn in color sand
			pw.println( "transparency 0.3" );
			pw.println( "}" );
			pw.println( "Translation { translation " + atom.getx() + " " + atom.gety() + " " + atom.getz() + " }" );
			pw.println( "WWWAnchor {" );
			pw.println( "name \"Residue: " + atom.getResidueSymbol() + ",  Atom: "+
				atom.getElement() + "\"" );
			// if this is an interface atom draw a cube otherwise a cone
			if (atom.isInteracting()) {
				pw.println( "Cube{width 1 height 1 depth 1}" );
			} else {
				pw.println( "Cone{bottomRadius 0.25 height 0.5}" );
			}
			pw.println( "}" );
			pw.println( "}" );
		}


		// print out the hull for domain B.
		faces = hullB.getFaces();
		vertices = hullB.getVertices();

		pw.println( "Separator {" );
		pw.println( "Material {" );
		pw.println( "diffuseColor 0 0 1" );
		pw.println( "transparency 0.5" );
		pw.println( "}" );


		pw.println( "Coordinate3 {" );
		pw.println( "point [" );

		for ( Iterator it = vertices.iterator(); it.hasNext(); ) {
			Vertex v = (Vertex) it.next();
			double [] c = v.getCoords();
			pw.println( c[0] + " " + c[1] + " " + c[2] + "," );
		}
		pw.println( "]}" );
		pw.println( "IndexedFaceSet {" );
		pw.println( "coordIndex [" );
		for ( Iterator it = faces.iterator(); it.hasNext(); ) {
			Polygon p = (Polygon) it.next();
			List pV = p.getVertices();
			for ( Iterator itV = pV.iterator(); itV.hasNext(); ) {
				pw.print( vertices.indexOf( ( Vertex) itV.next() ) + " ,");
			}
			pw.println( "-1," );
		}
		pw.println( "]}}" );


		// print out the atoms of domain B
		for(Iterator it = vertB.iterator(); it.hasNext();) {
			Atom atom = (Atom) it.next();
			pw.println( "Separator {" );
			pw.println( "Material {" );
			pw.println( "diffuseColor 1 0.8 0.4" );
			// atoms are drawn in color sand
			pw.println( "transparency 0.3" );
			pw.println( "}" );
			pw.println( "Translation { translation " + atom.getx() + " " + atom.gety() + " " + atom.getz() + " }" );
			pw.println( "WWWAnchor {" );
			pw.println( "name \"Residue: " + atom.getResidueSymbol() + ",  Atom: "+
				atom.getElement() + "\"" );
			// if this is an interface atom draw a cube otherwise a sphere
			if (atom.isInteracting()) {
				pw.println( "Cube{width 1 height 1 depth 1}" );
			} else {
				pw.println( "Sphere{radius 0.25}" );
			}

			pw.println( "}" );
			pw.println( "}" );
		}
		pw.println( "}" );
	}// end of method writeVRML

	private void printViewPoint(Vertex pos, Vertex at, String name, PrintWriter pw) {
			// The camera's up vector defaults to +z.
			printViewPoint(pos, at, new Vertex(0.0, 0.0, 1.0), name, pw);
	}

	private void printViewPoint(Vertex pos, Vertex at, Vertex up, String name, PrintWriter pw) {
		Orientation orientation = new Orientation();

		pw.println("DEF " + name + " PerspectiveCamera{");
		pw.println("position " + pos.getx() + " " + pos.gety() + " " + pos.getz());
		orientation.convertCameraModel(pos, at, up);
		pw.print("orientation ");
		// A NaN component is written as 0, so the file never contains NaN.
		if(Double.isNaN(orientation.getx())) {
			pw.print("0 ");
		} else {
			pw.print(orientation.getx() + " ");
		}
		if(Double.isNaN(orientation.gety())) {
			pw.print("0 ");
		} else {
			pw.print(orientation.gety() + " ");
		}
		if(Double.isNaN(orientation.getz())) {
			pw.print("0 ");
		} else {
			pw.print(orientation.getz() + " ");
		}
		if(Double.isNaN(orientation.geta())) {
			pw.print("0");
		} else {
			pw.print(orientation.geta());
		}
		pw.println("}");

	}

	private void setViewPoints(PrintWriter pw) {
		// global view points
		BoundingBox bboxA = new BoundingBox(domainA);
		BoundingBox bboxB = new BoundingBox(domainB);
		// The pad is a quarter of min+max, i.e. half of the box's midpoint coordinate. For
		// example, xmin 10 and xmax 30 give a pad of 10.
		double padx = (bboxA.xmax + bboxA.xmin)/4;
		double pady = (bboxA.ymax + bboxA.ymin)/4;
		double padz = (bboxA.zmax + bboxA.zmin)/4;

		// The default camera sits 100 units above the center along +z. The "inter" camera below
		// sits 1 unit above it. Both look at center, which calcInter must already have set.
		Vertex position = new Vertex(0.0, 0.0, 100.0);
		position = Vertex.vectorAdd(position, center);
		printViewPoint(position, center, "default", pw);

		position = new Vertex(0.0, 0.0, 1.0);
		position = Vertex.vectorAdd(position, center);
		printViewPoint(position, center, "inter", pw);

		position = hullA.getCenter();
		printViewPoint(position, center, "centerA", pw);

		// Each of the eight cameras starts at a bounding-box corner, is pushed outward by the
		// pads, and looks at the pair center.
		position = new Vertex(bboxA.xmin, bboxA.ymax, bboxA.zmax);
		position = Vertex.vectorAdd(position, new Vertex(-padx, pady, padz));
		printViewPoint(position, center, "NWFA", pw);

		position = new Vertex(bboxA.xmax, bboxA.ymax, bboxA.zmax);
		position = Vertex.vectorAdd(position, new Vertex(padx, pady, padz));
		printViewPoint(position, center, "NEFA", pw);

		position = new Vertex(bboxA.xmin, bboxA.ymin, bboxA.zmax);
		position = Vertex.vectorAdd(position, new Vertex(-padx, -pady, padz));
		printViewPoint(position, center, "SWFA", pw);

		position = new Vertex(bboxA.xmax, bboxA.ymin, bboxA.zmax);
		position = Vertex.vectorAdd(position, new Vertex(padx, -pady, padz));
		printViewPoint(position, center, "SEFA", pw);

		position = new Vertex(bboxA.xmin, bboxA.ymax, bboxA.zmin);
		position = Vertex.vectorAdd(position, new Vertex(-padx, pady, -padz));
		printViewPoint(position, center, "NWBA", pw);

		position = new Vertex(bboxA.xmax, bboxA.ymax, bboxA.zmin);
		position = Vertex.vectorAdd(position, new Vertex(padx, pady, -padz));
		printViewPoint(position, center, "NEBA", pw);

		position = new Vertex(bboxA.xmin, bboxA.ymin, bboxA.zmin);
		position = Vertex.vectorAdd(position, new Vertex(-padx, -pady, -padz));
		printViewPoint(position, center, "SWBA", pw);

		position = new Vertex(bboxA.xmax, bboxA.ymin, bboxA.zmin);
		position = Vertex.vectorAdd(position, new Vertex(padx, -pady, -padz));
		printViewPoint(position, center, "SEBA", pw);


		padx = (bboxB.xmax + bboxB.xmin)/4;
		pady = (bboxB.ymax + bboxB.ymin)/4;
		padz = (bboxB.zmax + bboxB.zmin)/4;

		position = hullB.getCenter();
		printViewPoint(position, center, "centerB", pw);

		position = new Vertex(bboxB.xmin, bboxB.ymax, bboxB.zmax);
		position = Vertex.vectorAdd(position, new Vertex(-padx, pady, padz));
		printViewPoint(position, center, "NWFB", pw);

		position = new Vertex(bboxB.xmax, bboxB.ymax, bboxB.zmax);
		position = Vertex.vectorAdd(position, new Vertex(padx, pady, padz));
		printViewPoint(position, center, "NEFB", pw);

		position = new Vertex(bboxB.xmin, bboxB.ymin, bboxB.zmax);
		position = Vertex.vectorAdd(position, new Vertex(-padx, -pady, padz));
		printViewPoint(position, center, "SWFB", pw);

		position = new Vertex(bboxB.xmax, bboxB.ymin, bboxB.zmax);
		position = Vertex.vectorAdd(position, new Vertex(padx, -pady, padz));
		printViewPoint(position, center, "SEFB", pw);

		position = new Vertex(bboxB.xmin, bboxB.ymax, bboxB.zmin);
		position = Vertex.vectorAdd(position, new Vertex(-padx, pady, -padz));
		printViewPoint(position, center, "NWBB", pw);

		position = new Vertex(bboxB.xmax, bboxB.ymax, bboxB.zmin);
		position = Vertex.vectorAdd(position, new Vertex(padx, pady, -padz));
		printViewPoint(position, center, "NEBB", pw);

		position = new Vertex(bboxB.xmin, bboxB.ymin, bboxB.zmin);
		position = Vertex.vectorAdd(position, new Vertex(-padx, -pady, -padz));
		printViewPoint(position, center, "SWBB", pw);

		position = new Vertex(bboxB.xmax, bboxB.ymin, bboxB.zmin);
		position = Vertex.vectorAdd(position, new Vertex(padx, -pady, -padz));
		printViewPoint(position, center, "SEBB", pw);
	}

	/**************************************************/
	/**
	 * Getters for calculated molecular parameters
	 */

	public double getIntersectionVolume(){
		return intersectionVolume;
	}

	public double getIntersectionSurface() {
		return intersectionSurface;
	}

	public int getIntersectionAtomsA(){
		return intersectAtomsNoA;
	}

	public double getVolumeAtomsA(){
		return volumeAtomsA;
	}

	public int getIntersectionAtomsB(){
		return intersectAtomsNoB;
	}

	public double getVolumeAtomsB(){
		return volumeAtomsB;
	}


	public int getInteractingAtomsA(){
		return interactAtomsNoA;
	}

	public int getInteractingAtomsB(){
		return interactAtomsNoB;
	}

	/**
	 * The pair's own residueContacts table instance is passed along.
	 */
	public DomainContact getDomainContact() {
		return new DomainContact(pdb_id, domainA, domainB, getInteractingAtomsA(),
								 getInteractingAtomsB(), getIntersectionAtomsA(),
								 getIntersectionAtomsB(), getIntersectionVolume(),
								 getIntersectionSurface(), residueContacts);
	}


}
