/*
 * A checked exception with the four standard Exception constructors, each passing its arguments
 * straight to the superclass.
 */
package eu.braneto.veem.policyengine.optimizer;

public class NullObjectModelException extends Exception {

    /**
     * Fixed serialization version id; getSerialVersionUID below returns it unchanged.
     */
    private static final long serialVersionUID = -4100507579623740408L;
    
    public NullObjectModelException() {
        super();
    }
    public NullObjectModelException(String message, Throwable cause) {
        super(message, cause);
    }
    public NullObjectModelException(String message) {
        super(message);
    }
    public NullObjectModelException(Throwable cause) {
        super(cause);
    }

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
