package mirevia;

import java.util.Iterator;
import java.util.List;

/**
 * Bounding Sphere is a Bounding Shape of the Domain with cooordinates
 *  (x,y,z) that describe the center of the sphere, and MaxDist that gives the
 * radius of the wider distance of the domain atoms from the center of the
 * sphere.
 *
 */
public class BoundingSphere implements BoundingShape {
    
    public static  double PI = Math.PI;
    
    public double centerx;
    public double centery;
    public double centerz;
    public double maxDist;
    
    // Empty sphere at the origin.
    public BoundingSphere() {
        this.centerx = 0;
        this.centery = 0;
        this.centerz = 0;
        // Value is set to the smallest positive double that may be represented in Java.
        this.maxDist = Double.MIN_VALUE;
        
    }
    
    /**
     * The center is the mean of the atom coordinates, and the radius is the largest atom distance
     * from it plus Threshold.InteractingDistance. With no atoms, the center divides zero by zero
     * and becomes NaN.
     */
    public BoundingSphere(Domain dom) {
        double totalx = 0;
        double totaly = 0;
        double totalz = 0;
        double dist;
        Atom P;
        
        List Atoms = dom.getAtomsVector();
        for (Iterator i = Atoms.iterator(); i.hasNext();) {
            P = (Atom)i.next();
            totalx += P.getx();
            totaly += P.gety();
            totalz += P.getz();
        }
        int atoms = Atoms.size();
        this.centerx = totalx / atoms;
        this.centery = totaly / atoms;
        this.centerz = totalz / atoms;
        for (Iterator i = Atoms.iterator(); i.hasNext();) {
            P = (Atom)i.next();
            // This is the squared distance; the square root is taken once after the loop, on the
            // largest value. In this constructor maxDist starts at 0.
            dist = Math.pow((P.getx() - this.centerx),2) +
                    Math.pow((P.gety() - this.centery),2) +
                    Math.pow((P.getz() - this.centerz),2);
            if (dist >= maxDist) maxDist = dist;
        }
        
        this.maxDist = Math.sqrt(maxDist);
        // The margin is added to the radius, not to the squared distance, so this must follow the
        // sqrt. For atoms at (0,0,0) and (2,0,0) the center is (1,0,0) and the radius is 1 plus
        // the margin.
        scaling();
    }
    
    public void setBoundingSphere(double centerx, double centery, double centerz,
            double maxDist) {
        this.centerx =  centerx;
        this.centery =  centery;
        this.centerz =  centerz;
        this.maxDist =  maxDist;
    }
    
    public void resetBoundingSphere() {
        this.centerx =  0;
        this.centery =  0;
        this.centerz =  0;
        this.maxDist =  Double.MIN_VALUE;
    }
    
    /**
     * Each call widens the radius by the margin again, so calling it twice doubles the margin.
     */
    public void scaling() {
        scaling(Threshold.InteractingDistance);
    }
    
    public void scaling(double thres) {
        maxDist += thres;
    }
    
    public  double getVolume() {
        return 4.0 / 3.0 * PI * Math.pow(this.maxDist,3);
        
    }
    
    public  double getSurface() {
        return 4.0 * PI* Math.pow(this.maxDist,2);
    }
    
    @Override
    public String toString() {
        return "((" + centerx + "),(" + centery + "),(" + centerz + "), (" + maxDist + "))";
    }
    
}
