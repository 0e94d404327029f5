package eu.braneto.veem.policyengine.ac;

import java.util.Iterator;

import org.apache.commons.math.MathException;
import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Computes equivalent capacity as percentiles of the measured distribution - simple percentile analysis.
 * Reservation is disregarded
 */
public class PercentileAnalysisEquivCapCalculator extends EquivalentCapacityCalculator implements
		EquivalentCapacityCalculatorIntf {

	/**
	 * Reservations are not consulted here; each type's value comes only from its measured samples.
	 */
	@Override
	/**
	 * ARL in this class stands for Acceptable Rejection Level; 
	 * the percentile taken is 1-arl
	 */
	protected EquivalentCapacity compute() throws MathException {
		for (Iterator<String> it = swStat.getStatPerType().keySet().iterator() ; it.hasNext(); ) {
			String type = it.next();
			DescriptiveStatistics dStat= swStat.getStatPerType().get(type);
			// getPercentile takes p on a 0-100 scale, so arl 0.05 asks for the 95th percentile.
			// An arl of 1 gives p = 0, which getPercentile rejects.
			int instanceNum = (int)Math.round(dStat.getPercentile(100.0*(1.0-arl)));
			equivCap.update(type, instanceNum);
		}
		return this.equivCap;
	}
}
