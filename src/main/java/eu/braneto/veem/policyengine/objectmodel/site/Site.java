/*
 * Describes a deployment site as a Machine with extra attributes: security, QOS and cost levels, a
 * resource size class, a count of available host instances and a local flag. place consumes one
 * instance per VEE and throws once the count is zero. setResourceType also replaces the inherited
 * capacity with the fixed one convertResourceType gives for that class, so capacity follows the
 * last class set. The copy constructor builds new Capacity and Consumption objects but shares the
 * security, cost and QOS objects with the source.
 */
package eu.braneto.veem.policyengine.objectmodel.site;

import eu.braneto.veem.policyengine.objectmodel.Capacity;
import eu.braneto.veem.policyengine.objectmodel.Consumption;
import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.Vee;

public class Site extends Machine {
	private String FAID = null;
	
	private ResourceType restype = null; // resource type
	/**
	 * place lowers this by one per VEE, so it counts the instances still available.
	 */
	private int instances = 0; // number of hosts
	private Cost cost = null; // value of the virtual cost
	private QOS qos = null; // QOS level
	private SecurityRepresentation security = null; // Security level
	/**
	 * False by default; the copy constructor does not carry it, FAID or restype over.
	 */
	private boolean local = false;

	/**
	 * Passes a null capacity and id with an empty Consumption; level, cost and instance fields
	 * stay null or zero.
	 */
	public Site() {
		this(null, new Consumption(), null);
	}

	public Site(Site src) {
		this(src.security, src.cost, src.qos, 
			 (src.m_capacity != null) ? new Capacity(src.m_capacity) : null,
			 (src.m_performances != null) ? new Consumption(src.m_performances) : null,
			 src.instances, src.m_id, src.m_name, src.getDescr());
	}

	/**
	 * Starts from a Capacity with all four arguments null and an empty Consumption, boxing the int
	 * id.
	 */
	public Site(int id) {
		this(new Capacity(null, null, null, null), new Consumption(), Integer.valueOf(id));
	}

	public Site(Capacity capacity, Consumption performances, Integer id) {
		this(capacity, performances, id, null, null);
	}

	public Site(Capacity capacity, Consumption performances,
				Integer id, String name, String descr) {
		super(capacity, performances, id, name, descr);
	}

	/**
	 * instances is stored as given, so a zero or negative count makes the first place call throw.
	 */
	public Site(SecurityRepresentation security,
			      Cost cost, QOS qos,
			      Capacity capacity, Consumption performances,
			      int instances, Integer id,
			      String name, String descr) {
		super(capacity, performances, id, name, descr);
		setSecurity(security);
		setQos(qos);
		setCost(cost);
		setInstances(instances);
	}

	/**
	 * Each part is appended only when its field is non-null, and the instance count only when
	 * above zero; capacity comes last in parentheses.
	 */
	public String toString() {
		String result = "* Site[ Id=" + getId() + 
			( (m_name != null) ? (", '" + getName() + "'") : "") +
			( (m_descr != null) ? (", Desc='" + getDescr() + "'") : "") +
			( (security != null) ? (", Sec=" + getSecurity()) : "") +
			( (qos != null) ? (", Qos=" + getQos()) : "") +
			( (cost != null) ? (", Cost=" + getCost()) : "") +
			( (instances > 0) ? (", Inst.=" + getInstances()) : "") +
			( (restype!=null) ? (", Type=" + getResourceType()) : "") ;
		
		result += ( (m_capacity != null) ? ("(" + getCapacity() + ")") : "");
		result += "]";
		return result;
	}

	/**
	 * Virtually deploy the vee in this specific site
	 * 
	 * @param vee
	 *            the vee to be deployed
	 */
	public void place(Vee vee) throws IllegalArgumentException {
		// With instances = 2, two calls succeed and leave 0, and a third throws without changing
		// the count.
		if (instances > 0)
			instances--;
		else
			throw new IllegalArgumentException("Impossible to place such VEE, run out of resources!");
	}

	public Cost getCost() {
		return cost;
	}

	public void setCost(Cost cost) {
		this.cost = cost;
	}

	public QOS getQos() {
		return qos;
	}

	public void setQos(QOS qos) {
		this.qos = qos;
	}

	public SecurityRepresentation getSecurity() {
		return security;
	}

	public void setSecurity(SecurityRepresentation security) {
		this.security = security;
	}

	public int getInstances() {
		return instances;
	}

	public void setInstances(int instances) {
		this.instances = instances;
	}
	
	public ResourceType getResourceType() {
		return restype;
	}

	public void setResourceType(ResourceType restype) {
		// The mapping runs before anything is stored, so a NULL level throws and leaves both
		// capacity and restype unchanged; a null restype throws NullPointerException.
		setCapacity(convertResourceType(restype.getLevel()));
		this.restype = restype;
	}

	public String getFAID() {
		return FAID;
	}

	public void setFAID(String faid) {
		this.FAID = faid;
	}
	
	// Maps each resource capacity level to a fixed Capacity
	public static Capacity convertResourceType(ResourceType.ResourceCapacity capacity)
	{		
		// Values are fixed per class, e.g. MEDIUM gives Capacity(2048000, 200, null, null); each
		// HIGHMEM variant raises only the first argument over its base class.
		if (capacity==ResourceType.ResourceCapacity.SMALL)
		{
			return new Capacity(512000, 100, null, null);
		}
		else if (capacity==ResourceType.ResourceCapacity.SMALL_HIGHMEM)
		{
			return new Capacity(1024000, 100, null, null);
		}
		else if (capacity==ResourceType.ResourceCapacity.MEDIUM)
		{
			return new Capacity(2048000, 200, null, null);
		}
		else if (capacity==ResourceType.ResourceCapacity.MEDIUM_HIGHMEM)
		{
			return new Capacity(3072000, 200, null, null);
		}
		else if (capacity==ResourceType.ResourceCapacity.LARGE)
		{
			return new Capacity(4096000, 400, null, null);
		}
		else if (capacity==ResourceType.ResourceCapacity.LARGE_HIGHMEM)
		{
			return new Capacity(7168000, 400, null, null);
		}
		else
		{
			// Reached for ResourceCapacity.NULL and for a null argument.
			throw new IllegalArgumentException("Unknown capacity level: "+capacity);
		}
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
	
	
}
