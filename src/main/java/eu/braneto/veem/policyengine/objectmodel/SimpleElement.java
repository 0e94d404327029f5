package eu.braneto.veem.policyengine.objectmodel;

/**
 * Simple element of the object model
 * @internal 
 *
 */
public class SimpleElement implements SimpleElementIntf {
	int ind;

	public SimpleElement (int ind) {
		setInd(ind); 
	}

	public int getInd () {
		return this.ind;
	}

	/**
	 * Any int is accepted here; no value is rejected.
	 */
	public void setInd (int ind) throws IllegalArgumentException {
		this.ind = ind;
	}

}
