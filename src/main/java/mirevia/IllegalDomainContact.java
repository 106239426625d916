package mirevia;

/**
 * Error to be thrown when an illegal contact relationship between two domains has been made.
 *
 */
public class IllegalDomainContact extends Exception{
  
}
