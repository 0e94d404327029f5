package eu.braneto.veem.policyengine.optimizer;

/**
 * Represents an item of a linear expression (coefficient*variable)
 * 
 */
public class LinearItem {
	Variable m_var = null;
	Coefficient m_coeff = null;
	
	/**
	 * Stores the given references, so editing a Coefficient shared between LinearItems changes it
	 * in all of them.
	 */
	public LinearItem(Variable var, Coefficient coeff) {
		m_var = var;
		m_coeff = coeff;
	}
	/**
	 * @return the m_coeff
	 */
	public Coefficient getM_coeff() {
		return m_coeff;
	}
	/**
	 * @param coeff the m_coeff to set
	 */
	public void setM_coeff(Coefficient coeff) {
		this.m_coeff = coeff;
	}
	/**
	 * @return the m_var
	 */
	public Variable getM_var() {
		return m_var;
	}
	/**
	 * @param var the m_var to set
	 */
	public void setM_var(Variable var) {
		this.m_var = var;
	}
}
