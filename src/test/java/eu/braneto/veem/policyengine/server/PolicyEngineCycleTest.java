package eu.braneto.veem.policyengine.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.braneto.veem.policyengine.lifecyclemanager.PlacementsManager;
import eu.braneto.veem.policyengine.objectmodel.SimpleElement;
import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.optimizer.BasicPlacement;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The engine's cycle, as main runs it, against the stand-in core and its database. */
public class PolicyEngineCycleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String HOSTS =
			"INSERT INTO host_pool VALUES (0, 'im_kvm', 'tm_nfs'), (1, 'im_kvm', 'tm_nfs');\n"
			+ "INSERT INTO host_shares VALUES (0, 0, 0, 2048000, 200), (1, 0, 0, 1024000, 100);\n"
			+ "INSERT INTO host_attributes VALUES (0, 'HOSTNAME', 'node0'), (1, 'HOSTNAME', 'node1');\n";

	@Test
	public void deploysPendingVeesWhereTheyFitAndOnlyOnce() throws Exception {
		// VM d asks for CPU 4 and MEMORY 8192, which the later capacity query scales to 400 and
		// 8192000, above either host's row, so only a, b and c can be deployed and three history
		// rows are expected.
		String rows = HOSTS + "INSERT INTO vm_pool VALUES (1, 0, 0, 1, 0), (2, 0, 0, 1, 0), (3, 0, 0, 1, 0), (4, 0, 0, 1, 0);\n"
				+ "INSERT INTO vm_attributes VALUES (1, 'NAME', 'a'), (1, 'CPU', '1'), (1, 'MEMORY', '1024'),"
				+ " (2, 'NAME', 'b'), (2, 'CPU', '1'), (2, 'MEMORY', '1024'), (3, 'NAME', 'c'), (3, 'CPU', '0.5'),"
				+ " (3, 'MEMORY', '512'), (4, 'NAME', 'd'), (4, 'CPU', '4'), (4, 'MEMORY', '8192');\n";
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "", rows)) {
			pe.startEngine();
			String history = "SELECT vid, hid FROM history ORDER BY vid";
			// Waits up to 30 seconds for the three deployments to reach history.
			assertEquals(3, pe.waitForRows(history, 3, 30).size());
			Thread.sleep(3000); // more cycles: nothing is deployed again
			assertEquals(3, pe.query(history).size());
			// The placed VMs hold state 3 while d keeps the 1 it was inserted with; the HAVING
			// query lists any host whose placed VMs together exceed its max_cpu or max_mem, so an
			// empty list means none is over-committed.
			assertEquals(Arrays.asList("1,3", "2,3", "3,3", "4,1"),
					pe.query("SELECT oid, state FROM vm_pool ORDER BY oid"));
			// a VM of CPU 1 and MEMORY 1024 takes 100 and 1024000 of its host
			assertEquals(Arrays.asList(),
					pe.query("SELECT h.hid FROM history h JOIN vm_attributes c ON c.id = h.vid AND c.name = 'CPU'"
							+ " JOIN vm_attributes m ON m.id = h.vid AND m.name = 'MEMORY' JOIN host_shares s ON s.hid = h.hid"
							+ " GROUP BY h.hid, s.max_cpu, s.max_mem"
							+ " HAVING SUM(c.value * 100) > s.max_cpu OR SUM(m.value * 1000) > s.max_mem"));
		}
	}

	@Test
	public void freshPlacementsManagerTakesAPlacement() {
		Hashtable<SimpleElementIntf, SimpleElementIntf> map = new Hashtable<SimpleElementIntf, SimpleElementIntf>();
		map.put(new SimpleElement(4), new SimpleElement(1));
		PlacementsManager manager = new PlacementsManager();
		manager.setPlacements(new BasicPlacement(map));
		assertEquals(1, manager.getPlacementMatrix().getRows().size());
	}

	@Test
	public void keepsCyclingWithoutItsDatabase() throws Exception {
		// With null rows no core is started and no rows.sql is written, so every cycle fails to
		// read data from the database.
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "", null)) {
			pe.startEngine();
			String error = "Unable to collect data from DB";
			assertTrue(pe.waitFor("log/policyengine.log", error, 20));
			int first = pe.read("log/policyengine.log").indexOf(error);
			boolean again = false;
			// Polls for up to 20 seconds for a second occurrence of the error after the first,
			// which shows that a later cycle ran after the first failure.
			for (int i = 0; i < 200 && !again; i++, Thread.sleep(100))
				again = pe.read("log/policyengine.log").indexOf(error, first + 1) > 0;
			assertTrue("the engine tried only once", again);
		}
	}
}
