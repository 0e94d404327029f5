/*
 * Deletes every resource event whose timestamp lies in an inclusive date range and returns how
 * many were removed.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import java.util.Date;

import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TemporalType;

public  class RemoveMultipleResourceEvents {
 
	public static int remove(Date from, Date to, WarehouseSession ws){
		
		EntityTransaction userTransaction  = ws.em.getTransaction();

		// A JPQL bulk delete needs an active transaction, so one is opened on the session's entity
		// manager.
		userTransaction.begin();
		 
		Query q = ws.getEm().createQuery("DELETE FROM RESOURCE_EVENT e WHERE e.tmst BETWEEN :from AND :to");
		
		q.setParameter("from", from, TemporalType.DATE);
		q.setParameter("to", to, TemporalType.DATE);
		
		// The count of deleted rows; a bulk delete does not touch entities this entity manager has
		// already loaded.
		int resCode = q.executeUpdate();
		
		userTransaction.commit();
		
		return resCode; 
	 
	}
	
}
