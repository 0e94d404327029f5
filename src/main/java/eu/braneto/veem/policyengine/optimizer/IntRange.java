package eu.braneto.veem.policyengine.optimizer;

/**
 * Integer bounds of a variable.
 */
public class IntRange {
	public int lb;
	public int ub;

	public IntRange(int lb, int ub) {
		this.lb = lb;
		this.ub = ub;
	}
}
