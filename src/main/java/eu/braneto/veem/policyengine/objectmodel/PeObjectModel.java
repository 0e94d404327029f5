package eu.braneto.veem.policyengine.objectmodel;

import eu.braneto.veem.policyengine.objectmodel.constraint.Constraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.ConstraintsMap;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * class describing the complete object model
 *
 *
 */
public class PeObjectModel {

	/**
	 * Placement rules keep VMs by where they are placed; OPTIMIZABLE keeps them by the pair of VM
	 * state and LCM state.
	 */
	public enum PurifyingRule {LOCAL_PLACED, REMOTE_PLACED, OPTIMIZABLE}; 
	/**
	 * Remove the inconsistent VMs form the ObjectModel.
	 * Consistency depends by purifyingRule
	 * 
	 * @param om object model to purify; its Vee pool is replaced
	 * @param rule rule deciding which VMs are kept
	 * @return 2 if some VMs are in a state that prevents optimization, 0 otherwise
	 */
	public static int purifyObjcetModel(PeObjectModel om, PurifyingRule rule)
	{
		// TODO Check the correspondence between the Migratablyty level 
		// and placement
		int returnCode = 0;

		// Kept VMs go into a new pool that replaces the old one at the end, so the pool being
		// iterated is never changed.
		VeePool resultPool = new VeePool();

		Vee vee = null;
		MachinePool mp = null;

		// mp stays null for OPTIMIZABLE, which never reads it.
		switch (rule) {
			case LOCAL_PLACED: mp = om.getHostPool(); break;
			case REMOTE_PLACED: mp = om.getSitePool(); break;
			default: break;
		}

		Iterator<Integer> itVee = om.getVeePool().keySet().iterator();
		while (itVee.hasNext())
		{
			// Get VEE
			try {
				vee = om.getVeePool().getVee(itVee.next());
			} catch (NoSuchFieldException exc) {
				InfoLogger.getLogger().error("ERROR - unable to get VEE" + vee);
			}

			// Do the purify
			switch (rule) {
			case LOCAL_PLACED:
			case REMOTE_PLACED:
				// Unplaced VMs are always kept. A placed VM is kept only if its placement id is in
				// the chosen pool, so under LOCAL_PLACED a VM on site 7 is dropped unless the host
				// pool also holds id 7.
				if (vee.isPlaced()) {
					if (mp.containsKey(vee.getPlacement().getId())) {
						resultPool.add(vee);
					}
				} else {
					resultPool.add(vee);
				}
				break;
			// Keeps a VM only when both states agree: Init with LCM 0 or 1, Pending with LCM 0, or
			// Active with LCM 3 (RUNNING).
			case OPTIMIZABLE:
				int lcmstatus = vee.getLcmStatus();
				// add or remove information about this machine to the object model
				switch (vee.getStatus())
				{
				case 0: // Init
					if ((lcmstatus == 0) || (lcmstatus == 1)) resultPool.add(vee);
					break;
				case 1: // Pending 
					// Machine is waiting for resource allocation
					if (lcmstatus == 0) 
						resultPool.add(vee);
					else returnCode = 2;
					break;
				case 2: // Hold 
					// inconsistent state; we can't know if the VM will be started or not to ignore it for the OM
					// the VM is not taken into account for optimization
					returnCode = 2;
					break;
				case 3: // Active 
					// Info complete - add
					if (lcmstatus == 3) 
						resultPool.add(vee);
					else returnCode = 2;
					break;
				case 5: // Suspended
					break;
				case 4: // Stopped
					// Valid state of the VM - discount
					returnCode = 2;
					break;
				case 6: // Done
				case 7: // Failed
					// Valid state of the VM - discount
					break;					
				}
				break;
			}
		}
		// The pool is replaced even when the result is 2, so the model then holds only the kept
		// VMs.
		om.setVeePool(resultPool);
		return returnCode;
	}

	private VeePool m_veePool;
	private HostPool m_hostPool;
	private SitePool m_sitePool;
	
	private ConstraintsMap m_constraintsMap;
	
	/**
	 * Adds the three pool hashes, and a null pool counts as 0. Different models can therefore give
	 * the same sum.
	 */
	public int generateHash() {
		return (m_hostPool == null ? 0 : m_hostPool.generateHash()) +
		 (m_sitePool == null ? 0 : m_sitePool.generateHash()) +
		 (m_veePool == null ? 0 : m_veePool.generateHash());
	}

	/**
	 * The setters store the given objects as they are, so the caller and the model share the same
	 * pools and map.
	 */
	private void init (VeePool veePool, HostPool hostPool, SitePool sitePool, ConstraintsMap constraintsMap) 
	{
		// Does not perform threadsafe editing 
		this.setHostPool(hostPool);
		this.setVeePool(veePool);
		this.setSitePool(sitePool);		
		this.setConstraintsMap(constraintsMap);
	}
	/**
	  * @param veePool Pool of virtual machines
	  * @param hostPool Pool of physical servers 
	  */
	public PeObjectModel(VeePool veePool, HostPool hostPool) 
	{
		// The site pool and constraints map start empty rather than null.
		init (veePool, hostPool, new SitePool(), new ConstraintsMap()); 
	}
	
	/**
	  * @param veePool Pool of virtual machines
	  * @param hostPool Pool of physical servers 
	  * @param sitePool Pool of distant sites 
	  */
	public PeObjectModel(VeePool veePool, HostPool hostPool, SitePool sitePool) 
	{
		init (veePool, hostPool, sitePool, new ConstraintsMap()); 
	}

	/**
	 * @param veePool Pool of virtual machines
	 * @param hostPool Pool of physical servers
	 * @param sitePool Pool of distant sites
	 * @param constraintsMap Constraints by id
	 */
	public PeObjectModel (VeePool veePool, HostPool hostPool, SitePool sitePool, ConstraintsMap constraintsMap) {
		init (veePool, hostPool, sitePool, constraintsMap); 
	}
	
	/**
	 * Copy constructor
	 * @param src Source ObjModel to copy
	 * FIXME bad engineering
	 */
	public PeObjectModel(PeObjectModel src)
	{
		this.m_hostPool = new HostPool(src.getHostPool());
		this.m_veePool = new VeePool(src.getVeePool());
		this.m_sitePool = new SitePool(src.getSitePool());
		if (src.getConstraintsMap() != null) {
			this.m_constraintsMap = new ConstraintsMap();
			for (Integer sid : src.getConstraintsMap().keySet())
				this.m_constraintsMap.put(sid, new ArrayList<Constraint>(src.getConstraintsMap().get(sid)));
		}
	}
	
	/** Getter for the site pool.
	 * @return The pool of sites.
	 */
	public SitePool getSitePool() { return this.m_sitePool; }
	
	/** Setter for the site pool.
	 * @param value The pool of sites.
	 */
	public void setSitePool(SitePool value) { this.m_sitePool = value; }
	
	
	/** Getter for the host pool.
	 * @return The pool of hosts.
	 */
	public HostPool getHostPool() { return this.m_hostPool; }
	
	/** Setter for the host pool.
	 * @param value The pool of hosts.
	 */
	public void setHostPool(HostPool value) { this.m_hostPool = value; }

	/** Getter for the VMs to place.
	 * @return The pool of VMs to be placed.
	 */
	public VeePool getVeePool() { return this.m_veePool; }
	
	/** Setter for the VMs to place.
	 * @param value The pool of VMs to be placed.
	 */
	public void setVeePool(VeePool value) { this.m_veePool = value; }

	@Override
	public String toString()
	{
		// Output order is hosts, then VMs, then sites. Null pools are skipped.
		String result = "";
		result += (this.m_hostPool != null) ? this.m_hostPool.toString() : "";
		result += (this.m_veePool != null) ? this.m_veePool.toString() : "";
		result += (this.m_sitePool != null) ? this.m_sitePool.toString() : "";
		return result;
	}
	

	public ConstraintsMap getConstraintsMap() {
		return m_constraintsMap;
	}
	
	public void setConstraintsMap (ConstraintsMap map) {
		m_constraintsMap = map;
	}
	
	/**
	 * Sets the constraint list for the given id.
	 * @param cList constraints
	 * @param sid id the constraints belong to
	 */
	public void addConstraints (List<Constraint> cList, Integer sid) {
		// Replaces any list already stored for sid.
		m_constraintsMap.put(sid, cList);
	}
	
	/**
	 * Appends a constraint to the list of the given id.
	 * @param c constraint
	 * @param sid id the constraint belongs to
	 */
	public void addConstraint (Constraint c, Integer sid) {
		// A list must already be stored for sid, for example through addConstraints.
		m_constraintsMap.get(sid).add(c);
	}

}
