package mirevia.geometry;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of the surface of a protein structure. All surface elements are given by mathematical polygons (they must only
 * be planar polygons)
 */
public class Surface {
	/**
	 * Set of the surface elements, represented by polygons, which consist of vertices. This surface is finite.
	 */
	private List faces;

	/**
	 * The default constructor. It will instatiate a new ArrayList for the attribute faces.
	 */
	public Surface() {
		// Starts empty; faces are added through the list returned by getFaces.
		faces = new ArrayList();
	}

	/**
	 * This constructor will set the internal list of faces to the list given.
	 * 
	 * @param faces
	 *            the faces which define the surface
	 */
	public Surface(List faces) {
		// The list is stored as given, not copied, so changes made through the caller's list show
		// up in this surface.
		this.faces = faces;
	}

	/**
	 * Get the list of distinct vertices on this surface. in this way this surface is actually a polygon mesh and uses vertex
	 * sharing. it's memory efficient but hard to accomplish.
	 * 
	 * @return List vertices, the list of distinct vertices
	 */
	public List getVertices() {
		// Result holds each vertex once, in order of first appearance over the faces. Both writers
		// use positions in this list as vertex indices.
		List vertices = new ArrayList();
		Iterator faceIter = faces.iterator();
		while (faceIter.hasNext()) {
			List polygonVertices = ((Polygon) faceIter.next()).getVertices();
			Iterator polyVertIter = polygonVertices.iterator();
			while (polyVertIter.hasNext()) {
				Vertex vertex = (Vertex) polyVertIter.next();
				// Duplicates are found with List.indexOf, that is with Vertex.equals. The scan is
				// linear, so the whole pass is quadratic in the vertex count.
				if (vertices.indexOf(vertex) == -1) {
					vertices.add(vertex);
				}
			}
		}
		return vertices;
	}
	/**
	 * Returns the faces of the surface
	 * @return List, the faces that belong to the surface
	 */
	public List getFaces() {
		return faces;
	}

	/**
	 * Get the geometrical center of this surface, which is taken to be the center with respect to the vertices.
	 * 
	 * @return Vertex, the geometrical center of the surface
	 */
	public Vertex getCenter() {
		// Averages distinct vertices, so a vertex shared by several faces counts once. With
		// (0,0,0), (9,0,0), (9,9,0) and (0,0,9) the sum is (18,9,9) and the center is
		// (4.5,2.25,2.25).
		List vertices = this.getVertices();
		int size = vertices.size();
		double[] c = { 0.0, 0.0, 0.0 };  // running sum of the coordinates
		double[] vertexCoords;
		Iterator vertexIter = vertices.iterator();
		while (vertexIter.hasNext()) {
			vertexCoords = ((Vertex) vertexIter.next()).getCoords();
			c[0] = c[0] + vertexCoords[0];
			c[1] = c[1] + vertexCoords[1];
			c[2] = c[2] + vertexCoords[2];
		}
		// With no faces, size is 0 and each coordinate becomes 0.0/0.0, which is NaN.
		c[0] = c[0] / size;
		c[1] = c[1] / size;
		c[2] = c[2] / size;
		return new Vertex(c[0], c[1], c[2]);
	}

	/**
	 * Write the surface representation to an OFF file
<PRE><code>
4 4 8

0 0 0
9 0 0
9 9 0
0 0 9

3 0 1 2
3 0 1 3
3 0 2 3
3 1 2 3
</code></pre>
	 *
	 *
	 * @param pw, a print writer for the file
	 * @throws IOException
	 */
	public void writeOFF(PrintWriter pw) throws IOException {
		// header
		pw.println("OFF");
		// The face lines below must index into this same list, so it is built once and reused.
		List vertices = this.getVertices();
		// Counts line: vertices, faces, then three times the face count. Four vertices and four
		// faces print "4  4 12".
		pw.println(vertices.size() + "  " + faces.size() + " " + 3*faces.size());
		// iterate over list of vertices, each vertex has an index like in the list
		Iterator vertexIter = vertices.iterator();
		while (vertexIter.hasNext()) {
			double[] vertexCoords = ((Vertex) vertexIter.next()).getCoords();
			pw.println(vertexCoords[0] + " " + vertexCoords[1] + " " + vertexCoords[2]);
		}
		Iterator faceIter = faces.iterator();
		while (faceIter.hasNext()) {
			List polygonVertices = ((Polygon) faceIter.next()).getVertices();
			// Each face line starts with that face's own vertex count, so polygons other than
			// triangles keep their length.
			pw.print(polygonVertices.size());
			Iterator polyVertIter = polygonVertices.iterator();
			while (polyVertIter.hasNext()) {
				// Always found, because the vertex list was built from these same faces.
				pw.print(" " + vertices.indexOf((Vertex) polyVertIter.next()));
			}
			pw.println();
		}
	}
	
	/** Write the surface representation to VRML97.
	 * @param pw, a print writer for the file
     * @throws IOException
     */
	public void writeVRML(PrintWriter pw) throws IOException{
    	// header
    	pw.println("#VRML V2.0 utf8");
		pw.println("Shape {");
    	pw.println("geometry IndexedFaceSet {");
    	pw.println("coord Coordinate {");
    	
    	// Each point is written as "x y z," in the order of the vertex list.
    	pw.println("point [");
    	// iterate over list of vertices, each vertex has an index like in the list
    	List vertices = this.getVertices();
    	Iterator vertexIter = vertices.iterator();
    	while(vertexIter.hasNext()){
    		double[] vertexCoords = ((Vertex)vertexIter.next()).getCoords();
    		pw.println(vertexCoords[0] + " " + vertexCoords[1] + " " + vertexCoords[2] + ","); 
    	}
    	// Closes the point list and the Coordinate node.
    	pw.println("]}");
    	pw.println("coordIndex [");
    	Iterator faceIter = faces.iterator();
    	while(faceIter.hasNext()){
    		List polygonVertices = ((Polygon)faceIter.next()).getVertices();
        	Iterator polyVertIter = polygonVertices.iterator();
        	while(polyVertIter.hasNext()){
        		// Indices are positions in the vertex list written above.
        		pw.print(vertices.indexOf((Vertex)polyVertIter.next()) + " ,");
        	}
        	// In VRML97, -1 ends each face in coordIndex.
        	pw.println("-1,");
    	}	
    	// Closes coordIndex, IndexedFaceSet and Shape.
    	pw.println("]}}");
    }

    /**
     * Get the String representation of this surface by returning the string representation of each polygon in the surface.
     *
     * @return the String representation of this surface
     */
    public String toString() {
		String s = new String();
		Iterator faceIter = faces.iterator();
    	while (faceIter.hasNext()) {
		    // Each polygon's string ends with a newline. A surface without faces gives an empty
		    // string.
		    s = s + (Polygon) faceIter.next() + "\n";
		}
    	return s;
    }

}
