/*
 * Maps host rows from the SQLite pool database into machines of a HostPool by plugging into
 * MachineCollector.updateData. The query yields one HOSTNAME row per host, so each row sets a
 * host's name, capacity and consumption in one pass.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.Capacity;
import eu.braneto.veem.policyengine.objectmodel.Consumption;
import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.sql.SQLException;

public class HostCollector extends MachineCollector {

	public HostCollector(HostPool hostPool) {
		super(hostPool);
	}
	
	
	/**
	 * Returns true on every row, so the base loop marks each host as updated and calls the pool's
	 * update for it. If Capacity rejects the values with an IllegalArgumentException, that becomes
	 * a DataCollectorException naming the host.
	 */
	public boolean collectCapacity(Machine machine) throws SQLException, DataCollectorException {
		String name = rsGetString("name", true).trim();
		
		if ( name.equals("HOSTNAME")) {
			machine.setName( rsGetString("value", true) );
		} else {
			InfoLogger.getLogger().error("Unexpected Host value found: " +name + " (Query should only report HOSTNAME)" );
		}
		
		// Reading capacity
		try {
			// FIXME verify the correct BW management
			machine.setCapacity(new Capacity(rsGetInt("max_mem",true), rsGetInt("max_cpu",true), 100, 100));
		} catch (IllegalArgumentException exc) {
			throw new DataCollectorException( exc.getMessage() + " for Host: " + machine );
		}
		
		return true;
	}

	
	public boolean collectConsumption(Machine machine) throws SQLException, DataCollectorException {
		// Reading the consumption values
		Consumption c = new Consumption(
				rsGetInt("mem_usage", true),
				rsGetInt("cpu_usage", true),
				0, 0);
		machine.setPerformances(c);
		return true;
	}
	
	
	boolean collectId(Machine m) throws SQLException, DataCollectorException {
		super.collectId(m);
		return false;
	}
	


	@Override
	public String getQuery() {
		String query = "SELECT ";
      query += " attrs.id, attrs.name, attrs.value, s.mem_usage, s.cpu_usage, s.max_mem, s.max_cpu";
      query +=" FROM host_shares AS s, host_pool AS p, host_attributes AS attrs"; 
      // Restricting to the HOSTNAME attribute keeps one row per host, and ordering by id keeps the
      // rows of a host together.
      query +=" WHERE( (attrs.id = p.oid) AND (p.oid = s.hid)) AND (attrs.name ='HOSTNAME') order by attrs.id";
      
      return query;
      
	} //end method

}//end class
