/*
 * Keeps items in a ModelElementPool and sums their weights per dimension or finds the smallest
 * weight in one dimension. Both take the dimension count from one item and expect the rest to
 * match it.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public class ItemPool extends ModelElementPool<ItemIntf>{


	private static final long serialVersionUID = -1535664569828582379L;

	public ItemPool(int id, String name) throws IllegalArgumentException {
		super();
		setInd(id);
		setName(name);
	}
	
	public ItemIntf getItem(int id){
		return super.get(id);
	}

	public ItemIntf getItem(String name){
		return super.get(name);
	}
	
	@Override
	public void add(ItemIntf item) { 
		super.add(item);			
	}
	
	@Override
	public ItemIntf remove(String name) { 
		return (ItemIntf) super.remove(name);			
	}	
	
	@Override
	public ItemIntf remove(int id) { 
		return super.remove(Integer.valueOf(id));			
	}
		
	@Override
	public void update(ItemIntf bin) { 
		// Adds the item only if its index is absent; an existing entry is kept.
		if (!super.contains(bin.getInd()))
		add(bin);			
	}
	
	public ArrayList<Double>getTotalWeight(){

		//Create a temporary item to hold the overall weight
		ArrayList<Double> result = new ArrayList<Double>();		

		// Returns an empty list when contains(0) is false; item 0 sets the length of the sum.
		if (!super.contains(0))
			return result;
		int d = super.get(0).getNumDimensions();
		//Initialize the sum with zeros
		for (int i = 0; i<d;i++)
			result.add(i, 0.0);
		
		// A scratch item carries the running sum through increaseWeights, which throws on a length
		// mismatch; for example, weights [2,1] and [3,4] give [5,5].
		ItemIntf resultBin = new Item(0,"temporary");
		resultBin.setWeights(result);
		
		//For each item in the pool, add its weights
		for (Integer i:super.keySet())
		{	
			ItemIntf bin = super.get(i);
			resultBin.increaseWeights(bin.getWeights());
		}
		return resultBin.getWeights();
	}

	public double getMin(int d)throws IllegalArgumentException{
		// An empty pool yields 0 dimensions, so any d throws.
		int dims = super.isEmpty() ? 0 : super.asArrayList().get(0).getNumDimensions();
		if (d<dims && d>=0){
			double min = super.asArrayList().get(0).getWeight(d);
			for (ItemIntf item : super.asArrayList()){
				double cand = item.getWeight(d);
				if (cand<min)
					min = cand;
			}
			return min; 
		}
		else
			throw new IllegalArgumentException("index should be in the interval (0,"+dims+")");
	}
	
	@Override
	public String toString(){
		String result="{ITEM POOL "+ super.ind + "}:\n";
		ArrayList<ItemIntf> entries=super.asArrayList();
		for (ItemIntf e:entries){
			// Each entry is cast to Item.
			result+=((Item)e).toString()+"\n";
		}
		
		return result;
	}
	
}
