/*
 * Maps one resource event row keyed by service id, instance type and timestamp through the nested
 * ResourceEventPK. One service and instance type can therefore have many events, as long as their
 * timestamps differ. As in the reservation entity, setService and setInstance copy the service id
 * and instance type from the many-to-one references. The constructor calls those two setters
 * before it sets the plain fields.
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

@IdClass(ResourceEvent.ResourceEventPK.class)
@Entity(name="RESOURCE_EVENT")
public class ResourceEvent implements Serializable {
    @Id
    @Column(name="SERVICE_ID", nullable=false)
    private long serviceId;
    /**
     * SERVICE_ID is both a key column and this reference's join column, so serviceId and service
     * name the same row.
     */
    @ManyToOne(optional=false)
    @PrimaryKeyJoinColumn(name="SERVICE_ID",referencedColumnName="SERVICE_ID")    private Service service;

    @Id
    @Column(name="INSTANCE_TYPE")
    private int instanceType;
    @ManyToOne(optional=false)
    @PrimaryKeyJoinColumn(name="INSTANCE_TYPE",referencedColumnName="INSTANCE_TYPE")
    private Instance instance;

    /**
     * The timestamp is the only key part not copied from a reference; two events for the same
     * service and instance type need distinct values here.
     */
    @Id
    @Column(name="TMST", nullable=false)
    private Date tmst;
    
    @Column(name="PROVENANCE")
    private String provenance;
    @Column(name="STATUS")
    private double status;
    @Column(name="INSTANCES_NUM", nullable=false)
    private int instancesNum;

    /**
     * service and instance must be non-null because setService and setInstance read their ids.
     */
    public ResourceEvent(Service service, Instance instance, Date tmst,
                            String provenance, double status, int instancesNum) {
        // Runs first, so a null service throws before any field is set.
        this.setService(service);
        this.setInstance( instance);
        this.setTmst( tmst);
        this.setProvenance( provenance);
        this.setStatus( status);
        this.setInstancesNum( instancesNum);
    }

    public long getServiceId() {
        return serviceId;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
        // The reference is stored before the id is read, so a null argument replaces service and
        // then throws.
        this.serviceId = service.getServiceId();
    }

    public int getInstanceType() {
        return instanceType;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
        // The type is copied once. A later setName on that Instance changes its type, but this
        // field keeps the old value until setInstance is called again.
        this.instanceType = instance.getInstanceType();
    }

    public Date getTmst() {
        return tmst;
    }

    public void setTmst(Date tmst) {
        this.tmst = tmst;
    }

    public String getProvenance() {
        return provenance;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }

    public double getStatus() {
        return status;
    }

    public void setStatus(double status) {
        this.status = status;
    }

    public int getInstancesNum() {
        return instancesNum;
    }

    public void setInstancesNum(int instancesNum) {
        this.instancesNum = instancesNum;
    }

    public static class ResourceEventPK implements Serializable {
        public long serviceId;
        public int instanceType;
        public Date tmst;

        public ResourceEventPK() { }

        public ResourceEventPK(long serviceId,
                                        int instanceType, Date tmst) {
            this.serviceId = serviceId;
            this.instanceType = instanceType;
            this.tmst = tmst;
        }

        /**
         * tmst must be non-null on this key. A null tmst on the other key gives false.
         */
        public boolean equals(Object other) {
            // Quick checks first
            if (other == this) {
                return true;
            }
            if (!(other instanceof ResourceEventPK)) {
                return false;
            }

            ResourceEventPK reId = (ResourceEventPK)other;
            return (this.instanceType == reId.instanceType &&
                    this.serviceId == reId.serviceId &&
                    this.tmst.equals( reId.tmst));
        }

        public int hashCode() {
            // A null tmst throws NullPointerException here. Otherwise the truncated service id,
            // the type and the date's hash are summed, and int overflow wraps. Equal keys hash
            // alike because equals compares the same three parts.
            return (int)this.serviceId + this.instanceType + this.tmst.hashCode();
        }

        /**
         * No separator follows the service id, giving for example "<date>:Service ID=7Instance
         * Type=2".
         */
        public String toString() {
            return new StringBuilder().
                                append(tmst.toString()).append(":").
                                append("Service ID=").append(this.serviceId).
                                append("Instance Type=").append(this.instanceType).toString();
        }
    };
}
