/*
 * Assigns the VEEs of a copied model to sites, treating an IllegalArgumentException from
 * Site.place as a refusal. Re-registering existing VEEs and making new placements act on the same
 * Site objects, so a site already holding VEEs may refuse new ones. The returned map holds only
 * the VEEs placed in this call, keyed by VEE id with the site id as value.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SimpleElement;
import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.objectmodel.SitePool;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.objectmodel.site.Site;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.Hashtable;
import java.util.Iterator;

public class FIFORemoteOptimizer implements VeeOptimizerIntf {
	
	private PeObjectModel m_objectmodel = null;
	
	public PeObjectModel getObjectModel() {
		return m_objectmodel;
	}

	public void setObjectModel(PeObjectModel peObjectModel) throws IllegalArgumentException {
		m_objectmodel = peObjectModel;
	}
	
	/**
	 * Places VEEs on sites. VEEs that are already placed are first placed again on their own site,
	 * then each unplaced VEE, or one with a negative placement id, goes to the first site that
	 * accepts it.
	 */
	public PlacementIntf solveProblem() throws IllegalArgumentException {
		Hashtable<SimpleElementIntf, SimpleElementIntf> map = new Hashtable<SimpleElementIntf, SimpleElementIntf>();
		PeObjectModel objectmodel = new PeObjectModel(m_objectmodel); //deep copy in order to avoid side-effects and concurrency problems
	
		VeePool vp = objectmodel.getVeePool();
		SitePool sp= objectmodel.getSitePool();

		Vee vee = null;
		Site site =null;
		
		// With no site pool, or an empty one, both passes are skipped and an empty placement is
		// returned.
		if(sp!= null && sp.size()>0){
			Iterator<Integer> itVee = vp.keySet().iterator();			
			while(itVee.hasNext()){
				try {
					vee = vp.getVee(itVee.next());
					if (vee.isPlaced())
						sp.getSite(vee.getPlacement().getId()).place(vee);
				} catch (NoSuchFieldException e) {
					// A missing VEE, or a placement id with no matching site, ends here, and the
					// VEE is only logged.
					InfoLogger.getLogger().error("Fatal - unable to find Vee");					
				}
				
			}
		}

		if(sp!= null && sp.size()>0){
			Iterator<Integer> itVee = vp.keySet().iterator();			
			while(itVee.hasNext()){
				try {
					vee = vp.getVee(itVee.next());
				} catch (NoSuchFieldException e) {
					InfoLogger.getLogger().error("Fatal - unable to find Vee");					
				}
				// A negative placement id is treated like no placement, so such a VEE is offered
				// to the sites again.
				if (!vee.isPlaced() || vee.getPlacement().getId()<0){
					Iterator<Integer> itSite = sp.keySet().iterator();

					while (itSite.hasNext()) {
						try {
							site = sp.getSite(itSite.next());
							site.place(vee);
							// This is reached only when place did not throw. The break ends the
							// offer at the first accepting site, and a VEE that every site refuses
							// gets no map entry.
							map.put(new SimpleElement(vee.getId()), new SimpleElement(site.getId()));						
							break;
						} catch (NoSuchFieldException e) {
							InfoLogger.getLogger().error("Fatal - unable to find Site");
							throw new IllegalArgumentException("Fatal - unable to find Host: "+e.getMessage());
						} catch (IllegalArgumentException exc) {
							// failed to place
						}
					}					
				}
					
			}
		}
		
		return new BasicPlacement(map);
	}
	
}
