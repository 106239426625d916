package mirevia;

/**
 * Bounding Box Pair
 * Get Interacting Domain Characteristics:
 * (a) Intersection Volume, (b) Intersection Surface and (c) Number of per
 *     Domain atoms
 * in intersection. The Intersection of two Bounding Boxes is non-empty if
 *  A.Vmax > B.Vmin and B.Vmax > A.Vmin, where V = min | max.
 */
public class BoundingBoxPair implements BoundingShapePair {
    
    private double intersectionVolume;
    private double intersectionSurface;
    private int AtomsNoA;
    private int AtomsNoB;
    
    
    /**
     * All four values are computed once here from the intersection box; the getters only return
     * them, so later changes to either Domain are not reflected.
     */
    public BoundingBoxPair(Domain domainA, Domain domainB) {
        BoundingBox bboxA = new BoundingBox(domainA);
        BoundingBox bboxB = new BoundingBox(domainB);
       
        BoundingBox bboxC = new BoundingBox();
        bboxC.intersection(bboxA,bboxB);
        
        this.intersectionVolume = bboxC.getVolume();
        this.intersectionSurface = bboxC.getSurface();
        
        // Counting also marks every atom inside the intersection box as interacting, so both
        // Domains' atom flags change as a side effect.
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
