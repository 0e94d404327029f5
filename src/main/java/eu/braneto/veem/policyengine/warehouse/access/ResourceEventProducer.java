/*
 * Records one resource event as a side effect of construction.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Instance;
import eu.braneto.veem.policyengine.warehouse.ResourceEvent;
import eu.braneto.veem.policyengine.warehouse.Service;

import java.util.Date;

public class ResourceEventProducer {

	
	public ResourceEventProducer(Date tmst, Service service, Instance instance, String provenance,
			double status, int instancesNum, WarehouseSession ws){

		
		// The event is built from the given values and stored at once by the session's insert,
		// which commits in its own transaction; no reference to it is kept.
		ResourceEvent re = new ResourceEvent(service, instance, tmst, provenance,status, instancesNum);
		
		ws.insert(re);
		
	}
}
