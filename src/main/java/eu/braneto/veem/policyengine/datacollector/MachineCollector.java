/*
 * Template for reading one SQL query into a pool of machines: updateData runs the subclass query,
 * finds or creates the machine for each row's id, then calls collectId, collectCapacity and
 * collectConsumption on it while m_rs points at that row. Several rows with one id update the same
 * machine, which lets attribute-per-row queries build up one object. The result set is shared
 * state that is valid only inside updateData.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.MachinePool;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class MachineCollector {

	protected MachinePool m_pool;
	protected ResultSet m_rs;
	
	/**
	 * A missing optional field is logged and yields 0, while a missing mandatory one rethrows the
	 * SQLException.
	 */
	protected int rsGetInt(String field, boolean mandatory) throws SQLException {
		int result = 0;
		try {
			result = m_rs.getInt(field);
		} catch (SQLException exc) {
			if (mandatory) throw exc;
			InfoLogger.getLogger().error("SQL int field not found :" + field);
		}
		return result;
	}
	
	protected String rsGetString(String field, boolean mandatory) throws SQLException {
		String result = null;
		try {
			result = m_rs.getString(field);
		} catch (SQLException exc) {
			if (mandatory) throw exc;
			InfoLogger.getLogger().error("SQL str field not found :" + field);
		}
		return result;
}
	
		
public MachineCollector(MachinePool mPool){
		m_pool = mPool;
	}

	public abstract String getQuery(); 		

	
	public boolean updateData(Statement stat) throws SQLException, DataCollectorException {
		m_rs = stat.executeQuery(getQuery());
		boolean global_updated = false;
		
		while (m_rs.next()) {
			boolean updated = false;
			int id = rsGetInt(getIdName(), true);
			
			Machine machine;
			if (m_pool.contains(id)) {
				machine = m_pool.get(id);
			} else {
				machine = m_pool.createNew(id);
				// A freshly created machine is reported as updated even when every collector
				// returns false.
				updated = true;
			}
			// performs variation evaluation and check the need to "trigger"
			updated = updateData(machine) || updated;			
			global_updated = updated || global_updated;
			if (updated) m_pool.update(machine);
			
		}
		m_rs.close();
		return global_updated;
	}

	
	private boolean updateData(Machine m) throws SQLException, DataCollectorException {
		boolean result;
		
		result = collectId(m);
		// The call stands left of the || so it runs on every row; written as result ||
		// collectCapacity(m), it would be skipped whenever collectId returned true.
		result = collectCapacity(m) || result; 
		// if one of the capacity has changed then result == true
		// the capacity has to be assigned only after the variation verification
		result = collectConsumption(m) || result;
		
		return result;
	}
	
	
	boolean collectId(Machine m) throws SQLException, DataCollectorException {
		m.setId( rsGetInt("id",true) );
		return false;
	}
	
	
	public abstract boolean collectCapacity(Machine machine) throws SQLException, DataCollectorException;
	
	
	public abstract boolean collectConsumption(Machine machine) throws SQLException, DataCollectorException;
	
	
	String getIdName() {
		return "id";
	}//end method
	
}//end class
