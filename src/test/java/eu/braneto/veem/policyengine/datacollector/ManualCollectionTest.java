/*
 * Builds a SQLite database from the schema file and fills in four VMs with different states and
 * attributes. It then checks which VMs the pending collection and the unexpected-VEE collection
 * pick up, and how their CPU and memory are scaled.
 */
package eu.braneto.veem.policyengine.datacollector;

import static org.junit.Assert.assertEquals;

import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Test;

/** The manual collections: pending VEEs through DbCollector, unexpected ones through their collector. */
public class ManualCollectionTest {

	@Test
	public void pendingAndUnexpectedVeesAreCollectedFromTheirStates() throws Exception {
		File db = File.createTempFile("one", ".db");
		// Only the unique name is kept; the database file itself is then made by the SQLite
		// connection.
		db.delete();
		Class.forName("org.sqlite.JDBC");
		Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
		Statement s = c.createStatement();
		// SQL line comments are stripped before the split on semicolons, so a semicolon inside a
		// comment cannot cut a statement in two.
		String schema = new String(Files.readAllBytes(new File("stubs/one_schema.sql").toPath())).replaceAll("--.*", "");
		for (String sql : schema.split(";")) if (sql.trim().length() > 0) s.executeUpdate(sql);
		// Two VMs share state 1 and are expected as pending; of the other two, only VM 4 with
		// state 4 is expected as unexpected.
		int[][] vms = {{1, 1, 0}, {2, 1, 0}, {3, 3, 3}, {4, 4, 0}}; // oid, state, lcm_state
		String[] cpus = {"0.5", "1.25", "1", "0.25"};
		PreparedStatement pool = c.prepareStatement("INSERT INTO vm_pool VALUES (?, 64, 10, ?, ?)");
		PreparedStatement attribute = c.prepareStatement("INSERT INTO vm_attributes VALUES (?, ?, ?)");
		for (int[] vm : vms) {
			pool.setInt(1, vm[0]);
			pool.setInt(2, vm[1]);
			pool.setInt(3, vm[2]);
			pool.executeUpdate();
			String[][] values = {{"CPU", cpus[vm[0] - 1]}, {"MEMORY", "" + 256 * vm[0]}, {"NAME", "vm" + vm[0]}};
			for (String[] value : values) {
				attribute.setInt(1, vm[0]);
				attribute.setString(2, value[0]);
				attribute.setString(3, value[1]);
				attribute.executeUpdate();
			}
		}
		c.close();

		DbCollector collector = new DbCollector(db.getPath());
		VeePool pending = new VeePool();
		collector.collectPendingVee(pending);
		assertEquals(2, pending.size());
		// CPU text is scaled by 100 and memory by 1000: 0.5 gives 50, 1.25 gives 125 and 256 gives
		// 256000.
		assertEquals(50, pending.get(1).getCapacity().getCpu().intValue());
		assertEquals(256000, pending.get(1).getCapacity().getMemory().intValue());
		assertEquals(125, pending.get(2).getCapacity().getCpu().intValue());

		VeePool unexpected = new VeePool();
		Connection conn = collector.getDbConnection();
		new UnexpectedVeeCollector(unexpected).updateData(conn.createStatement());
		conn.close();
		assertEquals(1, unexpected.size());
		Vee stopped = unexpected.getVee(4);
		assertEquals("vm4", stopped.getName());
		assertEquals(4, stopped.getStatus());
		assertEquals(25, stopped.getCapacity().getCpu().intValue());
		db.delete();
	}
}
