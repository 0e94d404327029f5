/*
 * Contract for equivalent-capacity calculators. It has setters and getters for the ARL,
 * sliding-window statistics and descriptor, plus calculate overloads that take none, some or all
 * of these inputs before producing an EquivalentCapacity.
 */
package eu.braneto.veem.policyengine.ac;

import org.apache.commons.math.MathException;

public interface EquivalentCapacityCalculatorIntf {
	
	public void setArl(double arl)  throws IllegalArgumentException;
	public double getArl();
	
	public void setSlidingWindowStatistics(SlidingWindowStatistics swStat)  throws IllegalArgumentException;
	public SlidingWindowStatistics getSlidingWindowStatistics();
	
	
	public void setAcd(AdmissionControllerDescriptor acd) throws IllegalArgumentException;
	public AdmissionControllerDescriptor getAcd();
	
	
	/**
	 * Uses the inputs already set. The abstract base returns its holder without computing while no
	 * ARL is set.
	 */
	public EquivalentCapacity calculate()  throws MathException;
	
	public EquivalentCapacity calculate(AdmissionControllerDescriptor acd)  throws IllegalArgumentException,MathException;
	
	public EquivalentCapacity calculate(double arl, AdmissionControllerDescriptor acd) throws IllegalArgumentException,MathException;

	public EquivalentCapacity calculate(SlidingWindowStatistics swStat, double arl, AdmissionControllerDescriptor acd) throws IllegalArgumentException,MathException;
	


}
