/*
 * Maps each integer row key to a single Row holding one column and value, so setting any element
 * replaces that key's whole row.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

import java.util.HashMap;

public class Matrix {

	HashMap<Integer, Row> m_rows = new HashMap<Integer, Row>();

	public void removeElement(int row) {
		if (m_rows.containsKey(row))
			m_rows.remove(row);
	}

	public void setElement(int row, int column, int value) {
		setRow(row, new Row(column, value));
	}

	/**
	 * Returns the stored row's value whatever column is passed; an absent row key throws
	 * NullPointerException.
	 */
	public int getElement(int row, int column) {
		return m_rows.get(row).getValue();
	}

	public Row getRow(int row) {
		return m_rows.get(row);
	}

	public void setRow(int row, Row rValue) {
		m_rows.put(row, rValue);
	}

	public HashMap<Integer, Row> getRows() {
		return m_rows;
	}

	public void setRows(HashMap<Integer, Row> rows) {
		this.m_rows = rows;
	}

	public int size() {
		return m_rows.size();
	}

}
