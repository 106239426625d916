package mirevia.geometry;

/**
 * An exception which is thrown during the computation
 * of the convex hull of a given set of points.
 */

public class ConvexHullException extends Exception {

    /**
     * Constructs an exception with no message.
     */
  public ConvexHullException() { }

    /**
	 * Constructs an exception with the specified message.
	 *
	 * @param s the message of the exception
	 */

  public ConvexHullException( String s ) { super( s ); }

}
