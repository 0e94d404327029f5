package eu.braneto.veem.policyengine.objectmodel.constraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Constraint implements Serializable {
	
	/**
	 * Codes are spaced by 100. getType returns these integers, not the names.
	 */
	public static final HashMap<String,Integer> types = new HashMap<String,Integer>();
	static {
		types.put("disabled", 0);
		types.put("affinity", 100);
		types.put("antiaffinity", 200);
		types.put("assignment", 300);
		types.put("migratability", 400);
	}
	
	/**
	 * Scope names are matched exactly as written. Unlike type names, they are not lower-cased.
	 */
	public static final HashMap<String,Integer> scopeType = new HashMap<String,Integer>();
	static {
		scopeType.put("host", 0);
		// Sites grouped together based on the subnet belonging to.
		scopeType.put("site", 100);
		// Zones are used to enforce constraints on groups of sites 
		// associated to a given zone (e.g., regulatory requirements)
		scopeType.put("zone", 200);
	}
		
	private int type = types.get("disabled").intValue();
	// List of VEE ids involved in the constraint
	private List<String> components = new ArrayList<String>();
	//Constraint scope (only applicable to 'affinity', antiaffinity and 'assignment' constraints)
	//i.e., specifies feasible set of Sites for components in the constraint
	private int scope = scopeType.get("host").intValue();
	
	public Constraint()
	{
	}
	
	/**
	 * The type is validated before the components, so a bad type throws before a null list is
	 * checked; the scope is validated last.
	 */
	public Constraint(String type, List<String> components, String scope) throws IllegalArgumentException
	{	
		setType(type);
		setComponents(components);
		setScope(scope);
	}
	
	public void setType(String type) throws IllegalArgumentException
	{
		// Lookup is case-insensitive, so "Affinity" is accepted. A null type throws
		// NullPointerException, not IllegalArgumentException.
		if (!types.containsKey(type.toLowerCase()))
		{
			throw new IllegalArgumentException("Unsupported constraint type:"+type);
		}
		else
		{
			this.type = types.get(type.toLowerCase()).intValue();
		}
	}
	
	public int getType()
	{
		return type;
	}
	
	public List<String> getComponents() {
		return components;
	}

	public void setComponents(List<String> components)
		throws IllegalArgumentException
	{
		// A null list is rejected. A non-null list is kept by reference, so later changes by the
		// caller show up here.
		if (components == null)
			throw new IllegalArgumentException("NULL components list specified in constraint");
		else
			this.components = components;
	}
	
	/**
	 * Add a VEE to the list of VEE involved in this constraint
	 * @param component
	 */
	public void addComponent(String component)
	{
		// Null is ignored and duplicates are skipped, so each VEE id appears at most once when
		// added this way.
		if (component == null) return;
		if (!components.contains(component)) components.add(component);
	}
	
	/**
	 * Remove a VEE from the list of VEE involved in this constraint
	 * @param component
	 * @return <code>true</code> is removal succeeded
	 */
	public boolean removeComponent(String component)
	{
		if (component == null) return false;
		// Only the first matching entry is removed.
		return components.remove(component);
	}
	

	public int getScope()
	{
		return scope;
	}

	public void setScope(String scope)
		throws IllegalArgumentException
	{
		// Case-sensitive: "Host" is rejected while "host" gives scope code 0.
		if (!scopeType.containsKey(scope))
		{
			throw new IllegalArgumentException("Unsupported constraint scope:"+scope);
		}
		else
		{
			this.scope = scopeType.get(scope).intValue();
		}
	}

	
}
