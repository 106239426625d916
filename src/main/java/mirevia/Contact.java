package mirevia;

/**
 * Interface of a Contact. Define the basic methods that should be 
 * supported from an implementing object class that represents 
 * different contact between protein molecules or independent strands.
 */

public interface Contact {
    
    public double getAverageDistance();
    
    public double getDistance();
    
    public int getType();
    
    public double getStrength();
    
    /**
     * Each implementation decides what criterion makes a contact count as interacting.
     */
    public boolean isInteracting();
}
