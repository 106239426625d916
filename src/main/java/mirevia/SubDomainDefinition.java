package mirevia;

/**
 * Begin and end are strings; SubChain leaves an unset limit as "" or "-".
 */
public interface SubDomainDefinition {
	
	/**
	 * Returns the chain name
	 */
	public String getChain();
	
	/**
	 * Returns the begin of the chain sub-region defined by this domain
	 * @return
	 */
	public String getBegin();
	
	/**
	 * Returs the end of the chain sub-region defined by this domain
	 * @return
	 */
	public String getEnd();

}
