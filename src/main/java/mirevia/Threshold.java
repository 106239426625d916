package mirevia;

/**
 * <p>Description: Set the thresholds for interacting domains.</p>
 *
 */
public class Threshold {

  /**
   * Holds only static members and is never instantiated.
   */
  private Threshold() { }

  // number of residue pairs needed to consider two domains as interacting
  public static int NumberOfResiduePairs = 1;

  public static double InteractingDistance = 9.0;

  public static double ComputationDistance = 9.0;

  public static void setInteractingDistance( double idistance ) {
    InteractingDistance = idistance;
  }

  public static void setComputationDistance( double cdistance ) {
    ComputationDistance = cdistance;
  }

  /**
   * Sets NumberOfResiduePairs. All values are static, so a change affects every thread.
   */
  public static void setNumberOfContacts( int ncontacts ) {
    NumberOfResiduePairs = ncontacts;
  }

}
