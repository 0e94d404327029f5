/*
 * Persists a reservation through the session's insert, which commits in its own transaction.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Reservation;

public  class EnterReservation {
	 
	public static void insert(Reservation reservation, WarehouseSession ws){
		ws.insert(reservation);
	}

}
