/*
 * Keeps bins in a ModelElementPool and sums their capacities per dimension or finds the smallest
 * capacity in one dimension. Both take the dimension count from one bin and expect every other bin
 * to match it.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public class BinPool extends ModelElementPool<BinIntf>{

	private static final long serialVersionUID = 8180702899801120939L;

	public BinPool(int id, String name) throws IllegalArgumentException {
		super();
		setInd(id);
		setName(name);
	}
	
	public BinIntf getBin(int id){
		return super.get(id);
	}

	public BinIntf getBin(String name){
		return super.get(name);
	}

	
	@Override
	public void add(BinIntf bin) { 
		super.add(bin);			
	}
	
	@Override
	public BinIntf remove(String name) {
		return (BinIntf) super.remove(name);
	}
	
	@Override
	public BinIntf remove(int id) {
		return super.remove(Integer.valueOf(id));
	}
	
	@Override
	public void update(BinIntf bin) { 
		// Adds the bin only when its index is absent; a bin already present is left as it was, not
		// replaced.
		if (!super.contains(bin.getInd()))
		add(bin);			
	}
	
	public ArrayList<Double> getTotalCapacity(){
		//Create a temporary bin to hold the sum of all the bin capacities
		ArrayList<Double> result = new ArrayList<Double>();
		
		// Without an entry for key 0 the result is an empty list; bin 0 fixes the length of the
		// sum.
		if (!super.contains(0))
			return result;
		int d = super.get(0).getNumDimensions();
		for (int i = 0; i<d;i++)
			result.add(i, 0.0);
		
		// A scratch bin with zeroed constraints reuses addCapacity, which throws if a bin's length
		// differs; for example, bins [4,2] and [1,3] give [5,5].
		BinIntf resultBin = new Bin(0,"temporary");
		resultBin.setConstraints(result);
		
		//For each bin in the pool, increase the capacity
		for (Integer i:super.keySet())
		{	
			BinIntf bin = super.get(i);
			resultBin.addCapacity(bin.getConstraints());
		}
		return resultBin.getConstraints();
	}
	
	@Override
	public String toString(){
		String result="{BIN POOL "+ super.ind + "}:\n";
		ArrayList<BinIntf> entries=super.asArrayList();
		for (BinIntf e:entries){
			// Every entry must be a Bin, since each one is cast.
			result+=((Bin)e).toString()+"\n";
		}
		
		return result;
	}
	
	public double getMin(int d)throws IllegalArgumentException{
		// An empty pool gives 0 dimensions, so every d throws; otherwise, capacities 4, 2 and 3 in
		// dimension d give 2.
		int dims = super.isEmpty() ? 0 : super.asArrayList().get(0).getNumDimensions();
		if (d<dims && d>=0){
			double min = super.asArrayList().get(0).getCap(d);
			for (BinIntf bin : super.asArrayList()){
				double cand = bin.getCap(d);
				if (cand<min)
					min = cand;
			}
			return min; 
		}
		else
			throw new IllegalArgumentException("index should be in the interval (0,"+dims+")");
	}
	
	
	
}
