/*
 * Builds affinity constraints, type code 100, over a list of VEE ids.
 */
package eu.braneto.veem.policyengine.objectmodel.constraint;

import java.util.List;

public class AffinityConstraint extends Constraint {
	
	/**
	 * Leaves the inherited type at disabled (0) rather than affinity.
	 */
	public AffinityConstraint()
	{
		super();
	}
		
	public AffinityConstraint(List<String> components, String scope) throws IllegalArgumentException
	{
		super("affinity", components, scope);
	}
	
}
