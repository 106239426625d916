package mirevia;

/**
 * Pair operations on 3D Bounding Shapes
 *
 */
public interface BoundingShapePair {
    public double getIntersectionVolume();
    
    public double getIntersectionSurface();
    
    /**
     * These are atom counts of Domain A and Domain B inside the shared region.
     */
    public int getIntersectionAtomsA();
    
    public int getIntersectionAtomsB();

}
