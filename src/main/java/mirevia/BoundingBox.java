package mirevia;

import java.util.Iterator;
import java.util.List;

/**
 *
 * <p>Description: computes intersection and surfaces for axis-aligned bounding box</p>
 */
public class BoundingBox implements BoundingShape{
	//axis
	private final static int XX=1;
	private final static int YY=2;
	private final static int ZZ=3;
	//box size:
	public double xmin;
	public double xmax;
	public double ymin;
	public double ymax;
	public double zmin;
	public double zmax;
	//class constructor
	public BoundingBox()
	{
		// Empty-box sentinel: min at +MAX and max at -MAX, so the first point sets both bounds,
		// and the volume stays 0 while no point has been added.
		xmin=Double.MAX_VALUE;
		xmax=-Double.MAX_VALUE;
		ymin=Double.MAX_VALUE;
		ymax=-Double.MAX_VALUE;
		zmin=Double.MAX_VALUE;
		zmax=-Double.MAX_VALUE;
	}
	/**
	 * Box of the domain's atoms, grown by Threshold.InteractingDistance on every side. For
	 * example, x from 0 to 10 with threshold t gives [-t, 10+t].
	 */
	public BoundingBox(Domain dom)
	{
		this();
		List Atoms=dom.getAtomsVector();
		Iterator i=Atoms.iterator();
		while(i.hasNext())
		{
			Atom P=(Atom)(i.next());
			//max coords
			if(P.getx()>=xmax)
				xmax=P.getx();
			if(P.getx()<=xmin)
				xmin=P.getx();
			if(P.gety()>=ymax)
				ymax=P.gety();
			if(P.gety()<=ymin)
				ymin=P.gety();
			if(P.getz()>=zmax)
				zmax=P.getz();
			if(P.getz()<=zmin)
				zmin=P.getz();
		}
		this.scaling();
	}
	public void setBoundingBox(double xmin,double xmax,double ymin,double ymax,double zmin,double zmax)
	{
		this.xmin=xmin;
		this.xmax=xmax;
		this.ymin=ymin;
		this.ymax=ymax;
		this.zmin=zmin;
		this.zmax=zmax;
	}
	public void resetBoundingBox()
	{
		xmin=Double.MAX_VALUE;
		xmax=-Double.MAX_VALUE;
		ymin=Double.MAX_VALUE;
		ymax=-Double.MAX_VALUE;
		zmin=Double.MAX_VALUE;
		zmax=-Double.MAX_VALUE;
	}
	//enlarge the box by the interacting distance threshold
	public void scaling()
	{
		scaling(Threshold.InteractingDistance);
	}
	public void scaling(double thres){
		xmax+=thres;
		xmin-=thres;
		ymax+=thres;
		ymin-=thres;
		zmax+=thres;
		zmin-=thres;
	}
	public double getVolume()
	{
		// Any non-positive extent, including an empty or never-intersected axis, yields 0 rather
		// than a negative volume.
		if((xmax-xmin)>0&&(ymax-ymin)>0&&(zmax-zmin)>0)
			return (((xmax-xmin))*((ymax-ymin))*((zmax-zmin)));
		else
			return 0;
	}
	public double getSurface()
	{
		if((xmax-xmin)>0&&(ymax-ymin)>0&&(zmax-zmin)>0)
			return 2*(((xmax-xmin)*(ymax-ymin))+((xmax-xmin)*(zmax-zmin))+
				((ymax-ymin)*(zmax-zmin)));
		else
			return 0;
	}
	//void=Calculate the intersection between bboxA and bboxB setting this bounding box size
	public void intersection(BoundingBox bboxA,BoundingBox bboxB)
	{
		double xInt;
		double yInt;
		double zInt;
		// The reset matters: an axis with no overlap keeps the inverted sentinel, so volume and
		// surface come out 0. Boxes that only touch (min equal to max) count as not overlapping.
		resetBoundingBox();
		//Check for intersection along x axis
		if((bboxA.xmin>=bboxB.xmax) ||(bboxB.xmin>=bboxA.xmax))
			xInt=0;
		else
		{
			xInt=Math.min(bboxB.xmax-bboxA.xmin, bboxA.xmax-bboxB.xmin);
			//set the intersection
			setAxisIntersection(bboxB.xmax,bboxA.xmin,bboxA.xmax,bboxB.xmin,XX);
		}
		//Check for intersection along y axis
		if((bboxA.ymin>=bboxB.ymax)||(bboxB.ymin>=bboxA.ymax))
			yInt=0;
		else
		{
			yInt=Math.min(bboxB.ymax-bboxA.ymin, bboxA.ymax-bboxB.ymin);
			//set the intersection
			setAxisIntersection(bboxB.ymax,bboxA.ymin,bboxA.ymax,bboxB.ymin,YY);
		}
		//Check for intersection along z axis
		if((bboxA.zmin>=bboxB.zmax)||(bboxB.zmin>=bboxA.zmax))
			zInt=0;
		else
		{
			zInt=Math.min(bboxB.zmax-bboxA.zmin, bboxA.zmax-bboxB.zmin);
			//set the intersection
			setAxisIntersection(bboxB.zmax,bboxA.zmin,bboxA.zmax,bboxB.zmin,ZZ);
		}
	}
	//performs the axis intersection
	private void setAxisIntersection(double bmax,double amin, double amax,double bmin,int axis)
	{
		double dmax;
		double dmin;
		// The overlap of the two ranges. For example, A=[0,10] and B=[6,20] give [6,10], and
		// A=[0,10] and B=[2,5] give [2,5].
		dmax=Math.min(amax,bmax);
		dmin=Math.max(amin,bmin);
		switch (axis)
		{
			case XX: this.xmin=dmin;
				 this.xmax=dmax;
				 break;
			case YY: this.ymin=dmin;
				 this.ymax=dmax;
				 break;
			case ZZ: this.zmin=dmin;
				 this.zmax=dmax;
				 break;
		}
	}
	//return bbox size
	public String toString()
	{
		return "((" + xmin + "," + xmax + "),(" + ymin + "," +
		ymax + "),(" + zmin + "," + zmax + "))";
	}
}
