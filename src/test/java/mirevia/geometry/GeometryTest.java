/*
 * Checks ConvexHull against a 2x3x4 box: the corners come from bit patterns and are mixed with
 * non-corner points, and the hull's volume, area, vertices, faces, face orientation and OFF and
 * VRML output must match the box. The writer tests parse the text back and match each face index,
 * by object identity, to the list from getVertices. A separate test checks
 * Orientation.convertCameraModel by rotating reference vectors with the rotate helper.
 */
package mirevia.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GeometryTest {

	/**
	 * Tolerance for the floating sums behind volume, area and centre.
	 */
	private static final double EPS = 1e-9;

	private static List<Vertex> corners() {
		List<Vertex> c = new ArrayList<Vertex>();
		for (int i = 0; i < 8; i++) {
			// Bit 0 of i picks x from {0,2}, bit 1 picks y from {0,3} and bit 2 picks z from
			// {0,4}; e.g. i=5 (binary 101) gives (2,0,4).
			c.add(new Vertex((i & 1) * 2.0, ((i >> 1) & 1) * 3.0, ((i >> 2) & 1) * 4.0));
		}
		return c;
	}

	/** The 2x3x4 box corners mixed with interior, boundary and duplicate points. */
	private static List<Vertex> boxPoints(List<Vertex> corners) {
		// (1,1.5,2) is the box centre, (0.5,0.5,0.5) and (1.9,2.9,3.9) are interior, (1,1.5,0) is
		// the bottom face centre and (2,1.5,4) lies on an edge.
		List<Vertex> p = new ArrayList<Vertex>();
		p.add(new Vertex(1, 1.5, 2));
		p.add(new Vertex(0.5, 0.5, 0.5));
		// Corners 0-3 (z=0) and 4-7 (z=4) are separated by other points, and (0,0,0) and (2,3,4)
		// appear twice.
		p.addAll(corners.subList(0, 4));
		p.add(new Vertex(1, 1.5, 0));
		p.add(new Vertex(2, 3, 4));
		p.add(new Vertex(1.9, 2.9, 3.9));
		p.addAll(corners.subList(4, 8));
		p.add(new Vertex(0, 0, 0));
		p.add(new Vertex(2, 1.5, 4));
		return p;
	}

	private static ConvexHull boxHull() throws ConvexHullException {
		return new ConvexHull(boxPoints(corners()));
	}

	/** Catches a wrong hull: lost corners, kept interior/boundary/duplicate points, wrong volume or area. */
	@Test
	public void boxHullHasVolumeAreaAndOnlyTheCorners() throws Exception {
		List<Vertex> corners = corners();
		ConvexHull hull = new ConvexHull(boxPoints(corners));
		// Volume 2*3*4 = 24; surface 2*(2*3 + 2*4 + 3*4) = 2*26 = 52.
		assertEquals(24.0, hull.getVolume(), EPS);
		assertEquals(52.0, hull.getSurface(), EPS);
		List vertices = hull.getVertices();
		assertEquals(8, vertices.size());
		for (Vertex c : corners) {
			// Exactly one match per corner, so a duplicated input point must not yield a second
			// hull vertex.
			assertEquals("corner " + c, 1, vertices.stream().filter(v -> Vertex.sameVertex(c, (Vertex) v)).count());
		}
		// Six rectangular sides, each split into two triangles, give 12 faces.
		assertEquals(12, hull.getFaces().size());
	}

	/** Catches an inverted or inexact volumeSign: nothing negative inside, some face negative outside. */
	@Test
	public void volumeSignSeparatesInsideFromOutside() throws Exception {
		ConvexHull hull = boxHull();
		for (Vertex inside : Arrays.asList(new Vertex(1, 1.5, 2), new Vertex(0.01, 2.99, 3.99), new Vertex(1, 1.5, 4))) {
			for (Object f : hull.getFaces()) {
				// The test uses >= 0 rather than > 0 because (1,1.5,4) lies on the top face, where
				// the sign is zero.
				assertTrue(((Triangle) f).volumeSign(inside) >= 0);
			}
		}
		// The point 4+1e-12 is just above the top face, so a tiny offset must still come out
		// negative for some face.
		for (Vertex outside : Arrays.asList(new Vertex(3, 1, 1), new Vertex(1, 1.5, 4 + 1e-12), new Vertex(-1, -1, -1))) {
			assertTrue(hull.getFaces().stream().anyMatch(f -> ((Triangle) f).volumeSign(outside) < 0));
		}
	}

	/** Catches faces wound the wrong way: each unit normal must point away from the hull centre. */
	@Test
	public void triangleNormPointsOutward() throws Exception {
		ConvexHull hull = boxHull();
		Vertex centre = hull.getCenter();
		assertEquals(1.0, centre.getx(), EPS);
		assertEquals(1.5, centre.gety(), EPS);
		assertEquals(2.0, centre.getz(), EPS);
		for (Object f : hull.getFaces()) {
			Triangle t = (Triangle) f;
			Vertex n = t.triangleNorm();
			assertEquals(1.0, n.norm(), EPS);
			Vertex a = (Vertex) t.getVertices().get(0);
			// On a convex hull, a vertex of each face lies on the outward side of the centre, so
			// its offset from the centre has a positive dot product with an outward normal.
			assertTrue(n.dot(Vertex.vectorDiff(a, centre)) > 0);
		}
	}

	/** Catches degenerate input slipping through instead of ConvexHullException. */
	@Test
	public void tooFewOrCoplanarPointsThrow() {
		// The first list has only three points; the second has five points, all with z=0.
		List<List<Vertex>> bad = Arrays.asList(
				Arrays.asList(new Vertex(0, 0, 0), new Vertex(1, 0, 0), new Vertex(0, 1, 0)),
				Arrays.asList(new Vertex(0, 0, 0), new Vertex(2, 0, 0), new Vertex(0, 3, 0), new Vertex(2, 3, 0), new Vertex(1, 1, 0)));
		for (List<Vertex> points : bad) {
			try {
				new ConvexHull(new ArrayList<Vertex>(points));
				fail("no ConvexHullException for " + points);
			} catch (ConvexHullException expected) {
			}
		}
	}

	/** Catches OFF output whose counts or face indices disagree with getVertices/getFaces. */
	@Test
	public void writeOffMatchesVerticesAndFaces() throws Exception {
		ConvexHull hull = boxHull();
		StringWriter out = new StringWriter();
		hull.writeOFF(new PrintWriter(out, true));
		// The tokens are "OFF", then the vertex, face and third counts, then x y z per vertex,
		// then for each face its size followed by its vertex indices.
		String[] t = out.toString().trim().split("\\s+");
		List vertices = hull.getVertices();
		List faces = hull.getFaces();
		assertEquals("OFF", t[0]);
		assertEquals(vertices.size(), Integer.parseInt(t[1]));
		assertEquals(faces.size(), Integer.parseInt(t[2]));
		assertEquals(3 * faces.size(), Integer.parseInt(t[3]));
		int k = 4;
		for (Object v : vertices) {
			assertCoords((Vertex) v, t[k++], t[k++], t[k++]);
		}
		for (Object f : faces) {
			List fv = ((Polygon) f).getVertices();
			assertEquals(fv.size(), Integer.parseInt(t[k++]));
			for (Object v : fv) {
				// assertSame requires the index to resolve to the very Vertex object held by the
				// face.
				assertSame(v, vertices.get(Integer.parseInt(t[k++])));
			}
		}
		// Every token must be consumed, so there can be no extra vertices or faces.
		assertEquals(t.length, k);
	}

	/** Catches VRML output whose point list or coordIndex disagree with getVertices/getFaces. */
	@Test
	public void writeVrmlMatchesVerticesAndFaces() throws Exception {
		ConvexHull hull = boxHull();
		StringWriter out = new StringWriter();
		hull.writeVRML(new PrintWriter(out, true));
		String text = out.toString();
		assertTrue(text.startsWith("#VRML V2.0 utf8"));
		String[] points = section(text, "point [", "]").split(",");
		List vertices = hull.getVertices();
		assertEquals(vertices.size(), points.length);
		for (int i = 0; i < points.length; i++) {
			String[] c = points[i].trim().split("\\s+");
			assertCoords((Vertex) vertices.get(i), c[0], c[1], c[2]);
		}
		// Each face's indices end with a -1 terminator, which is checked below.
		String[] idx = section(text, "coordIndex [", "]").replace(" ", "").split(",");
		List faces = hull.getFaces();
		int k = 0;
		for (Object f : faces) {
			for (Object v : ((Polygon) f).getVertices()) {
				assertSame(v, vertices.get(Integer.parseInt(idx[k++].trim())));
			}
			assertEquals("-1", idx[k++].trim());
		}
		assertEquals(idx.length, k);
	}

	/** Catches a camera orientation that is not a unit axis with an angle mapping -z to the view direction and y to up. */
	@Test
	public void convertCameraModelGivesUnitAxisRotation() {
		Vertex[][] cameras = {
				{ new Vertex(10, 0, 0), new Vertex(0, 0, 0), new Vertex(0, 0, 1) },
				{ new Vertex(0, 0, 10), new Vertex(0, 0, 0), new Vertex(0, 1, 0) },
				{ new Vertex(1, 2, 3), new Vertex(4, -2, 5), new Vertex(0, 0, 1) },
				{ new Vertex(0, 0, 0), new Vertex(1, 0, 0), new Vertex(0, -1, 0) } };
		for (Vertex[] cam : cameras) {
			Vertex dir = Vertex.vectorDiff(cam[1], cam[0]);
			dir.unit(dir);
			// Subtracting the part of cam[2] along dir leaves up orthogonal to dir; for the first
			// camera, dir is (-1,0,0) and (0,0,1) stays unchanged.
			Vertex up = Vertex.vectorDiff(cam[2], Vertex.vectorMult(dir, cam[2].dot(dir)));
			up.unit(up);
			Orientation o = new Orientation();
			o.convertCameraModel(cam[0], cam[1], cam[2]);
			Vertex axis = new Vertex(o.getx(), o.gety(), o.getz());
			assertEquals(1.0, axis.norm(), 1e-9);
			// With no rotation a camera looks down -z with y up, so the rotation must carry
			// (0,0,-1) to dir and (0,1,0) to up.
			assertClose(dir, rotate(new Vertex(0, 0, -1), axis, o.geta()));
			assertClose(up, rotate(new Vertex(0, 1, 0), axis, o.geta()));
		}
	}


	/**
	 * Rodrigues' formula: v cos a + (k x v) sin a + k (k.v)(1 - cos a), which assumes k has unit
	 * length.
	 */
	private static Vertex rotate(Vertex v, Vertex k, double angle) {
		Vertex kxv = new Vertex();
		kxv.cross(k, v);
		Vertex r = Vertex.vectorMult(v, Math.cos(angle));
		r.add(Vertex.vectorMult(kxv, Math.sin(angle)));
		r.add(Vertex.vectorMult(k, k.dot(v) * (1 - Math.cos(angle))));
		return r;
	}

	private static void assertClose(Vertex expected, Vertex actual) {
		assertTrue(expected + " != " + actual, Vertex.distance(expected, actual) < 1e-6);
	}

	private static void assertCoords(Vertex v, String x, String y, String z) {
		// The delta is zero because the written text must parse back to exactly the stored double.
		assertEquals(v.getx(), Double.parseDouble(x), 0);
		assertEquals(v.gety(), Double.parseDouble(y), 0);
		assertEquals(v.getz(), Double.parseDouble(z), 0);
	}

	private static String section(String text, String start, String end) {
		// The end marker is searched for only after the start marker, so an earlier "]" in the
		// text cannot cut the section short.
		int a = text.indexOf(start) + start.length();
		return text.substring(a, text.indexOf(end, a)).trim();
	}
}
