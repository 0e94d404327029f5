package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.Consumption;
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

public class FIFOBalancerOptimizer implements VeeOptimizerIntf {
	
	private PeObjectModel m_objectmodel = null;
	
	
	public PeObjectModel getObjectModel() {
		return m_objectmodel;
	}

	public void setObjectModel(PeObjectModel peObjectModel) throws IllegalArgumentException {
		m_objectmodel = peObjectModel;
	}
	

	/**
	 * Pinned VEEs keep their hosts. Every other VEE is dealt out round-robin, with each host
	 * taking at most one unplaced VEE per pass over the hosts. The outer loop goes on while any
	 * host in a pass took a VEE.
	 */
	public PlacementIntf solveProblem() throws IllegalArgumentException {//TODO: It is assumed that the Hosts and VEEs are ordered according to performance
		Hashtable<SimpleElementIntf, SimpleElementIntf> map = new Hashtable<SimpleElementIntf, SimpleElementIntf>();
		boolean placedSomething =true; //stop if nothing was place in the last round
		PeObjectModel objectmodel = new PeObjectModel(m_objectmodel); //deep copy in order to avoid side-effects and concurrency problems
	
		VeePool vp = objectmodel.getVeePool();
		HostPool hp = objectmodel.getHostPool();

		int hostId = 0;
		Vee vee = null;
		Host host =null;
		Iterator<Integer> itHost = hp.keySet().iterator();
		while(itHost.hasNext()){
			try{
				host = hp.getHost(itHost.next());					
			}catch(NoSuchFieldException exc){
				InfoLogger.getLogger().error("UNABLE TO PLACE HOST! FATAL ERROR");
			}
			host.setPerformances(new Consumption());
		}
				
		//set non movable machines as constraints
		Iterator<Integer> itVee = vp.keySet().iterator();			
		while(itVee.hasNext()){
			try {
				vee = vp.getVee(itVee.next());
			} catch (NoSuchFieldException e) {
				InfoLogger.getLogger().error("Fatal - unable to find Vee");
				throw new IllegalArgumentException("Fatal - unable to find Vee");
			}
			String name = vee.getName();
			//TODO: hard coded non-migratable machines
			if (name.contains("VEEMaster") ||
					name.contains("CI") ||
					name.contains("NETMON") ||
					name.contains("SAPPROXY") ||
					name.contains("Load_Balancer") ||
					name.contains("Database") ||
					name.contains("Monitoring")){
				
				// A pinned VEE reserves its capacity on its current host before any round-robin
				// placement, so later rounds only use what is left.
				try {
					hostId = vee.getPlacement().getId();
					// A pinned VEE with a negative host id is neither mapped nor cleared, so its
					// placement stays non-null and the rounds below skip it.
					if (hostId > -1) {
						host = hp.getHost(hostId);
						InfoLogger.getLogger().error("Confirming non-migratable machine: " + vee.getName());
						map.put(new SimpleElement(vee.getId()), new SimpleElement(hostId));
						host.getCapacity().remove(vee.getCapacity());							
					}						   
                } catch (NoSuchFieldException exc) {
					InfoLogger.getLogger().error("Fatal - unable to find Host");
				} catch (IllegalArgumentException exc) {
					// failed, oversubscribed: the VEE stays on its host
				}			
					
				
			}else {
				// Clearing the placement makes every non-pinned VEE a candidate below, so its
				// current host is discarded rather than kept.
				vee.setPlacement(null);			
				
			}
		}
				
		while(placedSomething){
			itHost = hp.keySet().iterator();
			placedSomething = false;
			while(itHost.hasNext()){
				try{
					host = hp.getHost(itHost.next());
					InfoLogger.getLogger().info("GETTING HOST: "+host);
				}catch(NoSuchFieldException exc){
					InfoLogger.getLogger().error("UNABLE TO PLACE HOST! FATAL ERROR");
				}
				itVee = vp.keySet().iterator();
				while (itVee.hasNext()) {
					try {
						vee = vp.getVee(itVee.next());
					} catch (NoSuchFieldException e) {
						InfoLogger.getLogger().error("Fatal - unable to find Vee");
						throw new IllegalArgumentException("Fatal - unable to find Vee");
					}
					try{
						if (vee.getPlacement() == null){ //try to place it if not placed already						
								// If remove throws IllegalArgumentException, the catch below moves
								// on to the next VEE for this same host.
								host.getCapacity().remove(vee.getCapacity());								
								map.put(new SimpleElement(vee.getId()),
								new SimpleElement(host.getId()));
								placedSomething = true;
								vee.setPlacement(host);
								InfoLogger.getLogger().info("Placed Request: "+vee.getId()+" --> "+host.getId());
								// Stopping after one VEE per host spreads VEEs across the hosts
								// instead of filling the first host.
								break;							
						}
					}catch(IllegalArgumentException exc){}
				}	
				
			}
		}
		// Keys are VEE ids and values are host ids, each wrapped in a new SimpleElement.
		return new BasicPlacement(map);
	}

}
