/*
 * Holds one domain's identifier, its sub-chain limits, sequence, sequence gaps and global
 * definitions. Its getters and setters mostly work on the first SubChain of subDef.
 * getRangeLimits, getPdbChain and toString build file names and labels from the first four
 * characters of pdbId, the first chain and the limits of every bounded sub-chain.
 */
package mirevia;

import java.util.ArrayList;

/**
 * Struct holding a domain definition with its sequence and sequence gaps
 */
public class ScopDefinition {
	
	private String pdbId;
 	private ArrayList<SubChain> subDef;
	private StringBuffer sequence;
	private ArrayList<SequenceGap> sequenceGaps;
  private ArrayList<SubChain> globalDefinitions;
	private int origin;
	
  /**
   * The lists and the StringBuffer are stored as given, so later changes by the caller are visible
   * here, and the reverse also holds.
   */
  public ScopDefinition(String pdbId,ArrayList<SubChain> subDef, int origin, StringBuffer sequence,ArrayList<SequenceGap> sequenceGaps, ArrayList<SubChain> globalDefinitions){
	  this.pdbId = pdbId;
	  this.subDef = subDef;
	  this.sequence = sequence;
	  this.origin = origin;
	  this.sequenceGaps = sequenceGaps;
	  this.globalDefinitions = globalDefinitions;
  }

	public String getDomainObject(){
		return pdbId;
	}
	public ArrayList<SubChain> getSubDefinitions(){
		return subDef;
	}
	public StringBuffer getSequence(){
		return sequence;
	}
	/**
	 * This and the three accessors below use subDef.get(0), so an empty subDef throws
	 * IndexOutOfBoundsException.
	 */
	public String getBegin4First(){
		return subDef.get(0).getBegin();
	}
	public String getEnd4First(){
		return subDef.get(0).getEnd();
	}
	/**
	 * Setting the limits changes the shared first SubChain object itself.
	 */
	public void setBegin(String begin){
		SubChain sch = subDef.get(0);
		sch.setBegin(begin);
	}
	public void setEnd(String end){
		SubChain sch = subDef.get(0);
		sch.setEnd(end);
	}
	public void setSequence(StringBuffer sequence){
		this.sequence = sequence;
	}
	public int getOrigin(){
		return origin;
	}
	public ArrayList<SequenceGap> getSequenceGaps(){
		return sequenceGaps;
	}
	public ArrayList<SubChain> getGlobalDefinitions(){
		return globalDefinitions;
	}
	/**
	 * Returns the chain name
	 * @return the chain name
	 */
	public String getChain(){
		String chain = this.getSubDefinitions().get(0).getChain();
		if(chain==null || chain.equals("-")) chain = "";

		return chain;
	}


	/**
	 * Returns the Pdb ID
	 * @return the pdb ID
	 */
	public String getPdbId(){
		// Takes the first four characters of pdbId; a shorter id throws
		// StringIndexOutOfBoundsException.
		return this.getDomainObject().substring(0, 4);
	}

	/**
	 * Returns the pdb file name including chain and limits
	 * @return the pdb file name including chain and limits
	 */
	public String getPdbChain(){
		// For example, pdbId "1abc", chain "A" and one sub-chain 10-50 give "1abcA10:50.pdb". A
		// chain of "-" contributes nothing.
		String limits = getRangeLimits();
		String pdbChainName = this.getPdbId()+this.getChain()+limits+".pdb";
		return pdbChainName;
	}

	/**
	 *  Return the domain limits
	 */
	protected String getRangeLimits(){
		String limits = "";
		for(SubChain subDef:this.getSubDefinitions()){
			// Sub-chains with either limit empty are left out. If every one is left out, the
			// result is "".
			if(subDef.getBegin().equals("") || subDef.getEnd().equals("")) continue;

			// Ranges are joined with "-", so sub-chains 10-50 and 60-90 give "10:50-60:90".
			if(!limits.equals("")) limits += "-";
			limits += subDef.getBegin()+":"+subDef.getEnd();
		}

		return limits;
	}


	/**
	 * Returns the domain name
	 */
	@Override
	public String toString() {
		String limits = getRangeLimits();

		return this.getPdbId()+"|"+ this.getChain()+" ("+limits+")";
	}
	
	public void setSequenceGaps(ArrayList<SequenceGap> sg){
		this.sequenceGaps = sg;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}
	public void setGlobalDefinitions(ArrayList<SubChain> gd) {
		this.globalDefinitions = gd;
	}
}
