package eu.braneto.veem.policyengine.server;

import static eu.braneto.veem.policyengine.server.PolicyEngineCycleTest.HOSTS;
import static eu.braneto.veem.policyengine.server.PolicyEngineCycleTest.pendingVee;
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
		String rows = HOSTS + pendingVee(1, "Database01", "0.5", 512) + pendingVee(2, "a", "0.5", 512)
				+ pendingVee(3, "b", "0.5", 512)
				+ "UPDATE vm_pool SET state = 3, lcm_state = 3 WHERE oid = 1;\n"
				+ "INSERT INTO history VALUES (1, 0, 1);\n";
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "load_policy=fifobalancing\n", rows)) {
			pe.startEngine();
			List<String> history = pe.waitForRows("SELECT vid, hid FROM history WHERE vid > 1 ORDER BY vid", 2, 30);
			Thread.sleep(3000);
			assertEquals(Arrays.asList("1,1"), pe.query("SELECT vid, hid FROM history WHERE vid = 1"));
			assertEquals(2, history.size());
			assertNotEquals(history.get(0).split(",")[1], history.get(1).split(",")[1]);
		}
	}

	static final String SITE = "INSERT INTO host_pool VALUES (5, 'im_vmi', 'tm_dummy');\n"
			+ "INSERT INTO host_shares VALUES (5, 0, 0, 0, 0);\n"
			+ "INSERT INTO host_attributes VALUES (5, 'SITE', 'remote'), (5, 'NUMBER', '2'), (5, 'TYPE', 'large');\n";

	@Test
	public void policyChainSendsWhatNoHostTakesToASite() throws Exception {
		String rows = HOSTS + SITE + pendingVee(1, "a", "1", 1024) + pendingVee(2, "big", "4", 4096);
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "federation_level=enabled\n", rows)) {
			pe.startEngine();
			assertEquals(Arrays.asList("1,0", "2,5"),
					pe.waitForRows("SELECT vid, hid FROM history ORDER BY vid", 2, 30));
		}
	}

	@Test
	public void policyChainWithoutFederationLeavesItPending() throws Exception {
		String rows = HOSTS + SITE + pendingVee(1, "a", "1", 1024) + pendingVee(2, "big", "4", 4096);
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "federation_level=disabled\n", rows)) {
			pe.startEngine();
			pe.waitForRows("SELECT vid, hid FROM history ORDER BY vid", 2, 8);
			assertEquals(Arrays.asList("1,0"), pe.query("SELECT vid, hid FROM history ORDER BY vid"));
			assertEquals(Arrays.asList("1"), pe.query("SELECT state FROM vm_pool WHERE oid = 2"));
		}
	}
}
