/*
 * Checks that admitting an ACD text puts its constraints into the engine's object model, that a
 * copied model gets its own constraint lists, and how component names in lower case are parsed.
 */
package eu.braneto.veem.policyengine.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.braneto.veem.policyengine.datacollector.DataCollector;
import eu.braneto.veem.policyengine.lifecyclemanager.RequestManager;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.constraint.AssignmentConstraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.Constraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.MigratabilityConstraint;

import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** Admission of an ACD into the object model, as the admission control server does it. */
public class AdmissionControlTest {

	@Test
	public void locationConstraintsReachTheModelAndItsCopies() throws Exception {
		RequestManager rm = new RequestManager();
		rm.setDataCollector(new DataCollector());
		AdmissionControlServer server = new AdmissionControlServer(rm);
		Properties acd = new Properties();
		// One component, DI, whose LOCATION list should become a single site-scoped assignment
		// constraint with site1.example as its feasible list.
		acd.setProperty("ACD", "SID=svc\nCOMPONENTS_NUM=1\nCOMPONENTS=[COMPONENT_1=DI]\nDI=[LOCATION=[site1.example]]\n");
		try {
			server.admit(acd);
		} finally {
			// Unexported in finally so the server's RMI export is released even when admit throws.
			UnicastRemoteObject.unexportObject(server, true);
		}
		PeObjectModel model = rm.getDataCollector().getDbCollector().getObjectmodel();
		// Constraints are keyed by the hash code of the SID text, here "svc".
		int sid = "svc".hashCode();
		List<Constraint> constraints = model.getConstraintsMap().get(sid);
		assertEquals(Constraint.scopeType.get("site").intValue(), constraints.get(0).getScope());
		assertEquals(Arrays.asList("DI"), constraints.get(0).getComponents());
		assertEquals(Arrays.asList("site1.example"), ((AssignmentConstraint) constraints.get(0)).getFeasible());

		PeObjectModel copy = new PeObjectModel(model); // as the policies copy it
		// The copy must hold its own list: it has two constraints while the model's list keeps
		// one.
		copy.addConstraint(new MigratabilityConstraint(), sid);
		assertEquals(2, copy.getConstraintsMap().get(sid).size());
		assertEquals(1, constraints.size());
	}

	@Test
	public void parsesComponentsNamedInLowerCase() throws Exception {
		Properties text = new Properties();
		// The name ci appears twice, once with its reservation and once with its LOCATION list;
		// the whole text is the single value of the ACD property, so both lines stay in it.
		text.setProperty("ACD", "SID=svc\nCOMPONENTS_NUM=2\nCOMPONENTS=[COMPONENT_1=di, COMPONENT_2=ci]\n"
				+ "di=hour:24:1:5:silver:medium_highmem\nci=minute:60:1:1:gold:large_highmem\n"
				+ "ci=[LOCATION=[site1.example, site2.example]]\nAFFINITY=[TYPE=affinity, COMPONENT_1=di, COMPONENT_2=ci, LEVEL=site]\n");
		AdmissionControllerDescriptor acd = new AdmissionControllerDescriptor(text);
		acd.parseAcd();
		// Reservations are keyed by the names in upper case, while the constraints keep them in
		// lower case; medium_highmem is expected to give 2048 MiB in bytes.
		assertEquals(2048L * 1024 * 1024, acd.getReservations().get("DI").getInstance().getMemory());
		assertTrue(acd.getReservations().get("CI").getInstance().getMemory() > 2048L * 1024 * 1024);
		List<Constraint> constraints = acd.getServiceConstraints();
		assertEquals(Arrays.asList("site1.example", "site2.example"), ((AssignmentConstraint) constraints.get(0)).getFeasible());
		assertEquals(Arrays.asList("di", "ci"), constraints.get(1).getComponents());
	}
}
