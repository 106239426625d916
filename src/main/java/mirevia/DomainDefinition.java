/*
 * Holds one domain definition as read: a PDB ID, an origin name, an integer origin ID and a list
 * of sub-chain entries. Both list getters hand back the same stored list. toString renders a
 * header line followed by one line per sub-chain.
 */
package mirevia;

import java.util.Iterator;
import java.util.List;

/**
 * Class representing an Anonymous Domain Definition as it was read from a
 * CATH. If definition is not Overlapping bounded is parsed from read that 
 * definition. 
 * Domain definition may be overlapped with more than one overlapped definitions
 *
 */

public class DomainDefinition {
    
    private String pdbID;
    private String domainOrigin;
    private int domainOriginID;
    
    /**
     * List<SubChain> elements of the Domain Definition.
     */
    private List subDomainDefinitions;
    
    public DomainDefinition(String pdbID, String domainOrigin, int domainOriginID, List subDomainDefinitions) {
        this.pdbID = pdbID;
        this.domainOrigin = domainOrigin;
        this.domainOriginID = domainOriginID;
        
        // The caller's list is kept by reference, so later changes to it show up in both getters
        // and in toString.
        this.subDomainDefinitions = subDomainDefinitions;        
    }
    
    public List getSubDomainDefinitions() {
        return subDomainDefinitions;
    }
    /**
     * Returns the same unchecked list typed as List<SubChain>; a non-SubChain element only fails,
     * with ClassCastException, when a caller reads it as SubChain.
     */
    public List<SubChain> getSubChains() {
        return subDomainDefinitions;        
    }
    
    public int getDomainOriginID() {
        return domainOriginID;
    }
    
    public String getDomainOrigin() {
        return domainOrigin;
    }
    
    public String getPdbID() {
        return pdbID;
    }
    
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        
        // The header fields are tab-separated and the line ends with a newline, e.g. "PDB ID:
        // x\tDomain Origin: y\tDomain ID: 3".
        str.append("PDB ID: ").append(pdbID).
                append("\tDomain Origin: ").append(domainOrigin).
                append("\tDomain ID: ").append(domainOriginID).append("\n");
        
        // Each element is cast to SubChain, so a list holding other types throws
        // ClassCastException here.
        for (Iterator i = subDomainDefinitions.iterator(); i.hasNext();) {               
            str.append(((SubChain)i.next()).toString()).append("\n");
        }
        
        return str.toString();
    }
    
    
    public void curateSimpleOverlappingDomainDef() {
        for (Iterator i = subDomainDefinitions.iterator(); i.hasNext();) {               
            SubChain scA = (SubChain)i.next();
            
            for (Iterator j = subDomainDefinitions.iterator(); j.hasNext();) {                             
                SubChain scB = (SubChain)j.next();
                
                if (subDomainDefinitions.indexOf(scA) > subDomainDefinitions.indexOf(scB)) {
                        if (scA.isAnonymous() && scA.isUnbounded()) {
                            if (scB.isUnbounded()) {
                                
                            }
                        }
                }
            }                                   
        }
    }
    
}
