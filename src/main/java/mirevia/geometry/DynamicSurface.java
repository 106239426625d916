package mirevia.geometry;

import java.util.Iterator;
import java.util.List;

/**
 * Dynamic closed surface class. A dynamic surface is a
 * closed surface which can be modified by adding a
 * face on it.
 */
public class DynamicSurface extends Surface {

  /**
   * Creates a dynamic surface with no faces
   */
  public DynamicSurface() {
    super();
  }

  /**
   * Creates a dynamic surface with the faces given in input.
   *
   * @param faces A list of polygons. Each polygon must have the
   *  information if it is externaly locate to the surface or not.
   */
  public DynamicSurface(List faces) {
    super(faces);
  }

  /**
   * Adds a face to the surface.
   *
   * @param p The face to be added.
   */
  public void addFace(Polygon p) {
    // Appended to the list from getFaces without checking for duplicates.
    getFaces().add(p);
  }

  /**
   * Adds a list of faces to the surface.
   *
   * @param v The list of faces. Each face must have the
   *  information if it is externaly locate to the entire surface.
   */
  public void addFaces(List v) {
    // Elements must be Polygons. A bad element throws after the earlier faces were already added.
    for(Iterator i = v.iterator(); i.hasNext();)
      addFace((Polygon)i.next());
  }

  /**
   * Deletes a face from the surface and returns true in
   * case such a face was in the surface, false otherwise.
   *
   * @param p A face to be deleted.
   * @return true in case such a face was in the surface,
   * false otherwise.
   */
  public boolean deleteFace(Polygon p) {
    // Polygon does not override equals, so only this very object is removed, and only its first
    // occurrence.
    return getFaces().remove(p);
  }

}//end DynamicSurface
