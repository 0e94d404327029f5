package eu.braneto.veem.policyengine.objectmodel;

import java.util.TreeMap;

/**
 * Machines by id, iterated in id order.
 */
public abstract class MachinePool extends TreeMap<Integer, Machine> {

	private static final long serialVersionUID = 1L;

	/**
	 * A new machine of the pool's kind; it is not added to the pool.
	 */
	public abstract Machine createNew(int id);

	public boolean contains(int id) {
		return containsKey(id);
	}

	public void add(Machine machine) {
		put(machine.getId(), machine);
	}

	public void update(Machine machine) {
		put(machine.getId(), machine);
	}

	/**
	 * Built from each machine's text, which holds its capacity and, for a Vee, its placement and
	 * state.
	 */
	public int generateHash() {
		return toString().hashCode();
	}
}
