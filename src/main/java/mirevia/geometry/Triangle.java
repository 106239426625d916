package mirevia.geometry;

import java.math.BigDecimal;
import java.util.List;

/**
 * A triangular face of a closed surface. The three vertices are ordered counter-clockwise as
 * seen from outside, so (v1-v0)x(v2-v0) points outward.
 */
public class Triangle extends Polygon {

  /**
   * Bound on the rounding error of the determinant in volumeSign, relative to the same sum taken
   * over absolute values (the proven bound for this evaluation is about 7.8e-16).
   */
  private static final double ERRBOUND = 1e-15;

  /**
   * Creates a triangle from a list of three vertices. The list is stored, not copied.
   */
  public Triangle(List v) {
    super(v);
  }

  /**
   * Returns the sign of the volume of the tetrahedron made of this triangle and p: -1 if p lies
   * outside, on the side the normal points to, 1 if p lies inside, and 0 if p lies in the plane
   * of the triangle. The sign is exact for the given coordinates.
   */
  public int volumeSign(Vertex p) {
    List v = getVertices();
    Vertex a = (Vertex) v.get(0);
    Vertex b = (Vertex) v.get(1);
    Vertex c = (Vertex) v.get(2);
    double e1x = b.getx() - a.getx();
    double e1y = b.gety() - a.gety();
    double e1z = b.getz() - a.getz();
    double e2x = c.getx() - a.getx();
    double e2y = c.gety() - a.gety();
    double e2z = c.getz() - a.getz();
    double wx = p.getx() - a.getx();
    double wy = p.gety() - a.gety();
    double wz = p.getz() - a.getz();
    // det is (p-a).((b-a)x(c-a)), positive when p is outside.
    double det = wx * (e1y * e2z - e1z * e2y) + wy * (e1z * e2x - e1x * e2z) + wz * (e1x * e2y - e1y * e2x);
    double permanent = Math.abs(wx) * (Math.abs(e1y * e2z) + Math.abs(e1z * e2y))
        + Math.abs(wy) * (Math.abs(e1z * e2x) + Math.abs(e1x * e2z))
        + Math.abs(wz) * (Math.abs(e1x * e2y) + Math.abs(e1y * e2x));
    double bound = ERRBOUND * permanent;
    if (det > bound) return -1;
    if (det < -bound) return 1;
    // Too close to the plane for floating point: decide exactly.
    BigDecimal[] n = exactNormal();
    BigDecimal exact = new BigDecimal(p.getx()).subtract(new BigDecimal(a.getx())).multiply(n[0])
        .add(new BigDecimal(p.gety()).subtract(new BigDecimal(a.gety())).multiply(n[1]))
        .add(new BigDecimal(p.getz()).subtract(new BigDecimal(a.getz())).multiply(n[2]));
    return -exact.signum();
  }

  /**
   * Returns the outward unit normal of this triangle as a new vertex.
   */
  public Vertex triangleNorm() {
    // Computed exactly before rounding, so that a very thin triangle still gets its true normal.
    BigDecimal[] n = exactNormal();
    Vertex normal = new Vertex(n[0].doubleValue(), n[1].doubleValue(), n[2].doubleValue());
    normal.unit(normal);
    return normal;
  }

  /**
   * Returns (v1-v0)x(v2-v0), computed without rounding.
   */
  private BigDecimal[] exactNormal() {
    List v = getVertices();
    Vertex a = (Vertex) v.get(0);
    Vertex b = (Vertex) v.get(1);
    Vertex c = (Vertex) v.get(2);
    BigDecimal ax = new BigDecimal(a.getx());
    BigDecimal ay = new BigDecimal(a.gety());
    BigDecimal az = new BigDecimal(a.getz());
    BigDecimal e1x = new BigDecimal(b.getx()).subtract(ax);
    BigDecimal e1y = new BigDecimal(b.gety()).subtract(ay);
    BigDecimal e1z = new BigDecimal(b.getz()).subtract(az);
    BigDecimal e2x = new BigDecimal(c.getx()).subtract(ax);
    BigDecimal e2y = new BigDecimal(c.gety()).subtract(ay);
    BigDecimal e2z = new BigDecimal(c.getz()).subtract(az);
    BigDecimal[] n = {
        e1y.multiply(e2z).subtract(e1z.multiply(e2y)),
        e1z.multiply(e2x).subtract(e1x.multiply(e2z)),
        e1x.multiply(e2y).subtract(e1y.multiply(e2x)) };
    return n;
  }
}
