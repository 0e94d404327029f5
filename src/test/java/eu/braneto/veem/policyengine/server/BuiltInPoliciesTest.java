/*
 * Starts the engine on a temporary home with one config text and SQL rows, and checks through the
 * history table where the built-in policies placed the VMs.
 */
package eu.braneto.veem.policyengine.server;

import static eu.braneto.veem.policyengine.server.PolicyEngineCycleTest.HOSTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The built-in policies through the engine's cycle and the stand-in core. */
public class BuiltInPoliciesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fifoBalancingSpreadsVeesAndKeepsPinnedOnes() throws Exception {
		// Three VMs of cpu 0.5 and memory 512; VM 1, named Database01, is set to state 3 with a
		// history row on host 1, and the others wait in state 1.
		String rows = HOSTS + "INSERT INTO vm_pool VALUES (1, 0, 0, 1, 0), (2, 0, 0, 1, 0), (3, 0, 0, 1, 0);\n"
				+ "INSERT INTO vm_attributes VALUES (1, 'NAME', 'Database01'), (1, 'CPU', '0.5'), (1, 'MEMORY', '512'),"
				+ " (2, 'NAME', 'a'), (2, 'CPU', '0.5'), (2, 'MEMORY', '512'),"
				+ " (3, 'NAME', 'b'), (3, 'CPU', '0.5'), (3, 'MEMORY', '512');\n"
				+ "UPDATE vm_pool SET state = 3, lcm_state = 3 WHERE oid = 1;\n"
				+ "INSERT INTO history VALUES (1, 0, 1);\n";
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "load_policy=fifobalancing\n", rows)) {
			pe.startEngine();
			List<String> history = pe.waitForRows("SELECT vid, hid FROM history WHERE vid > 1 ORDER BY vid", 2, 30);
			// The pause gives any later move of VM 1 time to show in history before it is checked.
			Thread.sleep(3000);
			assertEquals(Arrays.asList("1,1"), pe.query("SELECT vid, hid FROM history WHERE vid = 1"));
			assertEquals(2, history.size());
			assertNotEquals(history.get(0).split(",")[1], history.get(1).split(",")[1]);
		}
	}

	/**
	 * Host 5 gets SITE, NUMBER and TYPE attributes; the tests expect VMs sent to the site to
	 * appear with host 5 in history.
	 */
	static final String SITE = "INSERT INTO host_pool VALUES (5, 'im_vmi', 'tm_dummy');\n"
			+ "INSERT INTO host_shares VALUES (5, 0, 0, 0, 0);\n"
			+ "INSERT INTO host_attributes VALUES (5, 'SITE', 'remote'), (5, 'NUMBER', '2'), (5, 'TYPE', 'large');\n";

	static final String PENDING = "INSERT INTO vm_pool VALUES (1, 0, 0, 1, 0), (2, 0, 0, 1, 0);\n"
			+ "INSERT INTO vm_attributes VALUES (1, 'NAME', 'a'), (1, 'CPU', '1'), (1, 'MEMORY', '1024'),"
			+ " (2, 'NAME', 'big'), (2, 'CPU', '4'), (2, 'MEMORY', '4096');\n";

	@Test
	public void policyChainSendsWhatNoHostTakesToASite() throws Exception {
		for (String[] c : new String[][] { { "federation_level=enabled\n", "1,0" },
				{ "local_level=disabled\nfederation_level=enabled\n", "1,5" } }) // no local step: all to the site
			try (EngineHarness pe = new EngineHarness(tmp.newFolder(), c[0], HOSTS + SITE + PENDING)) {
				pe.startEngine();
				// With federation enabled, VM a goes to host 0 and big, with cpu 4 and memory
				// 4096, goes to host 5.
				assertEquals(Arrays.asList(c[1], "2,5"),
						pe.waitForRows("SELECT vid, hid FROM history ORDER BY vid", 2, 30));
			}
	}

	@Test
	public void policyChainWithoutFederationLeavesItPending() throws Exception {
		String rows = HOSTS + SITE + PENDING;
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "federation_level=disabled\n", rows)) {
			pe.startEngine();
			// The result of this wait is not checked; the query after it expects only VM 1 to be
			// placed, on host 0, and VM 2 to stay in state 1.
			pe.waitForRows("SELECT vid, hid FROM history ORDER BY vid", 2, 8);
			assertEquals(Arrays.asList("1,0"), pe.query("SELECT vid, hid FROM history ORDER BY vid"));
			assertEquals(Arrays.asList("1"), pe.query("SELECT state FROM vm_pool WHERE oid = 2"));
		}
	}
}
