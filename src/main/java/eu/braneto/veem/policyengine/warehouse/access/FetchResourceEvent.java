/*
 * Loads a resource event by its composite key; the session picks the entity class from the key's
 * type, and the result is null when nothing matches.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.ResourceEvent;

public class FetchResourceEvent {
	
	public static ResourceEvent fetch(ResourceEvent.ResourceEventPK pk, WarehouseSession ws){
		return (ResourceEvent)ws.fetchByCompositePk(pk);
	}

}
