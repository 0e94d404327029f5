package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.Consumption;
import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.sql.SQLException;

/**
 * Collector for VEE rows. collect_success is cleared when a row's lcm_state is 1, 2 or 4, which
 * marks the collected data as not ready yet.
 */
public class VeeCollector extends MachineCollector {
	private boolean collect_success = true;

	public VeeCollector(VeePool veePool) {
		super(veePool);
		// initial state of the data collector...
		collect_success = true;
	}

	/**
	 * Return the status of collect data during the collection procedure The
	 * status is failure (false) if data are not ready yet in DB.
	 * 
	 * @return
	 */
	public boolean getCollectSuccess() {
		// In this class the flag is only cleared, by collectId. Setting it back to true is left to
		// callers through setCollectSuccess.
		return collect_success;
	}

	public void setCollectSuccess(boolean value) {
		collect_success = value;
	}

	/**
	 * Parse current row read from the resultset previously queries by the
	 * collect method
	 * 
	 * @return true when the row has been parsed
	 * @throws SQLException
	 * @throws DataCollectorException
	 */
	public boolean collectCapacity(Machine machine) throws SQLException,
			DataCollectorException {
		// if name is correct, then refer to attribute name..
		String name = rsGetString("name", true).trim();
		// The query only returns MEMORY, CPU and NAME rows, so the final else branch logs rows
		// that slipped past that filter.
		try {
			if (name.equals("MEMORY")) {
				// The stored value is multiplied by 1000, e.g. 512 becomes 512000.
				int memValue = rsGetInt("value", true);
				// convert in Kilobyte
				memValue = memValue * 1000;
				machine.getCapacity().setMemory(memValue);
			} else if (name.equals("CPU")) {
				String cpuValue = rsGetString("value", true);
				// convert cpu in integer
				int cpuvalue_i = (int) (Double.parseDouble(cpuValue) * 100);
				machine.getCapacity().setCpu(cpuvalue_i);
			} else if (name.equals("NAME")) {
				machine.setName(rsGetString("value", true));
			} else
				InfoLogger.getLogger().error(
						"Unexpected Vee value ("
								+ rsGetString("name", true) + ") found for name: "
								+ name + " ( Query should only report MEMORY/CPU/NAME  )");
			// Prepare not implemented attributes
			machine.getCapacity().setBandwidth(1);
			machine.getCapacity().setDisk(1);
			return true;
		}
		catch (IllegalArgumentException exc) {
			// NumberFormatException is a subclass of IllegalArgumentException, so a bad CPU value
			// ends up here.
			throw new DataCollectorException(
					exc.getMessage() + " for Vee: " + machine);
		}
	}

	/**
	 * Takes memory and cpu from the vm_pool columns. The other two consumption figures are always
	 * 0.
	 */
	public boolean collectConsumption(Machine machine)
			throws SQLException, DataCollectorException {
		int mem = rsGetInt("memory", true);
		int cpu = rsGetInt("cpu", true);
		Consumption consumption = new Consumption(mem, cpu, 0, 0);
		machine.setPerformances(consumption);
		return true;
	}

	/**
	 * The status is still parsed and the parent still runs when the flag is cleared. The machine
	 * must be a Vee, or the casts throw ClassCastException.
	 */
	boolean collectId(Machine machine)
			throws SQLException, DataCollectorException {
		// Check if COLLECT operation is successful
		// (lcm states 1, 2 and 4 mean the data are not ready yet)
		switch (rsGetInt("lcm_state", true)) {
		case 1:
		case 2:
		case 4:
			setCollectSuccess(false);
			break;
		}
		// parse vm status info
		((Vee) machine).setStatus(rsGetInt("state", true));
		((Vee) machine).setLcmStatus(rsGetInt("lcm_state", true));
		// invoke parent
		return super.collectId(machine);
	}

	/**
	 * Joins attributes to the pool on oid and keeps only states 0, 1 and 3 and the three attribute
	 * names. Ordering by id keeps each VM's up to three rows next to each other.
	 */
	public String getQuery() {
		String query = "SELECT ";
		query = query + " attrs.id, attrs.name, attrs.value, p.memory, p.cpu, p.state, p.lcm_state ";
		query = query + " FROM vm_attributes AS attrs, vm_pool AS p ";
		query = query + " WHERE (attrs.id = p.oid) ";
		query = query + " AND p.state in (0,1,3) ";
		query = query
				+ " AND ( (attrs.name='CPU') OR (attrs.name='MEMORY') or (attrs.name='NAME') ) ";
		query = query + " order by attrs.id ";
		return query;
	}

}
