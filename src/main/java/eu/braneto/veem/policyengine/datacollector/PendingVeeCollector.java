/*
 * Reuses VeeCollector's row handling with a narrower query that DbCollector.collectPendingVee
 * feeds: only CPU and MEMORY attribute rows of machines whose state is 1 and lcm_state is 0,
 * ordered by id.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.VeePool;

public class PendingVeeCollector extends VeeCollector {

	public PendingVeeCollector(VeePool veePool) {
		super(veePool);
	}

	
	@Override
	public String getQuery() {
        String query = "SELECT ";
        // FIXME this adaption was necessary because ivars is not present (why?)
        query += " a.id, a.name, a.value, p.memory, p.cpu, p.state, p.lcm_state";
        query +=" FROM vm_attributes AS a, vm_pool AS p";
        query +=" WHERE (a.id = p.oid) AND ((a.name='CPU') or (a.name='MEMORY'))";
        query += " AND (p.state=1) AND (p.lcm_state=0) order by a.id";
        return query;
	}

}
