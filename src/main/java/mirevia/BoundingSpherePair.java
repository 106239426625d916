package mirevia;

import java.util.Iterator;
import java.util.List;

/**
 * Bounding Sphere Pair
 *
 * Get Interacting Domain Characteristics:
 * (a) Intersection Volume, (b) Intersection Surface and (c) Number of per
 *     Domain atoms in intersection.
 * The Intersection of two Bounding Spheres is non-empty if
 * /C1 - C2/ < R1 + R2. where C and R are the center and the radius of the
 * two bounding bx pair, respectively.
 */
public class BoundingSpherePair implements BoundingShapePair {
    
    /**
     * When this is set, the spheres and the center distance are printed to standard output.
     */
    private static boolean verbose = false;
    private static final double PI = Math.PI;
    
    private double intersectionVolume;
    private double intersectionSurface;
    private int AtomsNoA;
    private int AtomsNoB;
    
    private BoundingSphere bsphereA;
    private BoundingSphere bsphereB;
    
    /**
     * Builds the Bounding Sphere of each Domain and counts the per Domain
     * Atoms that lie inside the Bounding Sphere of the other Domain.
     */
    public BoundingSpherePair(Domain domainA, Domain domainB) {
        
        // Both spheres must exist before counting, because each count method reads the other
        // Domain's sphere.
        this.bsphereA = new BoundingSphere(domainA);
        this.bsphereB = new BoundingSphere(domainB);
        
        if (verbose) {
            System.out.println(this.bsphereA.toString());
            System.out.println(this.bsphereB.toString());
        }
        
        // Load the per Domain atoms from the methods.
        this.AtomsNoA = getIntersectionAtomsA(domainA);
        // Each count method overwrites its own field and also returns it, so this assignment
        // stores the same value.
        this.AtomsNoB = getIntersectionAtomsB(domainB);
        
    }
    
    // Calculate the Intersection Volume of the two Spheres.
    public double getIntersectionVolume() {
        // R and r are radii that already include the interacting margin, and d is the Euclidean
        // distance between the centers. The result is recomputed and stored on every call.
        double R = this.bsphereA.maxDist;
        double r = this.bsphereB.maxDist;
        double d = Math.sqrt(Math.pow(
                (this.bsphereA.centerx - this.bsphereB.centerx), 2) +
                Math.pow((this.bsphereA.centery - this.bsphereB.centery), 2) +
                Math.pow((this.bsphereA.centerz - this.bsphereB.centerz), 2));
        
        if (verbose) {
                System.out.println("Distance between Bounding Sphere centers:" + d);
            }
        
        this.intersectionVolume = PI * pow(R + r - d, 2) *
                (pow(d,2) + 2 * d * r - 3 * pow(r,2) +
                2 * d * R + 6 * r * R - 3 * pow(R,2)) / (12 * d);
        return intersectionVolume;
    }
    
    // Return the Intersection Surface of the two Spheres.
    public double getIntersectionSurface() {
        return this.intersectionSurface;
    }
    
    // Return the number of atoms from Domain A inside the intersection AB
    // of the two Spheres.
    public int getIntersectionAtomsA()     {
        return this.AtomsNoA;
    }
    
    // The Method getIntersectionAtoms Returns the number of Atoms of the
    // given Domain vertices inside the Bounding sphere of the other Domain.
    public int getIntersectionAtomsA(Domain dom) {
        double x,y,z,d;
        this.AtomsNoA = 0;
        
        /* The number of atoms in the interaction from Domain A. Loop through the
         * atoms of Domain A Vertices(Domain A), checking their location if
         * they are inside the B BoundingSphere (From Domain B). Notice, that
         * an Atom is inside the Bounding Sphere if:
         * (Xa - x)^2 +(Ya - y)^2 + (Za - z)^2 < R^2 */
        x = this.bsphereB.centerx;
        y = this.bsphereB.centery;
        z = this.bsphereB.centerz;
        d = this.bsphereB.maxDist;
        // Comparing squared distances avoids a sqrt per atom. For a radius of 3 the bound is 9, so
        // an atom at distance exactly 3 gives 9 < 9 and is not counted.
        d = pow(d, 2);
        
        List Atoms = dom.getAtomsVector();
        for (Iterator i = Atoms.iterator(); i.hasNext();) {
            Atom P = (Atom)i.next();
            
            if ((pow((P.getx() - x), 2) +
                    pow((P.gety() - y), 2) +
                    pow((P.getz() - z), 2)) < d) this.AtomsNoA++;
        }
        return AtomsNoA;
    }
    
    public int getIntersectionAtomsB()     {
        return this.AtomsNoB;
    }
    
    // Method to calculate (and return) the number of per Domain Atoms of one
    // Domain inside the Bounding Sphere of another Domain.
    public int getIntersectionAtomsB(Domain dom) {
        double x,y,z,d;
        this.AtomsNoB = 0;
        
        /* The number of atoms in the interaction from Domain B. Loop through the
         * atoms of Domain B Vertices(Domain B), checking their location if
         * they are inside the A BoundingSphere (From Domain A). Notice, that
         * an Atom is inside the Bounding Sphere if:
         * (Xb - x)^2 +(Yb - y)^2 + (Zb - z)^2 < R^2 */
        x = this.bsphereA.centerx;
        y = this.bsphereA.centery;
        z = this.bsphereA.centerz;
        d = this.bsphereA.maxDist;
        // Pow:d^2
        d = pow(d, 2);
        
        List Atoms = dom.getAtomsVector();
        for (Iterator i = Atoms.iterator(); i.hasNext();) {
            Atom P = (Atom)i.next();
            if ((pow((P.getx() - x), 2) +
                    pow((P.gety() - y), 2) +
                    pow((P.getz() - z), 2)) < d) this.AtomsNoB++;
        }
        
        return AtomsNoB;
    }
    
    /**
     * With int arguments this overload is picked; the values widen to double inside Math.pow.
     */
    public double pow(int x, int d)    {
        return Math.pow(x, d);
    }
    
    public double pow(double x, int d)    {
        return Math.pow(x, d);
    }
}
