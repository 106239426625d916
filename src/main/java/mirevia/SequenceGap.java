/*
 * Stores the residue numbers on either side of a sequence gap plus a global start, and derives the
 * number of residues missing between them.
 */
package mirevia;

/**
 * Struct holding the limits of a gap in a sequence
 */
public class SequenceGap {
	
	private int beginGapLimit;
	private int endGapLimit;
	private int globalBegin;
	
	public SequenceGap(int lastResidueNum, int residueNum, int globalBegin){
		this.beginGapLimit = lastResidueNum;
		this.endGapLimit = residueNum;
		this.globalBegin = globalBegin;
	}
	
	public int getBeginGap(){
		return this.beginGapLimit;
	}
	
	public int getEndGap(){
		return this.endGapLimit;
	}
	
	public int getGlobalBegin() {
		return this.globalBegin;
	}
	
	public int getGapLength(){
	  // Equal limits give 0. Otherwise the limits themselves are excluded, so limits 10 and 15
	  // give 4 missing residues (11 to 14).
	  if(this.getBeginGap()==this.getEndGap()) return this.endGapLimit - this.beginGapLimit;
	  else return this.endGapLimit - this.beginGapLimit - 1;
	}
	
	public String toString(){
		return "("+ beginGapLimit + "-" + endGapLimit +")";
	}
	
}
