/*
 * Persists a resource event via the session's insert, committed in its own transaction.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.ResourceEvent;

public  class EnterResourceEvent {
	 
	public static void insert(ResourceEvent re, WarehouseSession ws){
		ws.insert(re);
	}

}
