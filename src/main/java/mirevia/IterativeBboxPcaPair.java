package mirevia;

/**
 * Fits a box after a Priciple Component Aline around each Domain, calculates their intersection, deletes atoms in that space, and repeats.
 * This is continued until the intersection has no atoms in it.
 * @see BoundingBox
 * @see Domain
 * @see PCA
 */
public class IterativeBboxPcaPair implements BoundingShapePair {

  private double intersectionVolume;
  private double intersectionSurface;
  private int AtomsNoA;
  private int AtomsNoB;
  /**
   * constructor
   */
  public IterativeBboxPcaPair(Domain domainA, Domain domainB) {
    //boolean flag for iteration
    boolean flag = true;
    // At most 4 passes with the same stopping rule as IterativeBboxPair. The first pass stops only
    // if either count is 0, because the old counts start at 0. Example: 10/8, then 4/3, then 4/3
    // stop after three passes and report 4 and 3.
    int iterate = 0;
    //bounding box A and B and the intersection
    BoundingBox bboxA;
    BoundingBox bboxB;
    // Reused across passes; each call to intersection overwrites it.
    BoundingBox bboxC = new BoundingBox();
    //save the old values of number of atoms
    //to stop iteratiing when there is no more
    //reduction in the intersection
    int oldAtomsNoA = 0;
    int oldAtomsNoB = 0;

    //perform a fixed number for iterations
    while (iterate < 4 && flag) {
      //apply the PCA usng the domain matricies
      new PCA(domainA,domainB);
      //create the bounding boxes for A and B
      bboxA = new BoundingBox(domainA);
      // The PCA object is not kept. It is rebuilt each pass from the domains as they stand after
      // the previous pass's deletions, before the boxes are fitted.
      bboxB = new BoundingBox(domainB);
      //get the intersection
      bboxC.intersection(bboxA, bboxB);
      //set the intersection volume and surface
      intersectionVolume = bboxC.getVolume();
      intersectionSurface = bboxC.getSurface();
      //get the number of atoms in the intersection
      AtomsNoA = domainA.getNoAtoms(bboxC);
      AtomsNoB = domainB.getNoAtoms(bboxC);

      //if the number of atoms doesn't change with the iteration,
      //or there are zero entries in either domain then stop
      if (AtomsNoA == 0 || AtomsNoB == 0 || (AtomsNoA == oldAtomsNoA &&
                                             AtomsNoB == oldAtomsNoB)) {
        flag = false;
      }
      //set the old arom no
      oldAtomsNoA = AtomsNoA;
      oldAtomsNoB = AtomsNoB;
      //delete the interrsected atoms from the domain
      domainA.deleteAtoms(bboxC);
      domainB.deleteAtoms(bboxC);
      iterate++;
    }
  }

  public double getIntersectionVolume() {
    return intersectionVolume;
  }

  public double getIntersectionSurface() {
  return intersectionSurface;
  }

  public int getIntersectionAtomsA() {
    return AtomsNoA;
  }

  public int getIntersectionAtomsB() {
    return AtomsNoB;
  }

}
