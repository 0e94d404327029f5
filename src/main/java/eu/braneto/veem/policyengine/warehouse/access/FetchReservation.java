/*
 * Loads a reservation by its composite key; the session picks the entity class from the key's type
 * and returns null when nothing matches.
 */
package eu.braneto.veem.policyengine.warehouse.access;

import eu.braneto.veem.policyengine.warehouse.Reservation;

public  class FetchReservation {
 
	public static Reservation fetch(Reservation.ReservationPK pk, WarehouseSession ws){
		return (Reservation)ws.fetchByCompositePk(pk);
	} 
	 
}
