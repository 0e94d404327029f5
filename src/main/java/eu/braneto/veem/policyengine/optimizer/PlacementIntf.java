/*
 * Holder for a placement result: a map from each requested VEE element to the element of the host
 * or site chosen for it.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;

import java.util.Hashtable;

public interface PlacementIntf {
	
	public void setPlacement(Hashtable<SimpleElementIntf, SimpleElementIntf> map) throws IllegalArgumentException;
	
	//return requested VEE ID --> physical machine ID
	public Hashtable<SimpleElementIntf, SimpleElementIntf> getPlacement() throws IllegalArgumentException;

}
