/*
 * Runs each MILP optimizer on the same small model and counts the VMs it puts on each host, then
 * checks the pool, bin and OSiL writing code directly. The four VMs' cpu sums to 400, exactly one
 * host's cpu, so each optimizer's behaviour shows in the counts: balancing places at most two per
 * host, the capped variant places one per host, and power consumption packs all four onto one
 * host.
 */
package eu.braneto.veem.policyengine.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.BinPool;
import eu.braneto.veem.AbstractObjectModel.Item;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.AbstractObjectModel.ItemPool;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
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
		// The model also needs one site marked local; its id 7 is not used elsewhere in these
		// tests.
		Site local = new Site(7);
		local.setLocal(true);
		sites.add(local);
		return new PeObjectModel(vees, hosts, sites);
	}

	static PolicyIntf lb() {
		return lb("50");
	}

	/**
	 * Load balancing policy with the given cpu_low_threshold and cpu_max set to 1; lb() uses a
	 * threshold of 50.
	 */
	static PolicyIntf lb(String cpuLowThreshold) {
		Properties props = new Properties();
		props.setProperty("cpu_low_threshold", cpuLowThreshold);
		props.setProperty("cpu_max", "1");
		return new LoadBalancingPolicy(0, "LB", "Load Balancing", props);
	}

	/** VMs per host name; unplaced VMs count under "null". */
	static Map<String, Integer> solve(VeePlacementOptimizer optimizer, PolicyIntf policy) throws Exception {
		optimizer.setOptimizationPolicy(policy);
		// The instance is generated only after the policy is set, and the full placement is
		// rendered, so unplaced VMs appear as pairs without a bin.
		return perHost(optimizer.solveAndRenderFull(optimizer.generateProblemInstance()));
	}

	static Map<String, Integer> perHost(Placement placement) {
		// A TreeMap keeps the keys sorted, and the exact text compared for the capped optimizer
		// depends on that order.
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
	public void loadBalancingGivesCappedHostsTheirCapacityBack() throws Exception {
		// at the first weight, 1/3, each host is capped at 133 and raised to the threshold of 390
		VeePlacementOptimizerLB optimizer = new VeePlacementOptimizerLB(model());
		// All four VMs must appear in the placement, and afterwards each host's first capacity
		// must be back at 400 rather than the lowered cap.
		assertEquals(4, solve(optimizer, lb("390")).values().stream().mapToInt(Integer::intValue).sum());
		for (BinIntf host : optimizer.objectModel.getBinPool(2).asArrayList())
			assertEquals(400, host.getCap(0), 0);
	}

	@Test
	public void cappedLoadBalancingPlacesOneAHost() throws Exception {
		Map<String, Integer> perHost = solve(new VeePlacementOptimizerLC(model()), lb());
		// Each host takes one VM and the fourth stays unplaced, counted under null.
		assertEquals("{0=1, 1=1, 2=1, null=1}", perHost.toString());
	}

	@Test
	public void powerConsumptionUsesOneHost() throws Exception {
		PolicyIntf pc = new PowerConsumingPolicy(1, "PC", "Power", new Properties());
		Map<String, Integer> perHost = solve(new VeePlacementOptimizerPC(model()), pc);
		// All four VMs, 4 x 100 cpu, fill exactly one host of 400.
		assertEquals(1, perHost.size());
		assertEquals(Integer.valueOf(4), perHost.values().iterator().next());
		try {
			// A null policy is refused with IllegalArgumentException.
			new VeePlacementOptimizerPC(model()).setOptimizationPolicy(null);
			fail("a null policy was taken");
		} catch (IllegalArgumentException expected) {
		}
		// as the policy repository runs a plugin: no policy set
		assertEquals(perHost, perHost((Placement) new VeePlacementOptimizerPC(model()).solveProblem()));
	}

	@Test
	public void aSolverThatFailsGivesNoPlacement() throws Exception {
		// The solver call fails with an IOException, and the expected result is an empty map: no
		// pairs at all, not four unplaced ones.
		VeePlacementOptimizerPC optimizer = new VeePlacementOptimizerPC(model()) {
			@Override
			protected void callLocalSolver(String solver, String instance, String result) throws IOException {
				throw new IOException("OSSolverService: not found");
			}
		};
		assertEquals(new TreeMap<String, Integer>(), solve(optimizer, new PowerConsumingPolicy(1, "PC", "Power", new Properties())));
	}

	@Test
	public void poolsBinsAndProblemsKeepTheirDimensions() throws Exception {
		Bin bin = new Bin(list(4, 8, 2), list(1, 1, 1), 0, "", "b");
		// Adding (1,1,1) to a consumption of (1,1,1) must give (2,2,2).
		bin.increaseConsumption(list(1, 1, 1));
		assertEquals(list(2, 2, 2), bin.getConsumption());
		BinPool bins = new BinPool(2, "hosts");
		bins.add(bin);
		ItemPool items = new ItemPool(0, "vms");
		Item item = new Item(0, "vm", list(1, 3, 1));
		items.add(item);
		// The minimum in dimension 2 is 2 for the one bin (caps 4, 8, 2) and 1 for the one item
		// (sizes 1, 3, 1).
		assertEquals(2, bins.getMin(2), 0);
		assertEquals(1, items.getMin(2), 0);
		// Dimension 3 is past the three entries of each list, and the call must throw
		// IllegalArgumentException for filled and empty pools alike.
		for (Object pool : Arrays.asList(bins, items, new BinPool(3, "none"), new ItemPool(1, "none")))
			try {
				if (pool instanceof BinPool)
					((BinPool) pool).getMin(3);
				else
					((ItemPool) pool).getMin(3);
				fail("dimension 3 of " + pool);
			} catch (IllegalArgumentException expected) {
			}

		// the indicator of each bin takes the augmentation cost set after construction
		MDimensionalMKPminCap capped = new MDimensionalMKPminCap(new ArrayList<ItemIntf>(Arrays.asList(item)),
				new ArrayList<BinIntf>(Arrays.asList(bin, new Bin(list(4, 8, 2), 1, "", "c"))));
		capped.setM_augCost(-5);
		// The cost -5, set after construction, must appear as the coefficient -5.0 in the written
		// objective.
		assertTrue(osil(capped).contains("<coef idx=\"2\">-5.0</coef>"));

		ArrayList<LinearItem> objective = new ArrayList<LinearItem>();
		for (int i = 0; i < 2; i++)
			objective.add(new LinearItem(new Variable(i, new VarType('B'), "x_0_" + i, ""), new Coefficient(1, i, 0)));
		// The empty body makes an anonymous subclass; only an objective of two binary variables is
		// given, and the header must count two variables.
		ProblemInstance plain = new ProblemInstance(objective, null, null) {
		};
		plain.set_objFunc(objective);
		assertTrue(osil(plain).contains("<variables numberOfVariables=\"2\">"));
	}

	static ArrayList<Double> list(double... values) {
		ArrayList<Double> list = new ArrayList<Double>();
		for (double v : values)
			list.add(v);
		return list;
	}

	static String osil(ProblemInstance problem) throws Exception {
		// Captures the OSiL text written to the stream as a string for the checks.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		problem.to_OSiL(new PrintStream(out, true));
		return out.toString();
	}
}
