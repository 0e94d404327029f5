/*
 * Holds Site machines keyed by id: createNew makes a Site for an id, the copy constructor adds a
 * new Site built from each source entry (a null source leaves the pool empty), and getSite returns
 * a Site or throws NoSuchFieldException.
 */
package eu.braneto.veem.policyengine.objectmodel;

import eu.braneto.veem.policyengine.objectmodel.site.Site;

import java.util.Iterator;

public class SitePool extends MachinePool {

	private static final long serialVersionUID = 1L;
	
	@Override
	public Machine createNew (int id) {
		return new Site(id);
	}
	
	public SitePool() { super(); }
	
	public SitePool(SitePool src)
	{
		super();
		if (src != null)
		{
			Iterator<Integer> it = src.keySet().iterator();
			while (it.hasNext())
			{
				this.add(new Site((Site)src.get(it.next())));
			}
		}
	}
	
	public Site getSite(int id) throws NoSuchFieldException {
		if (this.contains(id)) 
			return (Site)this.get(id); 
		else
			throw new NoSuchFieldException("Site id not found inside Pool: "+id);
	}
	
	
}
