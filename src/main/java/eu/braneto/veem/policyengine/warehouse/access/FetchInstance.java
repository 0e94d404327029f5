/*
 * Loads an instance by primary key; the entity manager's find returns null when none matches.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Instance;

public class  FetchInstance {
 
	public static Instance fetch(int iType, WarehouseSession ws){
		return ws.getEm().find(Instance.class, iType);
	}
	


}
