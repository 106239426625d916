package mirevia;

/**
 * The BoundingShape interface is a template for constructing diverse classes
 * that will represent generic 3D bounding shapes. As a prototype we can
 * use the BoundingBox or the BoundingSphere 3D shape.
 */
public interface BoundingShape {
    /**
     * The volume is in cubed coordinate units and the surface in squared units.
     */
    public double getVolume();
    
    public double getSurface();

}
