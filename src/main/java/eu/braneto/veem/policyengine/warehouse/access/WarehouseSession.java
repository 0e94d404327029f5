package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Instance;
import eu.braneto.veem.policyengine.warehouse.Reservation;
import eu.braneto.veem.policyengine.warehouse.ResourceEvent;
import eu.braneto.veem.policyengine.warehouse.Service;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;

import org.apache.openjpa.persistence.OpenJPAEntityManager;
import org.apache.openjpa.persistence.OpenJPAPersistence;

public class WarehouseSession {

	EntityManagerFactory emf = null;
	EntityManager em = null;
	

	/**
	 * schema names the persistence unit to open. One entity manager serves the whole session.
	 */
	public WarehouseSession(String schema){

		emf = Persistence.createEntityManagerFactory(schema);

		if(emf != null){
			em = emf.createEntityManager();
		}		
		
	}
	
	/**
	 * Closes the manager before its factory. The session cannot be used afterwards.
	 */
	public void close(){
		em.close();
		emf.close();
	}
	 
	/**
	 * Each call commits its own transaction, so every insert is written immediately; a failed one
	 * is rolled back.
	 */
	public void insert(Serializable object){

		EntityTransaction userTransaction  = em.getTransaction();

		userTransaction.begin();

		try {
			em.persist(object);
			
			userTransaction.commit();
		} finally {
			if (userTransaction.isActive())
				userTransaction.rollback();
		}
	
	}	
	
	/* 
	 * For a given object, returns the matching concrete object that includes all persisted data
	 * Processes only known classes (Instance, Reservation, ResourceEvent, Service)
	 */
	public Object fetchByPkAuto(Object obj){
		
		// The OpenJPA cast is needed to read the identity of obj. The result is null for types
		// other than the four listed.
		OpenJPAEntityManager oem = OpenJPAPersistence.cast(em);		
		Object objId = oem.getObjectId(obj);
		Object result = null;
		
		if(obj instanceof Instance){ 
			result = em.find(Instance.class, objId);
		}else if(obj instanceof Reservation){			
			result = em.find(Reservation.class, objId);
		}else if(obj instanceof ResourceEvent){			
			result = em.find(ResourceEvent.class, objId);
		}else if(obj instanceof Service){			
			result = em.find(Service.class, objId);
		}
		
		return result;
	}

	/* 
	 * For a given PK, returns the matching object that includes all persisted data
	 * Processes only known classes (Reservation, ResourceEvent)
	 */
	public Object fetchByCompositePk(Object pk){
		
		
		Object result = null;

		// Returns null for other key types or when no row matches.
		if(pk instanceof Reservation.ReservationPK){ 	
			result = em.find(Reservation.class, pk);
		}else if(pk instanceof ResourceEvent.ResourceEventPK){
			result = em.find(ResourceEvent.class, pk);	
		}
		
		return result;
	}

	/**
	 * No transaction is begun here, so the removal is written only when a later transaction on
	 * this manager commits.
	 */
	public void delete(Object obj){
		em.remove(obj);
	}
	
	public EntityManagerFactory getEmf() {
		return emf;
	}

	public void setEmf(EntityManagerFactory emf) {
		this.emf = emf;
	}

	public EntityManager getEm() {
		return em;
	}

	public void setEm(EntityManager em) {
		this.em = em;
	}


}
