/*
 * Builds anti-affinity constraints, type code 200, over a list of VEE ids.
 */
package eu.braneto.veem.policyengine.objectmodel.constraint;

import java.util.List;

public class AntiAffinityConstraint extends Constraint {
	
	/**
	 * Leaves the inherited type at disabled (0) rather than antiaffinity.
	 */
	public AntiAffinityConstraint()
	{
		super();
	}
		
	public AntiAffinityConstraint(List<String> components, String scope) throws IllegalArgumentException
	{
		super("antiaffinity", components, scope);
	}
	
}
