package mirevia.geometry;

/*******************************************************************************
 * This class defines an edge of a surface mesh.                               *
 *******************************************************************************/

public class Edge {
  /**
   * Ends are stored as given; sameEdge compares them through Vertex.sameVertex.
   */
  private Vertex end1;
  private Vertex end2;

  /***************************************************************************
   * Creates a new edge.                                                     *
   ***************************************************************************/

  public Edge(Vertex v1, Vertex v2) {
    end1= v1;
    end2= v2;
  }

  /***************************************************************************
   * Deterimnes if two edges are the same by comparing their end-points.     *
   ***************************************************************************/

  public static boolean sameEdge(Edge e1, Edge e2) {
    if (e1 == e2) return true;
    if (Vertex.sameVertex(e1.end1, e2.end1) && Vertex.sameVertex(e1.end2, e2.end2))
      return true;
    // Direction is ignored: [a, b] and [b, a] are the same edge.
    if (Vertex.sameVertex(e1.end2, e2.end1) && Vertex.sameVertex(e1.end1, e2.end2))
      return true;

    return false;
  }

  /***************************************************************************
   * Returns an array containing the two vertices of the line containing     *
   * this edge.                                                              *
   ***************************************************************************/

  public Vertex[] getVertices() {
    // A new array on each call, so changing it leaves this edge unchanged; the Vertex objects
    // themselves are shared.
    Vertex ret[]= new Vertex[2];
    ret[0]= end1;
    ret[1]= end2;
    return ret;
  }

  @Override
  public String toString() {
    return "[" + end1 + ", " + end2 + "]";
  }
}
