package eu.braneto.veem.policyengine.optimizer;

/**
 * This class implements coefficients of constraints of the type ax_j
 *
 */
public class Coefficient {
	/**
	 * A single matrix entry: a value at (m_rowInd, m_colInd). The value may be negative, as in the
	 * capacity terms of MDimensionalMKPminCap.
	 */
	double m_value = 0;
	/*
	 * Associated variable's ordinal index(starts from 0)
	 * in the variables vector of the problem. 
	 * Can't be negative 
	 */
	int m_colInd = 0;
	/*
	 * The index of the row in which this 
	 * coefficient should be placed
	 */
	int m_rowInd = 0;
	
	/**
	 * Both indices must be non-negative, or IllegalArgumentException is thrown. The value itself
	 * is unrestricted.
	 */
	public Coefficient(double m_value, int colInd, int rowInd) throws IllegalArgumentException {
		this.m_value = m_value;
		if(colInd<0) {
			throw new IllegalArgumentException("Index of the variable corresponding" +
					" to the coefficient should be non-negative");
		}
		m_colInd = colInd;
		m_rowInd = rowInd;
		if(rowInd<0) {
			throw new IllegalArgumentException("Column inded should be non-negative");
		}
	}

	/**
	 * @return the m_value
	 */
	public double getM_value() {
		return m_value;
	}

	/**
	 * @param mValue the m_value to set
	 */
	public void setM_value(double mValue) {
		m_value = mValue;
	}

	/**
	 * @return the m_colInd
	 */
	public int getM_colInd() {
		return m_colInd;
	}

	/**
	 * @param ind the m_colInd to set
	 */
	public void setM_colInd(int ind) {
		// Unlike the constructor, this setter applies no non-negative check.
		this.m_colInd = ind;
	}

	/**
	 * @return the m_rowInd
	 */
	public int getM_rowInd() {
		return m_rowInd;
	}

	/**
	 * @param ind the m_rowInd to set
	 */
	public void setM_rowInd(int ind) {
		// No non-negative check here either.
		m_rowInd = ind;
	}
}
