/*
 * Checked exception that carries an optional message, for bounding-box failures.
 */
package mirevia;

public class BoundingBoxException extends Exception 
{
	public BoundingBoxException(){}
	public BoundingBoxException(String s){super(s);}
}
