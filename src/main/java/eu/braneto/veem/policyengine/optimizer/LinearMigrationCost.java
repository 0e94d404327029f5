/*
 * Gives a migration cost as a straight line of the value; with slope 2 and intercept 5, a value of
 * 3 costs 11.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.CostFunctionIntf;

/**
 * A migration cost growing linearly: slope * value + intercept.
 */
public class LinearMigrationCost implements CostFunctionIntf {
	private double slope;
	private double intercept;

	public LinearMigrationCost(double slope, double intercept) {
		this.slope = slope;
		this.intercept = intercept;
	}

	public double cost(double value) {
		return slope * value + intercept;
	}
}
