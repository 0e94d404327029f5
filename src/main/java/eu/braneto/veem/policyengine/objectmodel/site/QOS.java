/*
 * Holds one of three quality-of-service levels, parsed case-insensitively from a name or given
 * directly as an enum value; toString returns the constant's name.
 */
package eu.braneto.veem.policyengine.objectmodel.site;

public class QOS {
	
	public static enum QOSLevel {
		SILVER,
		GOLDEN,
		PLATINUM,
	}
	
	QOSLevel level;

	public QOS(String qosvalue) {
 
		// A null string throws NullPointerException here; any other unmatched name, such as
		// "gold", throws IllegalArgumentException.
		if (qosvalue.equalsIgnoreCase("GOLDEN"))
			setLevel(QOSLevel.GOLDEN);
		else if (qosvalue.equalsIgnoreCase("PLATINUM"))
			setLevel(QOSLevel.PLATINUM);
		else if (qosvalue.equalsIgnoreCase("SILVER"))
			setLevel(QOSLevel.SILVER);
		else
			throw new IllegalArgumentException("Unkwnown QOS level value: " + qosvalue);
	
	}
	
	public QOS(QOSLevel qosvalue) {
		setLevel(qosvalue);
	}

	public QOSLevel getLevel() {
		return level;
	}

	public void setLevel(QOSLevel level) throws IllegalArgumentException {
		this.level = level;
	}

	public String toString()
	{
		return level.toString();
	}
}
