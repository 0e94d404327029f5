/*
 * Cost function that returns a fixed cost whatever its argument, 0 unless set by the constructor,
 * the setter or the static default.
 */
package eu.braneto.veem.AbstractObjectModel;

public class ConstantPlacementCost implements CostFunctionIntf{
	
	public static double DEFAULT_VALUE = 0;	
	/**
	 * Read from DEFAULT_VALUE only at construction.
	 */
	double cost = ConstantPlacementCost.DEFAULT_VALUE;
	
	public ConstantPlacementCost(){}
	
	public ConstantPlacementCost(double cost){
		this.cost = cost;
	}
	
	public double cost(double value) {
		return cost;
	}
	public static double getDEFAULT_VALUE() {
		return DEFAULT_VALUE;
	}
	public static void setDEFAULT_VALUE(double default_value) {
		DEFAULT_VALUE = default_value;
	}
	public double getCost() {
		return cost;
	}
	public void setCost(double cost) {
		this.cost = cost;
	}

	
}
