package eu.braneto.veem.policyengine.objectmodel;

public class HostPool extends MachinePool {

	private static final long serialVersionUID = 1L;

	@Override
	public Machine createNew(int id) {
		return new Host(id);
	}

	public HostPool() {
		super();
	}

	/**
	 * Copies each Host of the source pool; a null source gives an empty pool.
	 */
	public HostPool(HostPool src) {
		super();
		if (src != null) {
			for (Machine host : src.values()) {
				this.add(new Host((Host) host));
			}
		}
	}

	/**
	 * An absent id throws NoSuchFieldException instead of returning null.
	 */
	public Host getHost(int id) throws NoSuchFieldException {
		if (this.contains(id))
			return (Host) this.get(id);
		else
			throw new NoSuchFieldException("Host id not found inside Pool: " + id);
	}
}
