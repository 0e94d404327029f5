/*
 * Reads VEEs in a chosen set of states into a VeePool through the MachineCollector loop, one CPU,
 * MEMORY or NAME attribute per row. collectId records state and lcm_state and logs an error for
 * lcm_state values outside the four accepted ones. collectCapacity fills the name and capacity,
 * and collectConsumption copies the pool's memory and cpu columns.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.Consumption;
import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.sql.SQLException;

/** The goal of this collector is reading unexpected VEE status at VEEM level (to be reported to VEEM dev) */
public class UnexpectedVeeCollector extends MachineCollector {
	
	private boolean collect_success = true; 
	
	public boolean getCollectSuccess() {return collect_success;}
	public void setCollectSuccess(boolean value) {collect_success = value;}
	
	public UnexpectedVeeCollector(VeePool veePool) {
		super(veePool);
		collect_success = true;
	}

	
	public boolean collectCapacity(Machine machine) throws SQLException, DataCollectorException {
		String name = rsGetString("name", true).trim();
		
		try {
			//TODO: check if correct
			if( name.equals("MEMORY")) {
				//collect memory value
				int memValue=rsGetInt("value", true);
				// Memory is scaled by 1000, so a MEMORY value of 512 becomes 512000 in the
				// capacity.
				memValue=memValue*1000;
				machine.getCapacity().setMemory(memValue);
			}
			else if(name.equals("CPU")){
				//collect CPU value
				String cpuValue=rsGetString("value", true);
				// CPU arrives as text and is scaled by 100 and truncated: "1.5" gives 150 and
				// "0.255" gives 25.
				int cpuvalue_i = (int) (Double.parseDouble(cpuValue) * 100.0);
				machine.getCapacity().setCpu(cpuvalue_i);
			} else if( name.equals("NAME") ) machine.setName( rsGetString("value", true) );
			else {
				InfoLogger.getLogger().error("Unexpected Vee value (" + rsGetString("name", true) +") found for name: " +name + " ( Query should only report MEMORY/CPU/NAME  )" );
			}
			
			// Bandwidth and disk are set to 1 on every row, whichever attribute the row carries.
			// An IllegalArgumentException from these setters is rethrown as a
			// DataCollectorException naming the VEE.
			machine.getCapacity().setBandwidth(1);
			machine.getCapacity().setDisk(1);			
			
		} catch (IllegalArgumentException exc) {
			throw new DataCollectorException( exc.getMessage() + " for Vee: " + machine );
		}
		
		return true;
	}

	
	public boolean collectConsumption(Machine machine) throws SQLException, DataCollectorException {
		int mem = rsGetInt("memory", true);
		int cpu = rsGetInt("cpu", true);
		
			// Reading the consumption values
			Consumption c = new Consumption(
					mem,
					cpu,
					0, 0);
	
			machine.setPerformances(c);
		
		
		return true;
	}

	
	boolean collectId(Machine m) throws SQLException, DataCollectorException {
		// The query already admits state 3 rows only with lcm_state 10, 11, 12 or 16, so the error
		// branch is reached only by rows of state 4 or 5 whose lcm_state is some other value.
		switch ( rsGetInt( "lcm_state", true ) ) {
            case 10 : //"LCM_PROLOG"  
            case 11 : //"LCM_BOOT" 
            case 12 : //"LCM_RUNNING" 	
            case 16 : //"LCM_EPILOG"
                //I should not consider: LCM_PROLOG_MIGRATE, LCM_BOOT_MIGRATE, LCM_MIGRATE_SAVE, LCM_FAILURE, LCM_FAILED_PROLOG, LCM_EPILOG_FAILURE,  LCM_SHUTDOWN, LCM_CANCEL, LCM_UNKNOWN, OR recovery states. 
                break;
            default:
            	// FIXME debug !
            	InfoLogger.getLogger().error("Unexpected lcm state value ("+rsGetInt("lcm_state",true)+") for Machine: " + m);
            	InfoLogger.getLogger().error("ERROR!!! I WROTE: UNEXPECTED lcm state value for Machine: " + m.getId());
            	InfoLogger.getLogger().error("TRY TO UNDERSTAND WITH VEEM DB RESPONSIBLE PEOPLE WHY THIS IS HAPPENING");
            	break;
		}
		((Vee) m ).setStatus( rsGetInt("state",true) );
		((Vee) m ).setLcmStatus( rsGetInt("lcm_state",true) );
		// Returns the base result, false, so the id step never by itself marks the VEE as updated.
		return super.collectId(m);
	}
	
	@Override
	public String getQuery() {
        String query = "SELECT ";
        query += " attrs.id, attrs.name, attrs.value, p.memory, p.cpu, p.state, p.lcm_state ";
        query +=" FROM vm_attributes AS attrs, vm_pool AS p ";
        query +=" WHERE (attrs.id = p.oid) ";
        query +=" AND ( (p.state=3 AND (p.lcm_state=10 OR p.lcm_state=11  OR   p.lcm_state=12  OR p.lcm_state=16)  ) OR (p.state=4) OR  (p.state=5) )"; 
        query +=" AND ( (attrs.name='CPU') OR (attrs.name='MEMORY') or (attrs.name='NAME') ) ";
        query +=" order by attrs.id ";
        // The query is printed to standard output on every updateData call.
        System.out.println("UNEXPECTED QUERY: " + query );
       
        return query;
	} //end method

}//end class
