package eu.braneto.veem.policyengine.objectmodel;

/**
 * Interface for the simple element of the domain 
 * @internal 
 *
 */
public interface SimpleElementIntf {
	public int getInd (); 
	/**
	 * Implementations may reject an index by throwing IllegalArgumentException.
	 */
	public void setInd (int ind) throws IllegalArgumentException; 
}
