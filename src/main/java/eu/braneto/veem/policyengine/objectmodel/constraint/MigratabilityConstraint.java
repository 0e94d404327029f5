/*
 * Builds migratability constraints, type code 400, over a list of VEE ids within a scope.
 */
package eu.braneto.veem.policyengine.objectmodel.constraint;

import java.util.ArrayList;
import java.util.List;

public class MigratabilityConstraint extends Constraint {
	
	/**
	 * Sets the real migratability type, an empty component list and host scope, unlike the
	 * affinity no-argument forms.
	 */
	public MigratabilityConstraint()
	{
		super("migratability",new ArrayList<String>(),"host");
	}
		
	public MigratabilityConstraint(List<String> components, String scope) throws IllegalArgumentException
	{
		super("migratability", components, scope);
	}
	
}
