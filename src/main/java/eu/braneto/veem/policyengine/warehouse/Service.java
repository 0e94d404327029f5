/*
 * Maps a stored service to a JPA entity holding its id, name, description, numeric status and the
 * resource events and reservations that point at it. The status is kept as an int: the constructor
 * and the string setter translate a code name through the shared static table, while the int
 * setter stores the number as given. Both collections are filled eagerly whenever a service is
 * loaded, and the link itself is held by the service field on each event or reservation.
 */
package eu.braneto.veem.policyengine.warehouse;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity(name = "SERVICE")
public class Service implements Serializable {

	/*
	 * Well-known service states. Extend as needed
	 */
	public static final HashMap<String, Integer> serviceStatusCodes = new HashMap<>();
	static {
		// Names are matched exactly and case-sensitively, so "admitted" gives 200 while "Admitted"
		// is unknown.
		serviceStatusCodes.put("pending", 100);
		serviceStatusCodes.put("admitted", 200);
	}

	@Id
	@Column(name = "SERVICE_ID", nullable = false)
	private long serviceId;

	@Column(name = "SERVICE_NAME", nullable = true)
	private String serviceName;

	@Column(name = "SERVICE_DESCRIPTION", nullable = true)
	private String serviceDescription;

	/**
	 * New services start as pending (100); this lookup unboxes when an object is built, so
	 * dropping the "pending" entry would make every construction throw NullPointerException.
	 */
	@Column(name = "SERVICE_STATUS", nullable = false)
	private int serviceStatus = Service.serviceStatusCodes.get("pending");

	/**
	 * The mappedBy side: the stored relation follows each event's service field, not membership in
	 * this collection.
	 */
	@OneToMany(mappedBy = "service", targetEntity = ResourceEvent.class, fetch = FetchType.EAGER)
	private Collection<ResourceEvent> resourceEvents;

	@OneToMany(mappedBy = "service", targetEntity = Reservation.class, fetch = FetchType.EAGER)
	private Collection<Reservation> reservations;

	/** For the persistence provider, which builds the services it loads. */
	protected Service() {
	}

	/**
	 * Goes through the setters so the same checks apply; a negative id or a code missing from the
	 * table throws, e.g. "active" is rejected while "admitted" stores 200.
	 */
	public Service(long serviceId, String serviceName, String serviceDescription, String serviceStatusCode)
			throws IllegalArgumentException {
		this.setServiceId(serviceId);
		this.setServiceName(serviceName);
		this.setServiceDescription(serviceDescription);
		this.setServiceStatus(serviceStatusCode);
	}

	public long getServiceId() {
		return serviceId;
	}

	public void setServiceId(long serviceId) throws IllegalArgumentException {

		// Zero passes; only negative ids are rejected.
		if (serviceId < 0) {
			throw new IllegalArgumentException("Service ID must be positive.");
		}

		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatusCode) throws IllegalArgumentException {

		// A null or unlisted code yields null here, which leads to the exception below.
		Integer serviceStatus = serviceStatusCodes.get(serviceStatusCode);

		if (serviceStatus == null) {
			throw new IllegalArgumentException("Unknown service status code:" + serviceStatusCode);
		}

		this.serviceStatus = serviceStatus.intValue();
	}

	public Collection<ResourceEvent> getResourceEvents() {
		return resourceEvents;
	}

	public void setResourceEvents(Collection<ResourceEvent> resourceEvents) {
		this.resourceEvents = resourceEvents;
	}

	/**
	 * Stores the number without consulting the table, so a value such as 300 is kept as is.
	 */
	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	/**
	 * 
	 * @param event
	 * @throws IllegalArgumentException if NULL event is specified
	 */
	public boolean addResourceEvent(ResourceEvent event) throws IllegalArgumentException {
		if (event == null) {
			throw new IllegalArgumentException("NULL event cannot be specified");
		}
		// Changes only the in-memory collection and returns its add result; the collection is the
		// one the provider loaded or the one given to setResourceEvents.
		return resourceEvents.add(event);
	}

	/**
	 * 
	 * @param event
	 * @throws IllegalArgumentException if NULL event is specified
	 */
	public boolean removeResourceEvent(ResourceEvent event) throws IllegalArgumentException {
		if (event == null) {
			throw new IllegalArgumentException("NULL event cannot be specified");
		}
		return resourceEvents.remove(event);
	}

	public Collection<Reservation> getReservations() {
		return reservations;
	}

	public void setReservations(Collection<Reservation> reservations) {
		this.reservations = reservations;
	}

	public boolean addReservation(Reservation r) throws IllegalArgumentException {
		if (r == null) {
			throw new IllegalArgumentException("NULL reservation cannot be specified");
		}

		// Same as for events: only the in-memory collection changes, and the stored link follows
		// the reservation's service field.
		return reservations.add(r);
	}

	public boolean removeReservation(Reservation r) throws IllegalArgumentException {
		if (r == null) {
			throw new IllegalArgumentException("NULL reservation cannot be specified");
		}

		return reservations.remove(r);
	}

}
