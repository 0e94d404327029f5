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

/** First fit through PolicyManager and the repository, as RequestManager applies the policy. */
public class FifoLocalPolicyTest {

	private static Vee vee(int id, int mem, int cpu) {
		return new Vee(new Capacity(mem, cpu, 1, 1), new Consumption(), id);
	}

	@Test
	public void firstFitKeepsPlacedVeesAndSkipsThoseThatFitNowhere() throws Exception {
		HostPool hosts = new HostPool();
		for (int id = 0; id < 2; id++) {
			Host host = new Host(id);
			host.setCapacity(new Capacity(1000, 200, 100, 100));
			hosts.add(host);
		}
		VeePool vees = new VeePool();
		Vee placed = vee(1, 500, 100);
		placed.setPlacement(hosts.get(1));
		vees.add(placed);
		vees.add(vee(2, 1000, 100)); // fits host 0 only
		vees.add(vee(3, 100, 500)); // fits nowhere, and must take no memory off any host
		vees.add(vee(4, 500, 100)); // needs all that host 1 has left

		PolicyManager pm = new PolicyManager();
		pm.setObjectModel(new PeObjectModel(vees, hosts));
		Map<Integer, Integer> placement = new HashMap<Integer, Integer>();
		for (Map.Entry<SimpleElementIntf, SimpleElementIntf> e : pm.applyPolicy("fifolocal").getPlacement().entrySet())
			placement.put(e.getKey().getInd(), e.getValue().getInd());

		assertEquals(Integer.valueOf(1), placement.get(1));
		assertEquals(Integer.valueOf(0), placement.get(2));
		assertFalse(placement.containsKey(3));
		assertEquals(Integer.valueOf(1), placement.get(4));
		assertEquals(Integer.valueOf(1000), hosts.getHost(0).getCapacity().getMemory());
	}
}
