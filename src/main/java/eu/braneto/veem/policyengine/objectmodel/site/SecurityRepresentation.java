/*
 * Holds a low, medium or high security level, built from a case-insensitive name or an enum value;
 * toString gives the constant's name.
 */
package eu.braneto.veem.policyengine.objectmodel.site;

public class SecurityRepresentation {
	
	public static enum SecurityLevel {
		LOW,
		MEDIUM,
		HIGH
	}
	
	SecurityLevel level;

	public SecurityRepresentation(String qosvalue) {
 
		// Any other name, such as "mid", throws IllegalArgumentException; a null name throws
		// NullPointerException from equalsIgnoreCase.
		if (qosvalue.equalsIgnoreCase("LOW"))
			setLevel(SecurityLevel.LOW);
		else if (qosvalue.equalsIgnoreCase("MEDIUM"))
			setLevel(SecurityLevel.MEDIUM);
		else if (qosvalue.equalsIgnoreCase("HIGH"))
			setLevel(SecurityLevel.HIGH);
		else
			throw new IllegalArgumentException("Unkwnown QOS level value: " + qosvalue);
	
	}
	
	public SecurityRepresentation(SecurityLevel qosvalue) {
		setLevel(qosvalue);
	}

	public SecurityLevel getLevel() {
		return level;
	}

	public void setLevel(SecurityLevel level) throws IllegalArgumentException {
		this.level = level;
	}

	public String toString()
	{
		return level.toString();
	}
}
