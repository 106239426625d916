package mirevia.geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The convex hull of a set of points in three dimensional space. Its faces are triangles whose
 * vertices are the given point objects themselves, ordered counter-clockwise as seen from
 * outside.
 */
public class ConvexHull extends Surface {

	/**
	 * Relative tolerance below which the points are taken to be identical, collinear or coplanar.
	 */
	private static final double EPSILON = 1e-10;

	/**
	 * Computes the convex hull of the given points.
	 * 
	 * @param points
	 *            the points, as Vertex objects (for example atoms)
	 * @throws ConvexHullException
	 *             if there are fewer than four points or they span no volume
	 */
	public ConvexHull(List points) throws ConvexHullException {
		super(computeHull(points));
	}

	/**
	 * Takes the faces of the given surface as they are, without computing a hull.
	 * 
	 * @param surface
	 *            a surface made of triangles
	 */
	public ConvexHull(DynamicSurface surface) {
		super(surface.getFaces());
	}

	/**
	 * Returns the volume enclosed by the faces.
	 * 
	 * @return double, the volume of the hull
	 */
	public double getVolume() {
		// Sum of the signed volumes of the tetrahedra made of each face and the first vertex.
		double volume = 0.0;
		Vertex o = null;
		Iterator faceIter = getFaces().iterator();
		while (faceIter.hasNext()) {
			List v = ((Polygon) faceIter.next()).getVertices();
			Vertex a = (Vertex) v.get(0);
			if (o == null) {
				o = a;
			}
			Vertex oa = Vertex.vectorDiff(a, o);
			Vertex n = new Vertex();
			n.cross(Vertex.vectorDiff((Vertex) v.get(1), o), Vertex.vectorDiff((Vertex) v.get(2), o));
			volume = volume + oa.dot(n);
		}
		return Math.abs(volume) / 6.0;
	}

	/**
	 * Returns the total area of the faces.
	 * 
	 * @return double, the surface area of the hull
	 */
	public double getSurface() {
		double area = 0.0;
		Iterator faceIter = getFaces().iterator();
		while (faceIter.hasNext()) {
			List v = ((Polygon) faceIter.next()).getVertices();
			Vertex a = (Vertex) v.get(0);
			Vertex n = new Vertex();
			n.cross(Vertex.vectorDiff((Vertex) v.get(1), a), Vertex.vectorDiff((Vertex) v.get(2), a));
			area = area + n.norm() / 2.0;
		}
		return area;
	}

	/**
	 * A face while the hull is built: the indices of its vertices and the faces beyond its edges,
	 * where edge i runs from v[i] to v[(i+1)%3].
	 */
	private static class HullFace {
		int[] v;
		HullFace[] nb = new HullFace[3];
		Triangle triangle;
		int sign;           // volume sign of the point being added
		boolean marked;     // the face is to be removed

		HullFace(Vertex[] points, int a, int b, int c) {
			v = new int[] { a, b, c };
			List vertices = new ArrayList(3);
			vertices.add(points[a]);
			vertices.add(points[b]);
			vertices.add(points[c]);
			triangle = new Triangle(vertices);
		}

		/**
		 * Returns the index of the edge running from a to b, or -1.
		 */
		int edge(int a, int b) {
			for (int i = 0; i < 3; i++) {
				if (v[i] == a && v[(i + 1) % 3] == b) return i;
			}
			return -1;
		}
	}

	/**
	 * Incremental construction: start from a tetrahedron and add the points one by one. For each
	 * point outside the current hull, the faces it sees are removed and the hole is closed by a cone
	 * of new faces from the point to the horizon. Points inside or on the hull are skipped. The
	 * decisions rely on Triangle.volumeSign, which is exact, so the hull stays convex.
	 */
	private static List computeHull(List points) throws ConvexHullException {
		int n = points.size();
		if (n < 4) {
			throw new ConvexHullException("Fewer than four points");
		}
		Vertex[] pts = new Vertex[n];
		Iterator pointIter = points.iterator();
		for (int i = 0; i < n; i++) {
			pts[i] = (Vertex) pointIter.next();
		}

		HullFace[] start = initialTetrahedron(pts);
		List faces = new ArrayList(Arrays.asList(start));

		int[] startOf = new int[n];  // horizon edge starting at a point, or -1
		Arrays.fill(startOf, -1);
		for (int k = 0; k < n; k++) {
			Vertex p = pts[k];
			HullFace first = null;
			int visible = 0;
			for (int f = 0; f < faces.size(); f++) {
				HullFace face = (HullFace) faces.get(f);
				face.sign = face.triangle.volumeSign(p);
				face.marked = false;
				if (face.sign < 0) {
					visible++;
					if (first == null) first = face;
				}
			}
			if (first == null) {
				continue;
			}

			// Collect the faces p sees, together with the connected faces whose plane contains p.
			// Those are replaced too, so that no new face is flat when p is in line with a horizon
			// edge; the hull still contains them, as p lies in their plane.
			List removed = new ArrayList();
			first.marked = true;
			removed.add(first);
			int reached = 0;
			for (int r = 0; r < removed.size(); r++) {
				HullFace face = (HullFace) removed.get(r);
				if (face.sign < 0) reached++;
				for (int i = 0; i < 3; i++) {
					HullFace next = face.nb[i];
					if (!next.marked && next.sign <= 0) {
						next.marked = true;
						removed.add(next);
					}
				}
			}

			// Horizon edges, oriented as in the removed faces.
			int size = 3 * removed.size();
			int[] hFrom = new int[size];
			int[] hTo = new int[size];
			HullFace[] hFace = new HullFace[size];
			int count = 0;
			boolean valid = (reached == visible);
			for (int r = 0; r < removed.size(); r++) {
				HullFace face = (HullFace) removed.get(r);
				for (int i = 0; i < 3; i++) {
					if (!face.nb[i].marked) {
						hFrom[count] = face.v[i];
						hTo[count] = face.v[(i + 1) % 3];
						hFace[count] = face.nb[i];
						if (startOf[hFrom[count]] != -1) valid = false;
						else startOf[hFrom[count]] = count;
						count++;
					}
				}
			}
			// The horizon is a single simple cycle. Should it not be, the mesh is kept intact and
			// the point is left out.
			int[] order = new int[count];
			int e = 0;
			for (int c = 0; valid && c < count; c++) {
				if (e == -1 || (c > 0 && e == 0)) {
					valid = false;
				} else {
					order[c] = e;
					e = startOf[hTo[e]];
				}
			}
			valid = valid && e == 0;
			for (int c = 0; c < count; c++) {
				startOf[hFrom[c]] = -1;
			}
			if (!valid) {
				continue;
			}

			HullFace[] cone = new HullFace[count];
			for (int c = 0; c < count; c++) {
				int h = order[c];
				cone[c] = new HullFace(pts, hFrom[h], hTo[h], k);
				cone[c].nb[0] = hFace[h];
				hFace[h].nb[hFace[h].edge(hTo[h], hFrom[h])] = cone[c];
			}
			for (int c = 0; c < count; c++) {
				cone[c].nb[1] = cone[(c + 1) % count];
				cone[c].nb[2] = cone[(c + count - 1) % count];
			}

			List kept = new ArrayList(faces.size() + count);
			for (int f = 0; f < faces.size(); f++) {
				HullFace face = (HullFace) faces.get(f);
				if (!face.marked) kept.add(face);
			}
			kept.addAll(Arrays.asList(cone));
			faces = kept;
		}

		List triangles = new ArrayList(faces.size());
		for (int f = 0; f < faces.size(); f++) {
			triangles.add(((HullFace) faces.get(f)).triangle);
		}
		return triangles;
	}

	/**
	 * Finds four points spanning a tetrahedron and returns its faces, linked to each other.
	 */
	private static HullFace[] initialTetrahedron(Vertex[] pts) throws ConvexHullException {
		int n = pts.length;
		int i0 = 0;
		for (int i = 1; i < n; i++) {
			if (pts[i].getx() < pts[i0].getx()) i0 = i;
		}
		// the point farthest from i0
		int i1 = i0;
		double best = 0.0;
		for (int i = 0; i < n; i++) {
			double d = Vertex.distance(pts[i], pts[i0]);
			if (d > best) {
				best = d;
				i1 = i;
			}
		}
		double scale = Math.max(Math.abs(pts[i0].getx()), Math.max(Math.abs(pts[i0].gety()), Math.abs(pts[i0].getz())));
		double length = best;
		if (length == 0.0 || length <= EPSILON * scale) {
			throw new ConvexHullException("All points are identical");
		}
		// the point farthest from the line through i0 and i1
		Vertex e = Vertex.vectorDiff(pts[i1], pts[i0]);
		Vertex cross = new Vertex();
		int i2 = i0;
		best = 0.0;
		for (int i = 0; i < n; i++) {
			cross.cross(e, Vertex.vectorDiff(pts[i], pts[i0]));
			double d = cross.norm();
			if (d > best) {
				best = d;
				i2 = i;
			}
		}
		if (best <= EPSILON * length * length) {
			throw new ConvexHullException("All points are collinear");
		}
		// the point farthest from the plane through i0, i1 and i2
		Vertex normal = new Vertex();
		normal.cross(e, Vertex.vectorDiff(pts[i2], pts[i0]));
		normal.unit(normal);
		int i3 = i0;
		best = 0.0;
		for (int i = 0; i < n; i++) {
			double d = Math.abs(normal.dot(Vertex.vectorDiff(pts[i], pts[i0])));
			if (d > best) {
				best = d;
				i3 = i;
			}
		}
		HullFace base = new HullFace(pts, i0, i1, i2);
		int sign = base.triangle.volumeSign(pts[i3]);
		if (best <= EPSILON * length || sign == 0) {
			throw new ConvexHullException("All points are coplanar");
		}
		if (sign < 0) {
			// i3 must lie inside the base face
			base = new HullFace(pts, i0, i2, i1);
		}
		int a = base.v[0];
		int b = base.v[1];
		int c = base.v[2];
		HullFace[] tetra = { base, new HullFace(pts, b, a, i3), new HullFace(pts, c, b, i3), new HullFace(pts, a, c, i3) };
		for (int f = 0; f < 4; f++) {
			for (int i = 0; i < 3; i++) {
				int from = tetra[f].v[i];
				int to = tetra[f].v[(i + 1) % 3];
				for (int g = 0; g < 4; g++) {
					if (g != f && tetra[g].edge(to, from) != -1) tetra[f].nb[i] = tetra[g];
				}
			}
		}
		return tetra;
	}
}
