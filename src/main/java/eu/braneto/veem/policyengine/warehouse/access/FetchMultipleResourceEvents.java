/*
 * Returns the resource events whose timestamp falls in a range, oldest first.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.ResourceEvent;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TemporalType;

public  class FetchMultipleResourceEvents {
 
	public static List<ResourceEvent> fetch(Date from, Date to, WarehouseSession ws){
		
		// BETWEEN includes both ends, so events stamped exactly at from or to are returned.
		Query q = ws.getEm().createQuery("SELECT e FROM RESOURCE_EVENT e WHERE e.tmst BETWEEN :from AND :to ORDER BY e.tmst ASC");
		
		// Bound as TemporalType.DATE, so each bound is passed as a date value without its time of
		// day.
		q.setParameter("from", from, TemporalType.DATE);
		q.setParameter("to", to, TemporalType.DATE);
		
		@SuppressWarnings("unchecked")
		List<ResourceEvent> events = q.getResultList();
		
		return events;
	 
	}
	
}
