/*
 * Holds one decision variable as plain mutable fields: index, type, name, description, integer
 * range and numeric value, each read and written through its own getter and setter. The
 * four-argument constructor is the only place that rejects a negative index; the shorter
 * constructors keep the default name and description.
 */
package eu.braneto.veem.policyengine.optimizer;

/*
 * This is a primitive representation of a variable -- probably this is not the most efficient way to represent a decision variable
 * TODO: find more appropriate representation
 */
public class Variable
{   
    int m_ind = 0; //index of the variable
    VarType m_type = null;
    String m_name = "anonymous";
    String m_description = "no description";
    /**
     * No constructor sets the range, so it stays null until setM_range is called.
     */
    IntRange m_range = null;
    /**
     * Starts at 0 until setM_value stores a value.
     */
    double m_value = 0;
    
    public Variable(int index, VarType t, String name, String description) throws IllegalArgumentException{
    	if (index < 0)
    		throw new IllegalArgumentException("Index of a variable should be non-negative integer");
    	m_ind = index;
    	m_type = t;
    	m_name = name;
    	m_description = description;
    }
    
    public Variable(int index,VarType t){
    	m_ind = index;
    	m_type = t;
    }
    
    public Variable(int index){
    	m_ind = index;
    }
    
    /**
     * Reads the same field as getM_description, and setDescription writes the same field as
     * setM_description.
     */
    public String getDescription(){
    	return m_description;
    }
    
    public void setDescription(String arg){
    	m_description = arg;
    }
    
	public int getM_ind() {
		return m_ind;
	}
	public void setM_ind(int mInd) {
		m_ind = mInd;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String mName) {
		m_name = mName;
	}
	public VarType getM_type() {
		return m_type;
	}
	public void setM_type(VarType mType) {
		m_type = mType;
	}
	public IntRange getM_range() {
		return m_range;
	}
	public void setM_range(IntRange mRange) {
		m_range = mRange;
	}
	public String getM_description() {
		return m_description;
	}
	public void setM_description(String mDescription) {
		m_description = mDescription;
	}
	public double getM_value() {
		return m_value;
	}
	public void setM_value(double mValue) {
		m_value = mValue;
	}
}
