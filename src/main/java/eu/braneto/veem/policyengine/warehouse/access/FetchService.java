/*
 * Loads a service by its id; the entity manager's find returns null when none exists.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Service;

public class FetchService {
	
	public static Service fetch(long sid, WarehouseSession ws){
		return ws.getEm().find(Service.class, sid);
	}

}
