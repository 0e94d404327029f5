/*
 * Holds the memory, cpu, bandwidth and disk a machine uses as plain ints that start at zero; the
 * copy constructor takes all four values.
 */
package eu.braneto.veem.policyengine.objectmodel;

/**
 * What a machine uses: memory, cpu, bandwidth and disk.
 */
public class Consumption {

	private int memory;
	private int cpu;
	private int bandwidth;
	private int disk;

	public Consumption() {
	}

	public Consumption(int memory, int cpu, int bandwidth, int disk) {
		this.memory = memory;
		this.cpu = cpu;
		this.bandwidth = bandwidth;
		this.disk = disk;
	}

	public Consumption(Consumption src) {
		this(src.memory, src.cpu, src.bandwidth, src.disk);
	}
}
