package eu.braneto.veem.policyengine.objectmodel;

import java.util.Iterator;

public class VeePool extends MachinePool {

	private static final long serialVersionUID = 1L;
	
	@Override
	public Machine createNew (int id) {
		return new Vee(id);
	}
	
	/**
	 * Copy-constructor which copies each Vee of the source pool
	 * @param src pool to copy, may be null
	 */
	public VeePool(VeePool src)
	{
		super();
		if (src != null)
		{
			Iterator<Integer> it = src.keySet().iterator();
			while (it.hasNext())
			{
				// Each entry must be a Vee, or the cast throws ClassCastException. The copy shares
				// its placement Machine with the source.
				this.add(new Vee((Vee)src.get(it.next())));
			}
		}
	}
	
	public VeePool() {
		super();
	}
	
	/**
	 * An absent id throws NoSuchFieldException instead of returning null.
	 */
	public Vee getVee(int id) throws NoSuchFieldException {
		if (this.contains(id)) 
			return (Vee)this.get(id); 
		else
			throw new NoSuchFieldException("Vee id not found inside Pool: "+id);
	}
	
}
