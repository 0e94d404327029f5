package eu.braneto.veem.policyengine.policymanager;

import java.util.Properties;

/**
 * this interface describes the basic elements of an optimization policy
 * 
 * 
 */
public interface PolicyIntf {

	/**
	 * The id is a plain int; nothing here enforces uniqueness across policies.
	 */
	public void setPolicyId(int policyId);
	
	public int getPolicyId();

	/**
	 * 
	 * @param description
	 * @throws IllegalArgumentException
	 *             when the description is unsuited to the current policy
	 */
	public void setDescription(String description) throws IllegalArgumentException;

	public String getDescription();

	/**
	 * 
	 * @param name
	 * @throws IllegalArgumentException
	 *             when the name is unsuited to the current policy
	 */
	public void setName(String name) throws IllegalArgumentException;

	public String getName();

	/**
	 * In Policy this returns the stored object itself, so editing it changes the policy's
	 * parameters.
	 */
	public Properties getParameters();

	/**
	 * 
	 * @param props
	 * @throws IllegalArgumentException
	 *             when the set of parameters are unsuited to the current policy
	 */
	public void setParameters(Properties props) throws IllegalArgumentException;

}
