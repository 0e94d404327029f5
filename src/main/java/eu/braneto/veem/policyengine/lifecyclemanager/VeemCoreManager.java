/*
 * Declares deploying a VEE to a host, migrating it, optionally live, and fetching its info text.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

public interface VeemCoreManager {
	
	public void deploy(int veeId, int veehId) throws RequestManagerException;
	public void migrate(int veeId, int veeh, boolean livemigration) throws RequestManagerException;
	public String getInfo(int veeId) throws RequestManagerException;



}
