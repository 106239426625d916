package mirevia.geometry;

/**
 * A point in three dimensional space, which is also used as a vector.
 * Vertices are compared by identity; sameVertex compares coordinates.
 */
public class Vertex {

  private double x;
  private double y;
  private double z;

  /**
   * Creates a vertex at the origin.
   */
  public Vertex() {
    this(0.0, 0.0, 0.0);
  }

  /**
   * Creates a vertex with the given coordinates.
   */
  public Vertex(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public double getx() {
    return x;
  }

  public double gety() {
    return y;
  }

  public double getz() {
    return z;
  }

  /**
   * Returns the coordinates as a new array {x, y, z}.
   */
  public double[] getCoords() {
    double[] c = { x, y, z };
    return c;
  }

  /**
   * Copies the coordinates of v into this vertex.
   */
  public void set(Vertex v) {
    set(v.x, v.y, v.z);
  }

  public void set(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Adds v to this vertex.
   */
  public void add(Vertex v) {
    set(x + v.x, y + v.y, z + v.z);
  }

  /**
   * Multiplies this vertex by s.
   */
  public void scalar(double s) {
    set(x * s, y * s, z * s);
  }

  /*
   * The methods below write their result into this vertex. All operands are read before this
   * vertex is changed, so this may be passed as an operand.
   */

  /**
   * Sets this vertex to a + b.
   */
  public void add(Vertex a, Vertex b) {
    set(a.x + b.x, a.y + b.y, a.z + b.z);
  }

  /**
   * Sets this vertex to a - b.
   */
  public void sub(Vertex a, Vertex b) {
    set(a.x - b.x, a.y - b.y, a.z - b.z);
  }

  /**
   * Sets this vertex to v multiplied by s.
   */
  public void scalar(Vertex v, double s) {
    set(v.x * s, v.y * s, v.z * s);
  }

  /**
   * Sets this vertex to the cross product a x b.
   */
  public void cross(Vertex a, Vertex b) {
    set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
  }

  /**
   * Sets this vertex to v divided by its length and returns that length.
   */
  public double unit(Vertex v) {
    double length = v.norm();
    set(v.x / length, v.y / length, v.z / length);
    return length;
  }

  /**
   * Returns the dot product of this vertex and v.
   */
  public double dot(Vertex v) {
    return x * v.x + y * v.y + z * v.z;
  }

  /**
   * Returns the length of this vertex taken as a vector.
   */
  public double norm() {
    return Math.sqrt(dot(this));
  }

  /**
   * Returns the euclidean distance between a and b.
   */
  public static double distance(Vertex a, Vertex b) {
    double dx = a.x - b.x;
    double dy = a.y - b.y;
    double dz = a.z - b.z;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Determines if two vertices have the same coordinates.
   */
  public static boolean sameVertex(Vertex a, Vertex b) {
    return a.x == b.x && a.y == b.y && a.z == b.z;
  }

  /**
   * Returns a new vertex a - b.
   */
  public static Vertex vectorDiff(Vertex a, Vertex b) {
    return new Vertex(a.x - b.x, a.y - b.y, a.z - b.z);
  }

  /**
   * Returns a new vertex v multiplied by s.
   */
  public static Vertex vectorMult(Vertex v, double s) {
    return new Vertex(v.x * s, v.y * s, v.z * s);
  }

  /**
   * Returns a new vertex a + b.
   */
  public static Vertex vectorAdd(Vertex a, Vertex b) {
    return new Vertex(a.x + b.x, a.y + b.y, a.z + b.z);
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ", " + z + ")";
  }
}
