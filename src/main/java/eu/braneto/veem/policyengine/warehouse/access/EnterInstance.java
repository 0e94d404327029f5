/*
 * Persists an instance through the session's insert, which commits its own transaction.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Instance;

public  class EnterInstance {
	
	 public static void insert(Instance instance, WarehouseSession ws){
		ws.insert(instance);
	}	 

}
