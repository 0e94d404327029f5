/*
 * JPA entity holding the hardware profile of one instance type: memory, CPU count and clock, disk
 * and NIC counts, bandwidth, name and description. It also holds eagerly loaded collections of
 * resource events and reservations that map back to it through their instance field. Only setName
 * assigns the primary key instanceType, by looking the name up in WareHouseManager.name2Type, so
 * the key follows the name and a name outside that map is rejected. The public constructor sends
 * every field through its setter, name first.
 */
package eu.braneto.veem.policyengine.warehouse;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity(name="INSTANCE")
public class Instance implements Serializable {
    /**
     * Primary key, filled only from setName's lookup of the name.
     */
    @Id
    @Column(name="INSTANCE_TYPE", nullable=false)
    private int instanceType;
    @Column(name="MEMORY", nullable=false)
    private long memory;
    @Column(name="CPUNUM", nullable=false)
    private int cpuNum;
    @Column(name="GHERTZ", nullable=false)
    private double ghertz;
    @Column(name="DISKNUM", nullable=false)
    private int disknum;
    @Column(name="NICNUM", nullable=false)
    private int nicnum;
    @Column(name="BANDWIDTH", nullable=false)
    private double bandwidth;
    @Column(name="DESCRIPTION")
    private String description;
    @Column(name="NAME", nullable=false)
    private String name;

    /**
     * Eager fetch loads all events and reservations whenever an Instance is loaded. The owning
     * side is the instance field of ResourceEvent and Reservation.
     */
    @OneToMany(mappedBy="instance",targetEntity=ResourceEvent.class,fetch=FetchType.EAGER)
    private Collection<ResourceEvent> resourceEvents;
    @OneToMany(mappedBy="instance",targetEntity=Reservation.class,fetch=FetchType.EAGER)
    private Collection<Reservation> reservations;

	/** For the persistence provider, which builds the instances it loads. */
	protected Instance() {
	}

	/**
	 * The parameter order differs from the field order: cpuNum comes before memory. setName runs
	 * first and throws IllegalArgumentException for an unknown name before any other field is set.
	 */
	public Instance(int cpuNum, long memory, double ghertz,
            int disknum, int nicnum, double bandwidth, String description, String name) throws IllegalArgumentException {
        setName(name);
        setMemory(memory);
        setCpuNum(cpuNum);
        setGhertz(ghertz);
        setDisknum(disknum);
        setNicnum(nicnum);
        setBandwidth(bandwidth);
        setDescription(description);
	}

    public int getInstanceType() {
        return instanceType;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public int getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(int cpuNum) {
        this.cpuNum = cpuNum;
    }

    public double getGhertz() {
        return ghertz;
    }

    public void setGhertz(double ghertz) {
        this.ghertz = ghertz;
    }

    public int getDisknum() {
        return disknum;
    }

    public void setDisknum(int disknum) {
        this.disknum = disknum;
    }

    public int getNicnum() {
        return nicnum;
    }

    public void setNicnum(int nicnum) {
        this.nicnum = nicnum;
    }

    public double getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws IllegalArgumentException {
        // A name missing from WareHouseManager.name2Type leaves both name and type unchanged.
        if (!WareHouseManager.name2Type.containsKey(name)) {
            throw new IllegalArgumentException("Unknown instance name:"+name);
        }
        this.name = name;
        // Renaming an entity also changes its primary key value, because the type follows the
        // name.
        this.instanceType = WareHouseManager.name2Type.get(name);
    }

    public Collection<ResourceEvent> getResourceEvents() {
        return resourceEvents;
    }

    public void setResourceEvents(Collection<ResourceEvent> resourceEvents) {
        this.resourceEvents = resourceEvents;
    }
    public boolean addResourceEvent(ResourceEvent event)
                                    throws IllegalArgumentException {
        if (event == null) {
            throw new IllegalArgumentException("NULL event cannot be specified");
        }
        // Precondition: resourceEvents must already have been set by setResourceEvents or by
        // loading, since the public constructor leaves it null. The returned flag is the
        // collection's own add result.
        return resourceEvents.add(event);
    }
    public boolean removeResourceEvent(ResourceEvent event)
                                    throws IllegalArgumentException {
        if (event == null) {
            throw new IllegalArgumentException("NULL event cannot be specified");
        }
       // Returns false when the event is not in the collection.
       return resourceEvents.remove(event);
    }

    public Collection<Reservation> getReservations() {
        return reservations;
    }

    public void setReservations(Collection<Reservation> reservations) {
        this.reservations = reservations;
    }
    public boolean addReservation(Reservation r) 
                                    throws IllegalArgumentException {
        if (r == null) {
            throw new IllegalArgumentException("NULL reservation cannot be specified");
        }
        // Precondition: reservations must already have been set by setReservations or by loading,
        // since the public constructor leaves it null.
        return reservations.add(r);
    }
    public boolean removeReservation(Reservation r)
                                    throws IllegalArgumentException {
        if (r == null) {
            throw new IllegalArgumentException("NULL reservation cannot be specified");
        }
        // Returns false when the reservation is not in the collection.
        return reservations.remove(r);
    }
}
