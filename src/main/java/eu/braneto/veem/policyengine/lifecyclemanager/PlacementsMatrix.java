package eu.braneto.veem.policyengine.lifecyclemanager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Codes stored as Row values. PlacementsManager also reads a null row as DISAPPEAR.
 */
public class PlacementsMatrix extends Matrix {
	public static final int UNDEFINED = 0;
	public final static int DEPLOYED = 1; // present; deployment confirmed else
											// only in new placements
	public final static int APPEAR = 2; // should be deployed
	public final static int MIGRATE = 3; // should be migrated
	public final static int CONFIRM = 4; // keep where it is
	public final static int DISAPPEAR = -1; // vm just disappeard (killed).  Will be deleted

	public void reset() {
		m_rows = new HashMap<Integer, Row>();
	}

	/**
	 * A new VEE gives APPEAR. The same host as before gives CONFIRM. A different host gives
	 * MIGRATE, e.g. host 3 then 5 gives MIGRATE to 5.
	 */
	public void updatePlacement(int row, int column) {
		Row existing = getRow(row);
		if (existing == null) {
			// was not present
			setElement(row, column, APPEAR);
		} else {
			int existingColumn = existing.getColumn();
			if (column == existingColumn) {
				setElement(row, column, CONFIRM);
			} else {
				setElement(row, column, MIGRATE);
			}
		}
	}

	
	/**
	 * Null rows and UNDEFINED both print as "UNDEFINED", since 0 has no case of its own.
	 */
	public String toString() {
		String result = "";
		HashMap<Integer, Row> rows = getRows();
		Set<Integer> keys = rows.keySet();
		Iterator<Integer> it = keys.iterator();
		while (it.hasNext()) {
			int veeId = it.next();
			Row row = rows.get(veeId);
			Integer hostId = null;
			int operation = UNDEFINED;
			if (row != null) {
				hostId = row.getColumn();
				operation = row.getValue();
			}
			String opStr = "UNDETERMINED";
			switch (operation) {
			case DISAPPEAR:
				opStr = "get over deployed";
				break;
			case DEPLOYED:
				opStr = "Previously Deployed";
				break;
			case APPEAR:
				opStr = "Deploy";
				break;
			case MIGRATE:
				opStr = "migrate";
				break;
			case CONFIRM:
				opStr = "Confirm";
				break;
			default:
				opStr = "UNDEFINED";
			}
			result += "[" + opStr + " Vee " + veeId + " into host " + hostId + "]\n";
		}
		return result;
	}	

}
