/*
 * Holds one column index and one integer value as a mutable pair.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

public class Row {
	int m_column;

	int m_value;

	/**
	 * Package-private, so rows are created only inside this package, as Matrix.setElement does.
	 */
	Row(int column, int value) {
		m_column = column;
		m_value = value;
	}

	public boolean equals(Row other) {
		return (m_column == other.m_column) && (m_value == other.m_value);
	}

	public int getColumn() {
		return m_column;
	}

	public void setColumn(int value) {
		m_column = value;
	}

	public int getValue() {
		return m_value;
	}

	public void setValue(int value) {
		m_value = value;
	}

}
