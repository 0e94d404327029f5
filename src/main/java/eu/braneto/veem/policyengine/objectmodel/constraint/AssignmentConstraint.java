package eu.braneto.veem.policyengine.objectmodel.constraint;

import java.util.ArrayList;
import java.util.List;

public class AssignmentConstraint extends Constraint {
	
	//List of containers (i.e., site ids - Note 'Sites' shall come from the same 'scope') to which VEE can be feasibly_deployed
	private List<String> feasible = new ArrayList<String> ();

	public AssignmentConstraint() {
		// Unlike the affinity constructors, the no-argument form already sets the type to
		// "assignment".
		super("assignment",new ArrayList<String>(),"site");
	}
	
	public AssignmentConstraint(List<String> components, String scope, 
			  					List<String> feasible) throws IllegalArgumentException
	{
		super("assignment", components, scope);
		// A null feasible list is rejected here. The given list is stored by reference, not
		// copied.
		if (feasible == null) throw new IllegalArgumentException("Null list of feasible containers specified in assignemnt constraint");
		this.feasible = feasible;	
	}
	
	
	public List<String> getFeasible() {
		return feasible;
	}

	public void setFeasible(List<String> feasible) {
		this.feasible = feasible;
	}
}
