/*
 * Persists a service via the session's insert, committed in its own transaction.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Service;

public class EnterService {
	
	public static void insert(Service s, WarehouseSession ws){
		ws.insert(s);
	}

}
