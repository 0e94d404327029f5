package eu.braneto.veem.policyengine.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.braneto.veem.AbstractObjectModel.PairIntf;
import eu.braneto.veem.AbstractObjectModel.Placement;
import eu.braneto.veem.policyengine.objectmodel.Capacity;
import eu.braneto.veem.policyengine.objectmodel.Consumption;
import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SitePool;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.objectmodel.site.Site;
import eu.braneto.veem.policyengine.policymanager.PolicyIntf;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The MILP optimizers, solved through OSSolverService (stubs/ stands in for it, with cbc):
 * three hosts of cpu 400, four VMs of cpu 100 each.
 */
public class VeePlacementOptimizersTest {

	static PeObjectModel model() {
		HostPool hosts = new HostPool();
		for (int id = 0; id < 3; id++) {
			Host host = new Host(id);
			host.setCapacity(new Capacity(4096000, 400, 100, 100));
			hosts.add(host);
		}
		VeePool vees = new VeePool();
		for (int id = 10; id < 14; id++)
			vees.add(new Vee(new Capacity(1024000, 100, 1, 1), new Consumption(), id));
		SitePool sites = new SitePool();
		Site local = new Site(7);
		local.setLocal(true);
		sites.add(local);
		return new PeObjectModel(vees, hosts, sites);
	}

	static PolicyIntf lb() {
		Properties props = new Properties();
		props.setProperty("cpu_low_threshold", "50");
		props.setProperty("cpu_max", "1");
		return new LoadBalancingPolicy(0, "LB", "Load Balancing", props);
	}

	/** VMs per host name; unplaced VMs count under "null". */
	static Map<String, Integer> solve(VeePlacementOptimizer optimizer, PolicyIntf policy) throws Exception {
		optimizer.setOptimizationPolicy(policy);
		Placement placement = optimizer.solveAndRenderFull(optimizer.generateProblemInstance());
		Map<String, Integer> perHost = new TreeMap<String, Integer>();
		for (PairIntf pair : placement.getPlacementAsArray()) {
			String host = pair.getI() == null ? "null" : pair.getI().getName();
			perHost.put(host, perHost.containsKey(host) ? perHost.get(host) + 1 : 1);
		}
		return perHost;
	}

	@Test
	public void loadBalancingPlacesAllWithAtMostTwoAHost() throws Exception {
		Map<String, Integer> perHost = solve(new VeePlacementOptimizerLB(model()), lb());
		assertTrue(perHost.toString(), !perHost.containsKey("null"));
		for (int count : perHost.values())
			assertTrue(perHost.toString(), count <= 2);
	}

	@Test
	public void cappedLoadBalancingPlacesOneAHost() throws Exception {
		Map<String, Integer> perHost = solve(new VeePlacementOptimizerLC(model()), lb());
		assertEquals("{0=1, 1=1, 2=1, null=1}", perHost.toString());
	}

	@Test
	public void powerConsumptionUsesOneHost() throws Exception {
		PolicyIntf pc = new PowerConsumingPolicy(1, "PC", "Power", new Properties());
		Map<String, Integer> perHost = solve(new VeePlacementOptimizerPC(model()), pc);
		assertEquals(1, perHost.size());
		assertEquals(Integer.valueOf(4), perHost.values().iterator().next());
		try {
			new VeePlacementOptimizerPC(model()).setOptimizationPolicy(null);
			fail("a null policy was taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
