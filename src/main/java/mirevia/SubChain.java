package mirevia;

/**
 * Struct containing an implementation of a Domain with only a chain limits definition and
 * name.
 */
public class SubChain implements SubDomainDefinition{
	
	private String chain;
	private String begin;
	private String end;
	private String origin;
	
	/**
	 * Constructor using all the parameters
	 * @param chain
	 * @param begin
	 * @param end
	 * @param origin
	 */
	public SubChain(String chain, String begin, String end, String origin){
		// Null arguments are stored as "", so the getters return null only after a setter is given
		// null.
		if(chain!=null) this.chain = chain;
		else this.chain="";
		
		if(begin!=null) this.begin = begin;
		else this.begin="";
		
		if(end!=null) this.end = end;
		else this.end="";
		
		if(origin!=null) this.origin = origin;
		else this.origin="";
		
	}
	
	/**
	 * Returns the chain name
	 * @return a string containing the chain name
	 */
	public String getChain(){
		return this.chain;
	}
	
	public String getOrigin(){
		return this.origin;
	}
	
	/**
	 * Returns the begin of the chain sub-region defined by this domain
	 * @return
	 */
	public String getBegin(){
		return this.begin;
	}
	
	/**
	 * Returns the end of the chain sub-region defined by this domain
	 * @return
	 */
	public String getEnd(){
		return this.end;
	}
	
	/**
	 * Says if this domain is unbounded, meaning that it doesn't define boundary limits
	 * i.g. it represents the entire chain
	 */
	public boolean isUnbounded(){
		// Both limits must be "-" or both ""; one "-" with one "" counts as bounded.
		if((begin.equals("-") && end.equals("-")) || (begin.equals("") && end.equals("")))
			return true;
		else return false;
	}
	
	
	/**
	 * Tells if the chain name was not specified
	 * @return true is the chain was not specified otherwise false
	 */
	public boolean isAnonymous(){
		return chain.equals("");
	}
	
	/**
	 * Returns a readable representation of this object
	 */
	public String toString(){
		return this.chain + ":" + this.begin + "-" + this.end;
	}

	/**
	 * Sets the chain begin limit
	 */
	public void setBegin(String begin) {
			this.begin = begin;
	}

	/**
	 * Sets the chain end limit
	 */
	public void setEnd(String end) {
			this.end = end;
	}

	/**
	 * Sets the origin
	 */
	public void setOrigin(String ori) {
	  this.origin = ori;
	}
 
  /**
   * Sets the chain name
   *
   * @param chain String
   */
  public void setChain(String chain) {
    this.chain = chain;
  }
	
}
