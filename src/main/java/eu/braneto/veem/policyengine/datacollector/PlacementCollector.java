/*
 * Sets on each VEE of a VeePool the machine it is placed on, read from the history table. Unlike
 * the base loop it never creates entries, so history rows whose vid is not already in the pool are
 * skipped. VEE collection must therefore run first, as DbCollector does.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.MachinePool;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;

import java.sql.SQLException;
import java.sql.Statement;

public class PlacementCollector extends MachineCollector {

	protected VeePool veepool;
	protected MachinePool machinepool;
	
	public PlacementCollector(VeePool veePool, MachinePool machinePool ) {
		// The VeePool becomes m_pool, the pool looked up by vid, while machinepool only resolves
		// hid.
		super(veePool);
		veepool = veePool;
		machinepool = machinePool;
	}

	
	public boolean updateData(Statement stat) throws SQLException, DataCollectorException {
		m_rs = stat.executeQuery(getQuery());
		boolean global_updated = false;
		
		while (m_rs.next()) {
			boolean updated = false;
			int id = rsGetInt(getIdName(), true);
					
			Machine machine;
			if (m_pool.contains(id)) {
				machine = m_pool.get(id);
				// performs variation evaluation and check the need to "trigger"
				updated = updateData(machine) || updated;			
				global_updated = updated || global_updated;
				if (updated) m_pool.update(machine);
			}
		}
		m_rs.close();
		return global_updated;
	} //end  method


	boolean updateData(Machine m) throws SQLException, DataCollectorException {
		return collectPlacement( (Vee) m);
	}


	/**
	 * Rows come ordered by seq, so a later row for the same VEE overwrites the earlier placement:
	 * vid 7 with rows (seq 1, hid 2) and (seq 2, hid 5) ends on host 5. A VEE with status 1 keeps
	 * its placement. The method always returns false, so updateData reports no change.
	 */
	public boolean collectPlacement(Vee veeDeployed) throws SQLException, DataCollectorException {
        int PENDING_STATUS = 1;
        
		if (veeDeployed.getStatus() != PENDING_STATUS) {
			veeDeployed.setPlacement( machinepool.get( rsGetInt("hid",true) ) );
		}
		// FIXME return true & notification when placement changes!
		return false;
	}


	@Override
   String getIdName() {
   	return "vid";
   }

	
	@Override
	public String getQuery() {
      String query = "SELECT ";
      query +=" vid, hid, seq ";
      query +=" FROM history ";
      query +=" ORDER by seq ";
      return query;
	} //end method

	
	@Override
	public boolean collectCapacity(Machine machine) throws SQLException,
			DataCollectorException {
		// should not be called
		return false;
	}

	
	@Override
	public boolean collectConsumption(Machine machine) throws SQLException,
			DataCollectorException {
		// should not be called
		return false;
	}
	
}
