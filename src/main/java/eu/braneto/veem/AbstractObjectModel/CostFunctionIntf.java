/*
 * Maps a value to a cost; every Bin holds one.
 */
package eu.braneto.veem.AbstractObjectModel;

public interface CostFunctionIntf {

	public double cost(double value);
	
}
