package mirevia.geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A polygon.
 */
public class Polygon {

  private List vertices;

  public Polygon() {
    vertices = new ArrayList();
  }

  public Polygon(List v) {
    // The list is stored, not copied.
    vertices = v;
  }

  /**
   * Reverses in place by moving element i to the front. Example [a, b, c]: i=1 gives [b, a, c],
   * i=2 gives [c, b, a].
   */
  public void reverse() {
    List vertices = getVertices();
    int size = vertices.size();
    for (int i=1; i<size; i++) {
      vertices.add(0, vertices.get(i));
      vertices.remove(i+1);
    }
  }

  /***************************************************************************
   * Returns a list of the vertices of this polygon in proper order.         *
   ***************************************************************************/
  public List getVertices() {
    return vertices;
  }

  /***************************************************************************
   * Returns the vertex of this polygon which follows the specified vertex.  *
   ***************************************************************************/
  public Vertex nextVertex(Vertex v){
    int ind= vertices.indexOf(v);
    // Wraps around: the last vertex is followed by the first.
    return ind == -1 ? null : (Vertex) vertices.get((ind + 1) % vertices.size());
  }

  @Override
  public String toString(){
    String s = new String();
    for(Iterator i = getVertices().iterator(); i.hasNext();)
      s += i.next();
    return s;
  }
}
