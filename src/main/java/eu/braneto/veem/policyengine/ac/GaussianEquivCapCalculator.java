package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.warehouse.Reservation;

import java.util.Iterator;

import org.apache.commons.math.special.Erf;
import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * As opposed to the empiric estimate, uses prediction based on normal distribution 
 * for estimating equivalent capacity.
 */
public class GaussianEquivCapCalculator extends EquivalentCapacityCalculator 
	   implements EquivalentCapacityCalculatorIntf {

	/**
	 * Fills the inherited statistics, descriptor and ARL that compute() reads. The no-argument
	 * constructor leaves them unset.
	 */
	public GaussianEquivCapCalculator(SlidingWindowStatistics swStat, 
			double arl,	AdmissionControllerDescriptor acd) {	
		super.setSlidingWindowStatistics(swStat);
		super.setAcd(acd);
		super.setArl(arl);
	}
	
	public GaussianEquivCapCalculator() {}
	
	/**
	 * If any type maps to null statistics, compute() returns at once, and types later in the
	 * iteration keep their previous values.
	 */
	@Override
	/**
	 * Computes equivalent capacity per type as the sum of the mean, the reservation increment
	 * and alpha times the standard deviation. Uses most recently obtained statistics instead of 
	 * computing statistics each time.
	 */
	protected EquivalentCapacity compute() throws org.apache.commons.math.MathException {
		for (Iterator<String> it = swStat.getStatPerType().keySet().iterator() ; it.hasNext(); ) {
			String type = it.next();
			DescriptiveStatistics dStat= swStat.getStatPerType().get(type);
			if (dStat == null) {
				return this.equivCap;
			}
			Reservation r = acd.getReservations().get(type);
			//update most recent value:
			double meanIncr = 0;
			if (r != null) { //if saved reservation not found it means we are checking a new Type
				// The reservation's maximum is added to the mean; the shared statistics stay as
				// they are.
				meanIncr = r.getMaxInstances();
			}
			// Uses the inherited alpha(), not the private alpha(arl) below. For example, mean 100,
			// meanIncr 0, alpha 2 and deviation 1.5 give 103.
			int instanceNum = (int)Math.round(dStat.getMean()+meanIncr+super.alpha()*dStat.getStandardDeviation());
			equivCap.update(type, instanceNum);
		}
		return this.equivCap;
	}
	
	/**
	 * alpha = 1/(1 - erf(2*arl)). For arl 0.5, erf(1.0) is about 0.8427, which gives about 6.36.
	 * If erf rounds to 1.0 the result is positive infinity.
	 */
	private double alpha(double arl) throws org.apache.commons.math.MathException {
		return  Math.pow(1.0-Erf.erf(2*arl),-1.0);	
	}
	
	/**
	 * Prints, per ARL, the rounded value of 100 + alpha(arl)*std for each listed deviation. Only
	 * the private alpha is exercised.
	 */
	public static void main(String[] args) {
		try {
			double[] arl = {0.85, 0.9, 0.95, 0.99};
			double[] std = {0.2, 0.3, 0.4,0.5,0.6,0.7,0.8,0.9,0.9, 1.0, 1.1, 1.2, 1.3,1.4} ;
			int mean=100;
			GaussianEquivCapCalculator calc = new GaussianEquivCapCalculator();
	
			for(int i=0; i<arl.length; i++) {
				System.out.println("ARL="+arl[i]);
				for(int j=0; j<std.length; j++) {
					int instanceNum = (int) Math.round(mean+calc.alpha(arl[i])*std[j]);
					System.out.println(instanceNum);
				}
				System.out.println();
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
