/*
 * Defines a multidimensional bin: a capacity vector, a matching consumption vector, a cost
 * function, and immutable and mandatory flags.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public interface BinIntf extends ModelElementIntf{
	public int getNumDimensions();

	public ArrayList<Double> getConstraints();

	public Double getCap(int d) throws IllegalArgumentException;
	
	public void setConstraints(ArrayList<Double> cap) throws IllegalArgumentException;
	
	public CostFunctionIntf getCostFunction();
	
	public void setCostFunction(CostFunctionIntf costFunction) throws IllegalArgumentException;
	
	/**
	 * In Bin, the vector forms throw IllegalArgumentException when the lengths differ, and the
	 * single-dimension forms throw when d is out of range.
	 */
	public void addCapacity(ArrayList<Double> cap) throws IllegalArgumentException;

	public void addCapacity(int d, Double delta) throws IllegalArgumentException;

	public void reduceCapacity(int d, Double delta) throws IllegalArgumentException;

	/**
	 * In Bin, this throws if any dimension would fall below zero, while the per-dimension form
	 * subtracts without that check.
	 */
	public void reduceCapacity(ArrayList<Double> cap) throws IllegalArgumentException;
	
	/**
	 * Sets the flag that isImmutable reports; nothing here clears it.
	 */
	public void immutable();
	
	public boolean isImmutable();

	public ArrayList<Double> getConsumption();
	
	public Double getConsumption(int d) throws IllegalArgumentException;
		
	public void setConsumption(ArrayList<Double> consumed)
			throws IllegalArgumentException;

	public void increaseConsumption(int d, Double delta)
			throws IllegalArgumentException;

	public void increaseConsumption(ArrayList<Double> delta) throws IllegalArgumentException;

	public void reduceConsumption(int d, Double delta)
			throws IllegalArgumentException;

	public void reduceConsumption(ArrayList<Double> delta) throws IllegalArgumentException;
	
	public boolean isMandatory();
	
	/**
	 * Like immutable, a one-way flag.
	 */
	public void mandatory();
}
