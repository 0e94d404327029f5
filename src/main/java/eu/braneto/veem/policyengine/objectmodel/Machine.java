package eu.braneto.veem.policyengine.objectmodel;

/**
 * Base of every element of the object model (Vee, Host, Site): an id, a name, a description,
 * what the machine offers or needs (capacity) and what it uses (performances).
 */
public class Machine {

	protected Capacity m_capacity;
	protected Consumption m_performances;
	protected Integer m_id;
	protected String m_name;
	protected String m_descr;

	public Machine(Capacity capacity, Consumption performances, Integer id, String name, String descr) {
		m_capacity = capacity;
		m_performances = performances;
		m_id = id;
		m_name = name;
		m_descr = descr;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		m_id = id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDescr() {
		return m_descr;
	}

	public Capacity getCapacity() {
		return m_capacity;
	}

	public void setCapacity(Capacity capacity) {
		m_capacity = capacity;
	}

	public Consumption getPerformances() {
		return m_performances;
	}

	public void setPerformances(Consumption performances) {
		m_performances = performances;
	}

	@Override
	public String toString() {
		return " Id=" + m_id + ", '" + getName() + "' (" + m_capacity + ")";
	}
}
