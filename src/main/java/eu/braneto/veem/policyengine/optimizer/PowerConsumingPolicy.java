/*
 * Policy subtype that only forwards its arguments to Policy, moving id from the first parameter to
 * the last.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.policymanager.Policy;

import java.util.Properties;

public class PowerConsumingPolicy extends Policy{
	public PowerConsumingPolicy(int id, String name, String descr, Properties params) {
		super(name, descr, params, id);
	}

}
