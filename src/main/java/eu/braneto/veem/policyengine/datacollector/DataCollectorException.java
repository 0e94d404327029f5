package eu.braneto.veem.policyengine.datacollector;

/** allow to distinguish between typical SQL exceptions and other exceptions */
public class DataCollectorException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Only a message is kept; the cause of a wrapped exception is not passed on.
	 */
	public DataCollectorException(String value) {
		super(value);
	}
	
}
