/*
 * Runs placement in two stages over copies of the model: a local optimizer places VEEs on hosts,
 * then a remote optimizer places what is left on sites. Each stage gets a copy trimmed by
 * purifyPool, with the other machine pool emptied. The remote stage runs only when federation is
 * not disabled in Configuration and the local map covers fewer VEEs than the model holds. Its
 * entries are then merged into the local result.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.MachinePool;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.objectmodel.SitePool;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.Hashtable;
import java.util.Iterator;

public class PolicyChainOptimizer implements VeeOptimizerIntf {
	
	private PeObjectModel objectmodel = null;
	/**
	 * Index 0 holds the local optimizer and index 1 the remote one, and a null entry makes
	 * solveProblem skip that stage.
	 */
	private VeeOptimizerIntf[] chain = new VeeOptimizerIntf[2];
	
	public PolicyChainOptimizer(VeeOptimizerIntf local, VeeOptimizerIntf remote){
		chain = new VeeOptimizerIntf[]{local, remote};
	}
	
	public PeObjectModel getObjectModel() {
		return objectmodel;
	}

	public void setObjectModel(PeObjectModel peObjectModel) throws IllegalArgumentException {
		objectmodel = peObjectModel;
	}
	
	public void setLocalPolicy(VeeOptimizerIntf localPolicy){
		chain[0]=localPolicy;
	}
	
	public void setRemotePolicy(VeeOptimizerIntf remotePolicy){
		chain[1]=remotePolicy;
	}
	
	public VeeOptimizerIntf getLocalPolicy(VeeOptimizerIntf localPolicy){
		return chain[0];
	}
	
	public VeeOptimizerIntf getRemotePolicy(VeeOptimizerIntf remotePolicy){
		return chain[1];
	}
	
	//keep non-placed VEEs and VEEs placed within the given pool
	private VeePool purifyPool(VeePool vp, MachinePool mp){
		// Membership is tested by using the placement id as a key of mp. With host keys 1 and 2, a
		// VEE on host 2 or an unplaced VEE is kept, and one on site 7 is dropped.
		VeePool result = new VeePool();
		Vee vee=null;
		Iterator<Integer> itVee = vp.keySet().iterator();
		while(itVee.hasNext()){
			try {
				vee = vp.getVee(itVee.next());
				
				if (vee.isPlaced()){
					if (mp.containsKey(vee.getPlacement().getId())){
						result.add(vee);
					}					
				}else{
					result.add(vee);
				}

			}catch (NoSuchFieldException exc){
				InfoLogger.getLogger().error("ERROR - unable to get VEE" + vee);
			}
		}
		
		InfoLogger.getLogger().error("Purified pool: " + result);
		return result;
	}
	
	public PlacementIntf solveProblem() throws IllegalArgumentException {
		PlacementIntf result = new BasicPlacement(new Hashtable<SimpleElementIntf, SimpleElementIntf>());
		PlacementIntf remoteresult = null;
		
		if (objectmodel==null) throw new IllegalArgumentException("Unable to solve placement problem with a NULL object model");
		
		PeObjectModel tmpobjectmodel = new PeObjectModel(objectmodel);
		// Emptying the site pool and purifying against the hosts leaves the local stage only
		// unplaced VEEs and VEEs already on hosts.
		tmpobjectmodel.setSitePool(new SitePool());
		tmpobjectmodel.setVeePool(purifyPool(tmpobjectmodel.getVeePool(),tmpobjectmodel.getHostPool()));
		
		VeeOptimizerIntf localoptimizer = chain[0];
		VeeOptimizerIntf remoteoptimizer = chain[1];
		
		//check if the user selected local placement as disabled
		if (Configuration.getLocalLevel().equals("disabled")){
			InfoLogger.getLogger().info("Skipping local placement: optimization disabled by user");		
		}else{
			if (localoptimizer!=null){
				InfoLogger.getLogger().info("Local Placement: "+localoptimizer.toString());
				localoptimizer.setObjectModel(tmpobjectmodel);
				result = localoptimizer.solveProblem();
			}else{
				InfoLogger.getLogger().warn("no Local Placement set - skipping step");	
			}	
		}
		
		//check if the user disabled federation
		if (Configuration.getFederationLevel().equals("disabled")){
			InfoLogger.getLogger().info("Skipping remote placement: Federation disabled by user");
			
			// Returns an empty placement if the local step was skipped.
			return result;
		} else if (result.getPlacement().size()==objectmodel.getVeePool().size()){
			InfoLogger.getLogger().info("Skipping Remote Placement: all VEEs are placed");			
			return result;
		}else{
			//prepare input for remote placement optimizer
			//remove local info from Vees
			tmpobjectmodel = new PeObjectModel(objectmodel);
			
			//set the placed VEEs as placed at the same physical machines
			Iterator<SimpleElementIntf> it = result.getPlacement().keySet().iterator();				
			while(it.hasNext()){
				SimpleElementIntf vee = it.next();
				SimpleElementIntf dest = result.getPlacement().get(vee);					
				//use the local index rather than the global id
				int veeId = vee.getInd();
				int hostId = dest.getInd();
				Vee tmpvee = (Vee)tmpobjectmodel.getVeePool().get(veeId);
				// The host comes from the original model's host pool, and marking the VEE placed
				// there lets the purify step below treat it as placed.
				tmpvee.setPlacement((Host)objectmodel.getHostPool().get(hostId));
			}
			
			tmpobjectmodel.setHostPool(new HostPool());				
			// Purifying against the site pool keeps unplaced VEEs and those already on a site. A
			// VEE given a host above is dropped unless its host id is also a site key.
			tmpobjectmodel.setVeePool(purifyPool(tmpobjectmodel.getVeePool(),tmpobjectmodel.getSitePool()));
			
			//check there are VEEs to be placed
			if (tmpobjectmodel.getVeePool().size()==0){
				InfoLogger.getLogger().info("Skipping Remote Placement: all VEEs are placed");
				
				return result;
			}else if (tmpobjectmodel.getSitePool()==null || tmpobjectmodel.getSitePool().size()==0){
				InfoLogger.getLogger().error("Skipping Remote Placement: No sites available");
				
				return result;
			}else{
				if (remoteoptimizer!=null){
					InfoLogger.getLogger().info("Remote Placement: "+remoteoptimizer.toString());
					remoteoptimizer.setObjectModel(tmpobjectmodel);
					remoteresult = remoteoptimizer.solveProblem();					
				}else{
					InfoLogger.getLogger().warn("no Remote Placement set - skipping step");	
				}
				
				//merge results
				if (remoteresult!=null){
					it = remoteresult.getPlacement().keySet().iterator();				
					while(it.hasNext()){
						SimpleElementIntf vee = it.next();
						SimpleElementIntf dest = remoteresult.getPlacement().get(vee);
						
						result.getPlacement().put(vee, dest);
					}
				}
			}
		}
			
		return result;
	}
	
}
