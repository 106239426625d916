package mirevia;

/**
 * Bounding Box Pair, with Principle Component Analysis.
 * Get Interacting Domain Characteristics:
 * (a) Intersection Volume, (b) Intersection Surface and (c) Number of per
 *     Domain atoms
 * in intersection. The Intersection of two Bounding Boxes is non-empty if
 *  A.Vmax > B.Vmin and B.Vmax > A.Vmin, where V = min | max.
 */
public class BoundingBoxPcaPair implements BoundingShapePair {
    
    private double intersectionVolume;
    private double intersectionSurface;
    private int AtomsNoA;
    private int AtomsNoB;
    
    
    /**
     * Values are fixed at construction and the getters return the stored numbers.
     */
    public BoundingBoxPcaPair(Domain domainA, Domain domainB) {
        // The PCA is applied to both Domains before building their boxes.
        new PCA(domainA, domainB);
        // The boxes are built only after the PCA object has been constructed on both Domains;
        // building them earlier would not see anything PCA does to the Domains.
        BoundingBox bboxA = new BoundingBox(domainA);
        BoundingBox bboxB = new BoundingBox(domainB);
    
        BoundingBox bboxC = new BoundingBox();
        bboxC.intersection(bboxA,bboxB);
        
        this.intersectionVolume = bboxC.getVolume();
        this.intersectionSurface = bboxC.getSurface();
        
        // As with the plain box pair, counting marks the counted atoms of each Domain as
        // interacting.
        this.AtomsNoA = domainA.getNoAtoms(bboxC);
        this.AtomsNoB = domainB.getNoAtoms(bboxC);
    }

    public double getIntersectionVolume() {
        return this.intersectionVolume;
    }
    
    public double getIntersectionSurface() {
        return this.intersectionSurface;
    }

    public int getIntersectionAtomsA()     {
        return this.AtomsNoA;
    }
    
    public int getIntersectionAtomsB()     {
        return this.AtomsNoB;
    }
            
}
