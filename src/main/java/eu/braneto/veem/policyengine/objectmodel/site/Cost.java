/*
 * Holds one double as a virtual cost, stored as given and printed as the bare number by toString.
 */
package eu.braneto.veem.policyengine.objectmodel.site;

public class Cost {

	double cost = 0.0; // value of the virtual cost

	public Cost(double cost) {
		setCost(cost);
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) throws IllegalArgumentException {
		this.cost = cost;
	}

	public String toString() {
		return "" + cost;
	}
}
