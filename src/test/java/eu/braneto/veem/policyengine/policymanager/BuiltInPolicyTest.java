/*
 * Applies the built-in fifolocal and fifobalancing policies through PolicyManager to small
 * hand-made models and checks the placement each returns, read as VEE index to host index.
 */
package eu.braneto.veem.policyengine.policymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import eu.braneto.veem.policyengine.objectmodel.Capacity;
import eu.braneto.veem.policyengine.objectmodel.Consumption;
import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The built-in policies through PolicyManager and the repository, as RequestManager applies them. */
public class BuiltInPolicyTest {

	private static Vee vee(int id, int mem, int cpu) {
		return new Vee(new Capacity(mem, cpu, 1, 1), new Consumption(), id);
	}

	/**
	 * Keys and values are read through getInd, which the asserts compare with the VEE and host
	 * ids.
	 */
	private static Map<Integer, Integer> apply(String policy, VeePool vees, HostPool hosts) throws Exception {
		PolicyManager pm = new PolicyManager();
		pm.setObjectModel(new PeObjectModel(vees, hosts));
		Map<Integer, Integer> placement = new HashMap<Integer, Integer>();
		for (Map.Entry<SimpleElementIntf, SimpleElementIntf> e : pm.applyPolicy(policy).getPlacement().entrySet())
			placement.put(e.getKey().getInd(), e.getValue().getInd());
		return placement;
	}

	private static HostPool hosts(int... cpus) {
		HostPool hosts = new HostPool();
		for (int id = 0; id < cpus.length; id++) {
			Host host = new Host(id);
			host.setCapacity(new Capacity(1000, cpus[id], 100, 100));
			hosts.add(host);
		}
		return hosts;
	}

	@Test
	public void firstFitKeepsPlacedVeesAndSkipsThoseThatFitNowhere() throws Exception {
		HostPool hosts = hosts(200, 200);
		VeePool vees = new VeePool();
		Vee placed = vee(1, 500, 100);
		placed.setPlacement(hosts.get(1));
		vees.add(placed);
		vees.add(vee(2, 1000, 100)); // fits host 0 only
		vees.add(vee(3, 100, 500)); // fits nowhere, and must take no memory off any host
		vees.add(vee(4, 500, 100)); // needs all that host 1 has left

		// Host 0 (cpu 200, memory 1000) takes VEE 2 and has no memory left; host 1 keeps 500
		// memory and 100 cpu beside VEE 1, exactly what VEE 4 needs; VEE 3 asks for 500 cpu, more
		// than either host has.
		Map<Integer, Integer> placement = apply("fifolocal", vees, hosts);

		assertEquals(Integer.valueOf(1), placement.get(1));
		assertEquals(Integer.valueOf(0), placement.get(2));
		assertFalse(placement.containsKey(3));
		assertEquals(Integer.valueOf(1), placement.get(4));
		// Host 0 still reports 1000 after VEE 2 went there, so the policy must not change the
		// capacities in the pool passed in.
		assertEquals(Integer.valueOf(1000), hosts.getHost(0).getCapacity().getMemory());
	}

	@Test
	public void fifoBalancingGoesOnWhileAnyHostTakesAVee() throws Exception {
		// Four VEEs of cpu 100 need 400, exactly the 300 plus 100 the two hosts offer, so all four
		// fit only if balancing goes on after host 1 is full.
		VeePool vees = new VeePool();
		for (int id = 1; id <= 4; id++)
			vees.add(vee(id, 10, 100));
		// host 1 is full after the first pass; host 0 takes the rest
		assertEquals(4, apply("fifobalancing", vees, hosts(300, 100)).size());
	}

	@Test
	public void fifoBalancingKeepsAPinnedVeeOnAnOversubscribedHost() throws Exception {
		HostPool hosts = hosts(100, 100);
		VeePool vees = new VeePool();
		Vee pinned = vee(1, 10, 200);
		pinned.setName("Database01");
		pinned.setPlacement(hosts.get(1));
		vees.add(pinned);
		vees.add(vee(2, 10, 100));
		// VEE 1 asks for cpu 200 on host 1, which has cpu 100; the test expects it to stay there
		// and VEE 2 to go to host 0.
		Map<Integer, Integer> placement = apply("fifobalancing", vees, hosts);
		assertEquals(Integer.valueOf(1), placement.get(1));
		assertEquals(Integer.valueOf(0), placement.get(2));
	}
}
