/*
 * Represents an item as a weight vector with one entry per dimension, plus a profit and a penalty
 * that default to the static DEFAULT_PROFIT and DEFAULT_PENALTY. The constructors and setInd
 * reject negative indexes, except the index-only constructor. Weight lists are stored by
 * reference, and the increase and reduce methods change them in place, element by element.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public class Item extends ModelElement implements ItemIntf{
	
	public static double DEFAULT_PROFIT = 1.0d;
	public static double DEFAULT_PENALTY = 0.0d;
	
	/**
	 * Starts empty, so an item built without weights has 0 dimensions until setWeights is called.
	 */
	ArrayList<Double> weights = new ArrayList<Double>();

	/**
	 * Copied from the statics at construction, so later changes to them affect only new items.
	 */
	Double penalty = DEFAULT_PENALTY;
	Double profit = DEFAULT_PROFIT;

	public Item(int ind, String name, String descr, ArrayList<Double> weights) throws IllegalArgumentException{
		super();
		if (weights==null){
			throw new IllegalArgumentException("List of weights for this item is null");
		}
		if (ind<0){
			throw new IllegalArgumentException("Illegal index for this item");
		}
		this.weights = weights;
		this.ind = ind;
		if (descr!=null)
			this.descr = descr;
		// A null name or descr leaves the superclass value in place.
		if (name!=null)
			this.name = name;
	}
	
	public Item(int ind, String name, ArrayList<Double> weights) throws IllegalArgumentException{
		super();
		if (weights==null){
			throw new IllegalArgumentException("List of weights for this item is null");
		}
		if (ind<0)
		{
			throw new IllegalArgumentException("Illegal index for this item:"+ind);
		}
		if (name!=null)
			this.name = name;
		this.weights = weights;
		this.ind=ind;
	}
	
	public Item(int ind,String name){
		super();
		if (ind<0)
		{
			throw new IllegalArgumentException("Illegal index for this item:"+ind);
		}
		this.ind=ind;
		if (name!=null)
			this.name = name;
	}
	
	/**
	 * Uses the index's decimal text as the name, so 7 gives "7", and takes the index without
	 * checking it.
	 */
	public Item(int ind){
		super();
		this.ind=ind;
		this.name = Integer.toString(ind);
	}

	public int getNumDimensions() {		
		return weights.size();
	}

	/**
	 * There is no range check here, so an out-of-range d throws IndexOutOfBoundsException from the
	 * list.
	 */
	public Double getWeight(int d) {
		return weights.get(d);
	}

	public ArrayList<Double> getWeights(){
		return weights;
	}
	public void setWeight(Double weight, int d) throws IllegalArgumentException {
		if (d<weights.size()&&d>=0)
			weights.set(d, weight);
		else
			throw new IllegalArgumentException("No such dimension:"+d);
	}

	public void setWeights(ArrayList<Double> weights)throws IllegalArgumentException {
		if (weights==null){
			throw new IllegalArgumentException("List of weights for this item is null");
		}
		this.weights = weights;
	}

	public Double getPenalty() {		
		return penalty;
	}

	public Double getProfit() {
		return profit;
	}

	/**
	 * A null argument is ignored and the current penalty kept; setProfit behaves the same way.
	 */
	public void setPenalty(Double penalty) {
		if (penalty==null){
			return;		
		}
		this.penalty = penalty;
	}

	public void setProfit(Double profit) {
		if (profit==null)
			return;
		this.profit = profit;
	}
	
	@Override
	public void setInd(int ind) throws IllegalArgumentException {
		if (ind<0)
		{
			throw new IllegalArgumentException("Illegal index for this item:"+ind);
		}
		this.ind = ind;		
	}
	
	@Override
	public int getInd(){
		return ind;		
	}
	
	public void increaseWeights(ArrayList<Double> weights) throws IllegalArgumentException{	
		if (this.weights.size() != weights.size())
			throw new IllegalArgumentException("Weights dimensions mismatch");
		for (int i = 0; i<this.weights.size();i++){		
			double newCap = this.weights.get(i)+weights.get(i);
			this.weights.set(i, newCap);
		}
	}
	
	/**
	 * Checks each dimension as it goes, so a failure leaves earlier dimensions already reduced:
	 * [3,1] minus [1,2] throws at dimension 1 and leaves [2,1].
	 */
	public void reduceWeights(ArrayList<Double> weights) throws IllegalArgumentException{
		if (this.weights.size() != weights.size())
			throw new IllegalArgumentException("Capacity dimensions mismatch");
		for (int i = 0; i<this.weights.size();i++){		
			double newCap = this.weights.get(i)-weights.get(i);
			if (newCap<0)
				throw new IllegalArgumentException("Cannot reduce capacity to negative values");
			this.weights.set(i, newCap);	
		}
	}
	
	@Override
	public String toString(){
		
		String result = "[ITEM]["+super.toString()+"]:[";
		for (Double w:weights)
			result+=w.toString()+",";
		result+="]\n";
		return result;
	}

}
