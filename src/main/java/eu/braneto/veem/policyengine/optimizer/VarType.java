/*
 * Wraps a one-letter variable type code that to_OSiL writes as a var element's type attribute. The
 * constructor accepts only the five listed codes; setM_type accepts any char.
 */
package eu.braneto.veem.policyengine.optimizer;

public class VarType {
	public static final char CONT = 'C'; //continuous variable
	public static final char BIN = 'B'; //binary variable
	public static final char GEN = 'I'; //general integer variable
	public static final char SLSU = 'S'; //semi-continuous variable
	public static final char UNKNOWN = 'U'; //unknown type
	
	char m_type = UNKNOWN;
	
	public VarType(char type) throws IllegalArgumentException{
		
		if( type != BIN && type != CONT && type != GEN && type != SLSU && type != UNKNOWN)
			throw new IllegalArgumentException("Unsupported variable type:"+type);
		
		m_type = type;
		
	}

	public char getM_type() {
		return m_type;
	}

	public void setM_type(char type) {
		this.m_type = type;
	}
}
