/*
 * One right-hand-side entry of a constraint row: a value, a row index and a bound kind that
 * to_OSiL turns into con attributes. The constructor rejects negative rows and unknown bound
 * kinds; the setters do not check.
 */
package eu.braneto.veem.policyengine.optimizer;

import java.util.ArrayList;
import java.util.Arrays;

public class RhsItem {
	double m_value;
	int m_rowInd;
	String m_bound; //ub, lb, eq
	
	private static final ArrayList<String> btype = new ArrayList<String>(Arrays.asList(new String[]{"ub", "lb", "eq"}));
	
	public RhsItem(double value, int ind, String bound) throws IllegalArgumentException{
		
		m_value = value;
		if (ind <0 ) 
			throw new IllegalArgumentException("Row index should be non-negaive integer");
		m_rowInd = ind;
		
		// The lookup uses equals, so a null bound or "UB" is rejected.
		if(!btype.contains(bound)) 
			throw new IllegalArgumentException("Unknown bound type");
		m_bound = bound;
		
	}
	
	public String getM_bound() {
		return m_bound;
	}

	public void setM_bound(String mBound) {
		m_bound = mBound;
	}

	public int getM_rowInd() {
		return m_rowInd;
	}

	public void setM_rowInd(int ind) {
		m_rowInd = ind;
	}

	public double getM_value() {
		return m_value;
	}

	public void setM_value(double value) {
		m_value = value;
	}
}
