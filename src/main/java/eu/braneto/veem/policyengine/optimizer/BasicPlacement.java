/*
 * Holds one placement result, a Hashtable from VEE element to destination element, which the
 * optimizers build and return.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;

import java.util.Hashtable;

public class BasicPlacement implements PlacementIntf {
	
	Hashtable<SimpleElementIntf, SimpleElementIntf> placement = null;
	
	public BasicPlacement(Hashtable<SimpleElementIntf, SimpleElementIntf> map) throws IllegalArgumentException {
		setPlacement(map);
	}
	
	/**
	 * Returns the stored map itself, so puts made by a caller change this placement.
	 */
	public Hashtable<SimpleElementIntf, SimpleElementIntf> getPlacement() throws IllegalArgumentException {
		return placement;
	}

	public void setPlacement(Hashtable<SimpleElementIntf, SimpleElementIntf> map) throws IllegalArgumentException {
		placement=map;
	}

}
