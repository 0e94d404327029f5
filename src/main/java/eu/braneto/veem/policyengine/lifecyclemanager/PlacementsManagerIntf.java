/*
 * Declares a manager that records VEE placements from a pool into a placements matrix and then
 * acts on them through a core manager.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

import eu.braneto.veem.policyengine.objectmodel.VeePool;

public interface PlacementsManagerIntf {
	public void setPlacementMatrix(PlacementsMatrix pm);

	public PlacementsMatrix getPlacementMatrix();

	public void setCoreManager(VeemCoreManager xm);

	public VeemCoreManager getCoreManager();

	public void updatePlacements(VeePool vees);

	public void performPlacements() throws RequestManagerException;
}
