/*
 * Checked exception raised when a problem instance cannot be written out, as to_OSiL does on a
 * right-hand-side row mismatch. Each constructor only passes its message and cause to Exception.
 */
package eu.braneto.veem.policyengine.optimizer;

public class ProblemInstanceConversionException extends Exception{

	private static final long serialVersionUID = 1430836504860991759L;

	public ProblemInstanceConversionException(){
		super();
	}
	
	public ProblemInstanceConversionException(String message, Throwable cause){
		super(message, cause);
	}
	
	public ProblemInstanceConversionException(String message){
		super(message);
	}
	
	public ProblemInstanceConversionException(Throwable cause){
		super(cause);
	}
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
