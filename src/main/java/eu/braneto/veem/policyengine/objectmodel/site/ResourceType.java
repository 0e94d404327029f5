/*
 * Holds a resource size class parsed case-insensitively from its name; Site turns each class into
 * a fixed Capacity through convertResourceType.
 */
package eu.braneto.veem.policyengine.objectmodel.site;

public class ResourceType {
	
	/**
	 * NULL is reached only from the string "NA" and has no Capacity mapping in Site, so passing it
	 * to setResourceType throws.
	 */
	public static enum ResourceCapacity {
		NULL,
		SMALL,
		SMALL_HIGHMEM,
		MEDIUM,
		MEDIUM_HIGHMEM,
		LARGE,
		LARGE_HIGHMEM,
	}
	
	ResourceCapacity level;

	public ResourceType(String qosvalue) {
 
		// Matching ignores case, so "medium_highmem" gives MEDIUM_HIGHMEM; a null argument throws
		// NullPointerException before any match.
		if (qosvalue.equalsIgnoreCase("SMALL"))
			setLevel(ResourceCapacity.SMALL);
		else if (qosvalue.equalsIgnoreCase("SMALL_HIGHMEM"))
			setLevel(ResourceCapacity.SMALL_HIGHMEM);
		else if (qosvalue.equalsIgnoreCase("MEDIUM"))
			setLevel(ResourceCapacity.MEDIUM);
		else if (qosvalue.equalsIgnoreCase("MEDIUM_HIGHMEM"))
			setLevel(ResourceCapacity.MEDIUM_HIGHMEM);
		else if (qosvalue.equalsIgnoreCase("LARGE"))
			setLevel(ResourceCapacity.LARGE);
		else if (qosvalue.equalsIgnoreCase("LARGE_HIGHMEM"))
			setLevel(ResourceCapacity.LARGE_HIGHMEM);
		else if (qosvalue.equalsIgnoreCase("NA"))
			setLevel(ResourceCapacity.NULL);
		else
			throw new IllegalArgumentException("Unkwnown ResrouceType level value: " + qosvalue);
	
	}
	
	public ResourceCapacity getLevel() {
		return level;
	}

	public void setLevel(ResourceCapacity level) throws IllegalArgumentException {
		this.level = level;
	}

	public String toString()
	{
		return level.toString();
	}
}
