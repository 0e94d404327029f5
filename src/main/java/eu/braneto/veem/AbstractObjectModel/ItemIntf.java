/*
 * Defines an item as a weight vector with one entry per dimension, plus a profit, a penalty and an
 * index.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public interface ItemIntf extends ModelElementIntf {


	public int getNumDimensions();

	public ArrayList<Double> getWeights();

	public void setWeights(ArrayList<Double> weights) throws IllegalArgumentException;

	public Double getWeight(int d);

	public void setWeight(Double weight, int d) throws IllegalArgumentException;

	public void setProfit(Double profit);

	public Double getProfit();

	public Double getPenalty();

	public void setPenalty(Double penalty);

	public int getInd();

	public void setInd(int ind) throws IllegalArgumentException;
	
	/**
	 * In Item both throw on a length mismatch, and reduceWeights also throws on a negative result.
	 */
	public void increaseWeights(ArrayList<Double> weights);
	
	public void reduceWeights(ArrayList<Double> weights);
}
