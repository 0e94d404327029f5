/*
 * Maps one reservation row identified by the reservation id, the service id and the instance type
 * together, keyed through the nested ReservationPK. The two key parts that point at other entities
 * are stored twice, once as a plain id field and once as a many-to-one reference. The constructor,
 * setService and setInstance copy each id from its reference so that the pair agrees. Callers
 * therefore pass loaded Service and Instance objects rather than raw ids.
 */
package eu.braneto.veem.policyengine.warehouse;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;

@IdClass(Reservation.ReservationPK.class)
@Entity(name="RESERVATION")
public class Reservation implements Serializable {
    @Id
    @Column(name="RESERVATION_ID", nullable=false)
    private long reservationId;

    /**
     * SERVICE_ID is both a key column and the join column of service below, so serviceId and
     * service name the same column.
     */
    @Id
    @Column(name="SERVICE_ID", nullable=false)
    private long serviceId;
    /**
     * serviceId is copied from this reference, and setService keeps the two in step.
     */
    @ManyToOne(optional=false)
    @PrimaryKeyJoinColumn(name="SERVICE_ID",referencedColumnName="SERVICE_ID")
    private Service service;

    /**
     * INSTANCE_TYPE likewise serves as both a key column and the join column of instance.
     */
    @Id
    @Column(name="INSTANCE_TYPE")
    private int instanceType;
    /**
     * instanceType is copied from this reference, and setInstance keeps the two in step.
     */
    @ManyToOne(optional=false)
    @PrimaryKeyJoinColumn(name="INSTANCE_TYPE",referencedColumnName="INSTANCE_TYPE")
    private Instance instance;

    @Column(name="MIN_INSTANCES", nullable=false)
    private int minInstances;
    @Column(name="MAX_INSTANCES", nullable=false)
    private int maxInstances;
    @Column(name="EVAL_PERIOD_UNIT", nullable=false)
    private long evalPeriodUnit;
    @Column(name="EVAL_PERIOD_DURATION", nullable=false)
    private long evalPeriodDuration;
    /**
     * Declared non-null but not set by the constructor. setResAcceptedAt must be called before the
     * entity is stored.
     */
    @Column(name="RESERVATION_ACCEPTED_AT", nullable=false)
    private Date resAcceptedAt;
    @Column(name="PERCENTILE", nullable=false)
    private double percentile;

    public long getReservationId() {
        return reservationId;
    }

	/**
	 * service and instance must be non-null because their ids are read here. The ids are copied
	 * once, so a later name change on the instance is not reflected until setInstance is called
	 * again.
	 */
	public Reservation(long reservationId, Service service, Instance instance, 
                          int minInstances, int maxInstances, long evalPeriodUnit,
                          long evalPeriodDuration, double percentile) {
        this.reservationId = reservationId;

        this.service = service;
        // Reading the id here throws NullPointerException on a null service, before instance is
        // read.
        this.serviceId = service.getServiceId();

        this.instance = instance;
        // The copied value is the type that Instance.setName derived from the instance's name.
        this.instanceType = instance.getInstanceType();

        this.minInstances = minInstances;
        this.maxInstances = maxInstances;
        this.evalPeriodUnit = evalPeriodUnit;
        this.evalPeriodDuration = evalPeriodDuration;
        this.percentile = percentile;
	}

    public void setReservationId(long reservationId) {
		this.reservationId = reservationId;
	}

    public long getServiceId() {
        return serviceId;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
        // The reference is assigned before the id is read, so a null argument replaces service and
        // then throws, leaving serviceId unchanged.
        this.serviceId = service.getServiceId();;
    }

    public int getInstanceType() {
        return instanceType;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
        // Same order as setService: a null instance is stored before the read throws.
        this.instanceType = instance.getInstanceType();
    }

    public int getMinInstances() {
        return minInstances;
    }

    public void setMinInstances(int minInstances) {
        this.minInstances = minInstances;
    }

    public int getMaxInstances() {
        return maxInstances;
    }

    public void setMaxInstances(int maxInstances) {
        this.maxInstances = maxInstances;
    }

    public long getEvalPeriodUnit() {
        return evalPeriodUnit;
    }

    /**
     * The int argument widens to the long field, so this setter cannot reach values beyond the int
     * range that the constructor accepts.
     */
    public void setEvalPeriodUnit(int evalPeriodUnit) {
        this.evalPeriodUnit = evalPeriodUnit;
    }

    public long getEvalPeriodDuration() {
        return evalPeriodDuration;
    }

    public void setEvalPeriodDuration(long evalPeriodDuration) {
        this.evalPeriodDuration = evalPeriodDuration;
    }

    public Date getResAcceptedAt() {
        return resAcceptedAt;
    }

    public void setResAcceptedAt(Date resAcceptedAt) {
        this.resAcceptedAt = resAcceptedAt;
    }

    public double getPercentile() {
        return percentile;
    }

    public void setPercentile(double percentile) {
        this.percentile = percentile;
    }

    public static class ReservationPK implements Serializable { 
        public long reservationId;
        public long serviceId;
        public int instanceType;

        public ReservationPK() { }

        public ReservationPK(long reservationId, long serviceId,
                                        int instanceType) {
            this.reservationId = reservationId;
            this.serviceId = serviceId;
            this.instanceType = instanceType;
        }

        /**
         * Equal only when all three key parts match.
         */
        public boolean equals(Object other) {
            // Quick checks first
            if (other == this) {
                return true;
            }
            if (!(other instanceof ReservationPK)) {
                return false;
            }

            ReservationPK otherPK = (ReservationPK)other;
            // All three parts are primitives compared with ==, so no part can be null.
            return (this.instanceType == otherPK.instanceType &&
                    this.serviceId == otherPK.serviceId &&
                    this.reservationId == otherPK.reservationId);
        }

        public int hashCode() {
            // Sums the three parts after truncating the longs to int, and overflow wraps. Equal
            // keys always hash alike, but swapped ids collide: (5,7,2) and (7,5,2) both give 14.
            return (int)this.reservationId+(int)this.serviceId+this.instanceType;
        }

        /**
         * No separator follows the service id, giving for example "Reservation #5:Service
         * ID=7Instance Type=2".
         */
        public String toString() {
            return new StringBuilder().
                                append("Reservation #").append(this.reservationId).append(":").
                                append("Service ID=").append(this.serviceId).
                                append("Instance Type=").append(this.instanceType).toString();
        }
    };
}
