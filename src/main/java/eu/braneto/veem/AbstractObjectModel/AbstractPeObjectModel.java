/*
 * Stores the bin pools and item pools of one model as entries of a single ModelElementPool,
 * alongside a Placement. Both pool kinds share one key space, so the typed getters cast whatever
 * entry they find. Calling getBinPool with the id of an item pool throws ClassCastException.
 * Adding, updating and removing pools delegate to the superclass.
 */
package eu.braneto.veem.AbstractObjectModel;

public class AbstractPeObjectModel extends ModelElementPool<ModelElementPool>{

	/**
	 * Starts as a new Placement, so getPlacement is non-null until setPlacement is given null.
	 */
	Placement placement = new Placement();
	
	private static final long serialVersionUID = 4116152240635870708L;
	public AbstractPeObjectModel(int id,String name) throws IllegalArgumentException{
		super();
		super.setInd(id);
		super.setName(name);
	}
	
	public AbstractPeObjectModel(int id,String name,String descr) throws IllegalArgumentException{
		super();
		super.setInd(id);
		super.setName(name);
		super.setDescr(descr);
	}
	public BinPool getBinPool(int id){
		return (BinPool) super.get(id);
	}
	
	public BinPool getBinPool(String name){
		return (BinPool) super.get(name);
	}
	
	public ItemPool getItemPool(int id){
		return (ItemPool) super.get(id);
	}
	
	public ItemPool getItemPool(String name){
		return (ItemPool) super.get(name);
	}

	public void addBinPool(BinPool binPool) { 
		super.add(binPool);			
	}
	
	
	public void addItemPool(ItemPool itemPool) { 
		super.add(itemPool);			
	}
	
	public ModelElementPool removePool(String name) { 
		return (ModelElementPool) super.remove(name);			
	}
	
	public void updateItemPool(ItemPool itemPool) { 
		super.update(itemPool);			
	}
	
	public void updateBinPool(BinPool binPool) { 
		super.update(binPool);			
	}
	
	@Override
	public String toString(){
		String result="";
		// Joins each pool's text, one per line, in key set order.
		for (Integer i:super.keySet()){
			result += super.get(i.intValue()).toString() + "\n";
		}
		return result;
	}

	public Placement getPlacement() {
		return placement;
	}

	public void setPlacement(Placement placement) {
		this.placement = placement;
	}
	
}
