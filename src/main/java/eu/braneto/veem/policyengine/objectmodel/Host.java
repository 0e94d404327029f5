package eu.braneto.veem.policyengine.objectmodel;

/**
 * A physical server of the local site.
 */
public class Host extends Machine {

	public Host(int id) {
		super(new Capacity(null, null, null, null), new Consumption(), id, null, null);
	}

	/**
	 * The copy gets its own Capacity and Consumption.
	 */
	public Host(Host src) {
		super(src.m_capacity != null ? new Capacity(src.m_capacity) : null,
				src.m_performances != null ? new Consumption(src.m_performances) : null,
				src.m_id, src.m_name, src.m_descr);
	}
}
