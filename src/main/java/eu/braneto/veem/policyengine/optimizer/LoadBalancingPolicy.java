/*
 * A Policy subtype for load balancing that only reorders its constructor arguments and formats
 * itself as text.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.policymanager.Policy;

import java.util.Properties;

/**
 * This class represents a Load Balancing policy.
 *
 */
public class LoadBalancingPolicy extends Policy {

	public LoadBalancingPolicy(int id, String name, String descr,
			Properties params) {
		// The base constructor takes the id last.
		super(name, descr, params, id);
	}
	
	@Override
	public String toString() {
		return "ID="+this.id+" Name="+this.name+" Description="+this.description+
				" Properties"+super.props.toString();
	}
}
