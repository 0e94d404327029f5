package eu.braneto.veem.policyengine.objectmodel;

/**
 * Memory, cpu, bandwidth and disk of a machine; null means not set. A negative value is refused
 * with IllegalArgumentException.
 */
public class Capacity {

	private Integer memory;
	private Integer cpu;
	private Integer bandwidth;
	private Integer disk;

	public Capacity(Integer memory, Integer cpu, Integer bandwidth, Integer disk) {
		setMemory(memory);
		setCpu(cpu);
		setBandwidth(bandwidth);
		setDisk(disk);
	}

	public Capacity(Capacity src) {
		this(src.memory, src.cpu, src.bandwidth, src.disk);
	}

	private static Integer check(Integer value, String what) {
		if (value != null && value < 0)
			throw new IllegalArgumentException("Negative " + what + ": " + value);
		return value;
	}

	/**
	 * Takes need off this capacity. When any part does not fit, nothing is taken and
	 * IllegalArgumentException is thrown. A part that is not set on either side is skipped.
	 */
	public void remove(Capacity need) throws IllegalArgumentException {
		Capacity left = new Capacity(minus(memory, need.memory), minus(cpu, need.cpu),
				minus(bandwidth, need.bandwidth), minus(disk, need.disk));
		memory = left.memory;
		cpu = left.cpu;
		bandwidth = left.bandwidth;
		disk = left.disk;
	}

	private static Integer minus(Integer have, Integer need) {
		return (have == null || need == null) ? have : Integer.valueOf(have - need);
	}

	public Integer getMemory() { return memory; }
	public void setMemory(Integer memory) { this.memory = check(memory, "memory"); }
	public Integer getCpu() { return cpu; }
	public void setCpu(Integer cpu) { this.cpu = check(cpu, "cpu"); }
	public Integer getBandwidth() { return bandwidth; }
	public void setBandwidth(Integer bandwidth) { this.bandwidth = check(bandwidth, "bandwidth"); }
	public Integer getDisk() { return disk; }
	public void setDisk(Integer disk) { this.disk = check(disk, "disk"); }

	@Override
	public String toString() {
		return "Mem=" + memory + " Cpu=" + cpu + " Bw=" + bandwidth + " Disk=" + disk;
	}
}
