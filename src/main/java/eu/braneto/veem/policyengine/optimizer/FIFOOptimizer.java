/*
 * Places VEEs on hosts first-fit, working on a copy of the model given to setObjectModel, which
 * must be called before solveProblem. VEEs that already have a placement are recorded at their
 * current host, and that host's capacity is reduced by theirs, so later VEEs see only what
 * remains. Each VEE without a placement then tries the hosts in key-set order and takes the first
 * one whose capacity removal does not throw. The map from VEE id to host id is returned wrapped in
 * a BasicPlacement.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SimpleElement;
import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.Hashtable;
import java.util.Iterator;

public class FIFOOptimizer implements VeeOptimizerIntf {
	
	private PeObjectModel m_objectmodel = null;
	
	public PeObjectModel getObjectModel() {
		return m_objectmodel;
	}
	public void setObjectModel(PeObjectModel peObjectModel) throws IllegalArgumentException {
		m_objectmodel = peObjectModel;
	}
	
	public PlacementIntf solveProblem() throws IllegalArgumentException {//TODO: It is assumed that the Hosts and VEEs are ordered by core and memory capacity
		Hashtable<SimpleElementIntf, SimpleElementIntf> map = new Hashtable<SimpleElementIntf, SimpleElementIntf>();
		PeObjectModel objectmodel = new PeObjectModel(m_objectmodel); //deep copy in order to avoid side-effects and concurrency problems
	
		VeePool vp = objectmodel.getVeePool();
		HostPool hp = objectmodel.getHostPool();

		VeePool vpextra = new VeePool();

		int hostId = 0;
		Vee vee = null;
		Host host =null;
		
		//copy all the previously placed VEEs to the new placement solution
		Iterator<Integer> itVee = vp.keySet().iterator();			
		while(itVee.hasNext()){
			try {
				vee = vp.getVee(itVee.next());
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException("Fatal - unable to find Vee");
			}
			// A placed VEE is kept in the map at its current host even when that host is not in
			// the pool or is already full.
			if (vee.getPlacement()!=null){
				hostId = vee.getPlacement().getId(); 
				host = (Host) hp.get(hostId);
				map.put(new SimpleElement(vee.getId()), new SimpleElement(hostId));
				if (host!=null){
					try {
					// An IllegalArgumentException here means the host is oversubscribed, and the
					// VEE stays mapped there.
					host.getCapacity().remove(vee.getCapacity());
					}catch (IllegalArgumentException exc){
						//failed, oversubscribed
					}					
				}
			}				
		}

		Iterator<Integer> itVee1 = vpextra.keySet().iterator();
		while (itVee1.hasNext()) {
			boolean thisplaced = false;
			try {
				vee = vp.getVee(itVee1.next());
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException("Fatal - unable to find Vee");
			}
			Iterator<Integer> itHost = hp.keySet().iterator();

			while (itHost.hasNext()) {
				try {
					host = hp.getHost(itHost.next());
					host.getCapacity().remove(vee.getCapacity());
					InfoLogger.getLogger().info(" No exception raised - place vee and break cycle for: "+ vee.getId());
					map.put(new SimpleElement(vee.getId()), new SimpleElement(host.getId()));						
					thisplaced = true;
					
					break;
				} catch (NoSuchFieldException e) {
					throw new IllegalArgumentException(
							"Fatal - unable to find Host");
				} catch (IllegalArgumentException exc) {
					// failed to place
				}
			}
			if (!thisplaced) {
				InfoLogger.getLogger().warn("[when is this happening?] Unable to find placement for VEE: " + vee);
			}
		}
		
		//Try to place any VEEs that are not yet placed
		itVee1 = vp.keySet().iterator();
		while (itVee1.hasNext()) {
			boolean thisplaced = false;
			try {
				vee = vp.getVee(itVee1.next());
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException("Fatal - unable to find Vee");
			}
			// Only VEEs with no placement are tried, so the VEEs recorded in the first pass are
			// skipped here.
			if (vee.getPlacement()==null){
				Iterator<Integer> itHost = hp.keySet().iterator();
				
				while (itHost.hasNext()) {
					try {
						host = hp.getHost(itHost.next());
						// remove throws IllegalArgumentException when the VEE does not fit, which
						// moves on to the next host. For example, with hosts A then B and room on
						// A for one such VEE, the first unplaced VEE goes to A and the second to
						// B.
						host.getCapacity().remove(vee.getCapacity());
						InfoLogger.getLogger().warn("put VEE: "+ vee.getId()+" into "+host.getId());
						map.put(new SimpleElement(vee.getId()), new SimpleElement(host.getId()));						
						thisplaced = true;
						break;
					} catch (NoSuchFieldException e) {
						throw new IllegalArgumentException("Fatal - unable to find Host");
					} catch (IllegalArgumentException exc) {
						// failed to place						
					}
				}
				// A VEE that fits on no host gets no map entry, which PolicyChainOptimizer detects
				// by comparing the map size with the pool size.
				if (!thisplaced) {
					InfoLogger.getLogger().warn("Not enough resources for placing: " + vee);
				}				
				
			}				
		}
						
		return new BasicPlacement(map);
	}
	
}
