/*
 * Defines, on top of Thread, what a request manager must offer: settable collaborators for data
 * collection, placement and policy, a thread body, and the separate steps of one cycle (collect,
 * optimize, place), plus ways to pause, cut waits short and queue another cycle.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

import eu.braneto.veem.policyengine.datacollector.DataCollector;
import eu.braneto.veem.policyengine.optimizer.PlacementIntf;
import eu.braneto.veem.policyengine.policymanager.PolicyManager;

public abstract class RequestManagerAbstract extends Thread {

	public abstract DataCollector getDataCollector();
	public abstract void setDataCollector(DataCollector collector);
	public abstract void setPlacementManager(PlacementsManager manager);
	public abstract PlacementsManager getPlacementManager();
	public abstract PolicyManager getPolicymanager();
	public abstract void setPolicymanager(PolicyManager m_policymanager);
	/**
	 * Redeclared abstract so every subclass must supply its own thread body.
	 */
	public abstract void run();
	public abstract void collectdata()
			throws RequestManagerException;
	public abstract void optimize() throws RequestManagerException;
	public abstract PlacementIntf applyPolicy() throws RequestManagerException;
	public abstract void place() throws RequestManagerException;
	public abstract void performOptimization() throws RequestManagerException;
	public abstract void pause();
	public abstract void interruptSleeping(boolean value);
	public abstract void addLoop();

}
