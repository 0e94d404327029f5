/*
 * Checked exception carrying only a message, raised when request manager steps fail.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

public class RequestManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestManagerException(String value) {
		super(value);
	}

}
