/*
 * Base class for equivalent-capacity calculators. Each calculate overload stores the ARL,
 * descriptor and sliding-window statistics it is given, then calls compute. Here compute just
 * returns the shared EquivalentCapacity holder, and subclasses can override it.
 */
package eu.braneto.veem.policyengine.ac;

import org.apache.commons.math.MathException;
import org.apache.commons.math.special.Erf;

public abstract class EquivalentCapacityCalculator implements EquivalentCapacityCalculatorIntf {

	/**
	 * -1 marks the ARL as unset. setArl accepts only values in [0,1], so a negative value comes
	 * only from this initial state.
	 */
	double arl = -1.0;
	EquivalentCapacity equivCap = new EquivalentCapacity();
	
	SlidingWindowStatistics swStat = null;
	AdmissionControllerDescriptor acd = null;
	
	public double getArl() {
		return arl;
	}

	public void setArl(double arl) throws IllegalArgumentException {
		if(arl<0.0 || arl>1.0){
			throw new IllegalArgumentException("ARL should be in [0,1]");
		}
		this.arl = arl;
	}

	

	/**
	 * While no ARL is set, the holder is returned without calling compute.
	 */
	public EquivalentCapacity calculate()  throws MathException {
		if(arl<0.0){
			return equivCap;
		}
			
		return compute();
	}

	public EquivalentCapacity calculate(AdmissionControllerDescriptor acd)  throws IllegalArgumentException,MathException {
		if(arl<0.0){
			return equivCap;
		}
		
		setAcd(acd);
		
		return compute();
	}

	public EquivalentCapacity calculate(double arl,
			AdmissionControllerDescriptor acd) throws IllegalArgumentException,MathException {
		
		setArl(arl);
		setAcd(acd);
		
		//the sliding window must have been set already
		if(swStat==null){
			// Unlike the four-argument overload, this one depends on statistics from an earlier
			// setSlidingWindowStatistics call.
			throw new IllegalArgumentException("NULL sliding window");
		}
		
		return compute();
		
	}

	public EquivalentCapacity calculate(SlidingWindowStatistics swStat, double arl,
			AdmissionControllerDescriptor acd) throws IllegalArgumentException,MathException {
		
		setArl(arl);
		setAcd(acd);
		setSlidingWindowStatistics(swStat);
		
		return compute();
	}
	
	protected EquivalentCapacity compute() throws MathException {
		return equivCap;
	}

	public SlidingWindowStatistics getSlidingWindowStatistics() {
		return swStat;
	}

	public void setSlidingWindowStatistics(SlidingWindowStatistics swStat)throws IllegalArgumentException {
		if(swStat==null) {
			throw new IllegalArgumentException("Null sliding window statistics specified");
		}
		this.swStat = swStat;
	}

	/**
	 * Computes 1/(1 - erf(2*arl)). For example, arl 0 gives 1, and arl 0.25 gives erf(0.5) ≈
	 * 0.5205, so about 2.09. Any MathException from Erf propagates to the caller.
	 */
	protected double alpha() throws MathException {
		return Math.pow(1.0-Erf.erf(2.0 * this.arl),-1.0);
		
	}

	public AdmissionControllerDescriptor getAcd() {
		return acd;
	}

	public void setAcd(AdmissionControllerDescriptor acd)throws IllegalArgumentException {
		
		this.acd = acd;
		
	}

}
