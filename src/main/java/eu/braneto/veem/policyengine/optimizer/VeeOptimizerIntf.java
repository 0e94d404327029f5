/*
 * Contract shared by placement strategies: setObjectModel supplies the model, then solveProblem
 * computes a placement for it.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;

public interface VeeOptimizerIntf {

	public void setObjectModel(PeObjectModel peObjectModel)	throws IllegalArgumentException;
	
	public PeObjectModel getObjectModel();
	
	public PlacementIntf solveProblem() throws IllegalArgumentException;		
	
}
