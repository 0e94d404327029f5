package eu.braneto.veem.policyengine.ac;

import static org.junit.Assert.assertEquals;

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
		acd.setProperty("ACD", "SID=svc\nCOMPONENTS_NUM=1\nCOMPONENTS=[COMPONENT_1=DI]\nDI=[LOCATION=[site1.example]]\n");
		try {
			server.admit(acd);
		} finally {
			UnicastRemoteObject.unexportObject(server, true);
		}
		PeObjectModel model = rm.getDataCollector().getDbCollector().getObjectmodel();
		int sid = "svc".hashCode();
		List<Constraint> constraints = model.getConstraintsMap().get(sid);
		assertEquals(Constraint.scopeType.get("site").intValue(), constraints.get(0).getScope());
		assertEquals(Arrays.asList("DI"), constraints.get(0).getComponents());

		PeObjectModel copy = new PeObjectModel(model); // as the policies copy it
		copy.addConstraint(new MigratabilityConstraint(), sid);
		assertEquals(2, copy.getConstraintsMap().get(sid).size());
		assertEquals(1, constraints.size());
	}
}
