/*
 * Runs the engine's admin commands as separate processes in a temporary home. It then serves the
 * RMI interface in this JVM to admit ACDs through the admission plugin that the admin command
 * registered. Finally it starts the standalone admission server and its client as two processes.
 */
package eu.braneto.veem.policyengine.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.braneto.veem.policyengine.ac.AdmissionControlServer;
import eu.braneto.veem.policyengine.ac.AdmissionControllerClient;
import eu.braneto.veem.policyengine.lifecyclemanager.RequestManager;
import eu.braneto.veem.policyengine.objectmodel.constraint.Constraint;
import eu.braneto.veem.policyengine.optimizer.FIFOBalancerOptimizer;
import eu.braneto.veem.policyengine.optimizer.FIFOOptimizer;
import eu.braneto.veem.policyengine.utilities.Configuration;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The admin commands, the engine's RMI service through the admission plugin, and the standalone admission control. */
public class AdminAndRmiTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Path of the packaged project jar, given as a system property; the plugin classes registered
	 * below are read from it.
	 */
	static final String JAR = System.getProperty("project.jar");
	static final String AC = AdmissionControlServer.class.getName();

	private static String run(EngineHarness pe, String... args) throws Exception {
		// The engine process must end within 60 seconds; its output file is returned.
		assertTrue(pe.startEngine(args).waitFor(60, TimeUnit.SECONDS));
		return pe.read("engine.out");
	}

	@Test
	public void registersPluginsOnce() throws Exception {
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "", null)) {
			run(pe, "-ac", JAR, AC);
			run(pe, "-lp", JAR, FIFOOptimizer.class.getName());
			String check = run(pe, "-check", "x", "x");
			assertTrue(check, check.contains("* " + AC + " [Admission Controller] -> "));
			assertTrue(check, check.contains("* " + FIFOOptimizer.class.getName() + " [local] -> "));
			String conf = pe.read("conf/pe.conf");
			assertTrue(conf.contains("pe_admission_control_impl=" + AC));
			// Registering the same admission plugin again must report it as already present and
			// leave pe.conf unchanged.
			assertTrue(run(pe, "-ac", JAR, AC).contains("already present - doing nothing"));
			assertEquals(conf, pe.read("conf/pe.conf"));
			// a jar that lies in the repository folder already
			File inRepository = new File(pe.home, "policies/mine.jar");
			Files.copy(new File(JAR).toPath(), inRepository.toPath());
			run(pe, "-lp", inRepository.getPath(), FIFOBalancerOptimizer.class.getName());
			// Registering a jar that is already in the policies folder must leave it at the
			// project jar's length.
			assertEquals(new File(JAR).length(), inRepository.length());
			assertTrue(run(pe, "-check", "x", "x").contains("* " + FIFOBalancerOptimizer.class.getName() + " [local] -> "));
		}
	}

	static Properties acd(String instanceType) {
		Properties acd = new Properties();
		// Two components, CI small and DI of the given type, with an antiaffinity between them at
		// host level.
		acd.setProperty("ACD", "SID=svc\nCOMPONENTS_NUM=2\nCOMPONENTS=[COMPONENT_1=CI, COMPONENT_2=DI]\n"
				+ "CI=hour:24:1:1:silver:small\nDI=hour:24:1:2:gold:" + instanceType + "\n"
				+ "AFFINITY=[TYPE=antiaffinity, COMPONENT_1=CI, COMPONENT_2=DI, LEVEL=host]\n");
		return acd;
	}

	@Test
	public void rmiServerAdmitsThroughThePluginThatAcSet() throws Exception {
		File home = new File(System.getenv("PE_LOCATION"));
		// This test uses the real home from PE_LOCATION: it clears the policy repository and puts
		// the project's pe.conf back before registering the plugin.
		new File(home, "policies/policy.repository").delete();
		Files.copy(new File("conf/pe.conf").toPath(), new File(home, "conf/pe.conf").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		run(new EngineHarness(home, null, null), "-ac", JAR, AC);

		PolicyEngineRMIServer server = new PolicyEngineRMIServer(); // as main starts it
		server.setRequestManager(new RequestManager());
		server.start();
		try {
			PolicyEngineRMIInterface pe = (PolicyEngineRMIInterface) LocateRegistry
					.getRegistry("localhost", Configuration.getPeServicePort()).lookup("localhost/RmiServer");
			assertEquals("2.0.0", pe.getVersion());
			// Waits up to ten seconds, 100 checks of 100 ms each, for the data collector to be
			// set.
			for (int i = 0; i < 100 && server.getRequestManager().getDataCollector() == null; i++)
				Thread.sleep(100);

			assertTrue(pe.admit(acd("medium")));
			List<Constraint> constraints = server.getRequestManager().getDataCollector().getDbCollector()
					.getObjectmodel().getConstraintsMap().get("svc".hashCode());
			// The antiaffinity becomes one host-scoped constraint over CI and DI, keyed by the
			// hash code of the SID.
			assertEquals(1, constraints.size());
			assertEquals(Arrays.asList("CI", "DI"), constraints.get(0).getComponents());
			assertEquals(Constraint.scopeType.get("host").intValue(), constraints.get(0).getScope());
			try {
				// An unknown instance type reaches the caller as a RemoteException whose message
				// contains Invalid ACD.
				pe.admit(acd("huge"));
				fail("an unknown instance type was admitted");
			} catch (RemoteException exc) {
				assertTrue(exc.getMessage(), exc.getMessage().contains("Invalid ACD"));
			}
			assertTrue(pe.optimize());
		} finally {
			// Pauses the request manager and unexports the server even when an assert fails.
			server.getRequestManager().pause();
			UnicastRemoteObject.unexportObject(server, true);
		}
	}

	@Test
	public void standaloneServerAndClientExchangeTheirSamples() throws Exception {
		try (EngineHarness pe = new EngineHarness(tmp.newFolder(), "", null); ServerSocket free = new ServerSocket(0)) {
			// Port 0 lets the system pick a free port; the socket is closed so the admission
			// server can bind that port.
			String port = String.valueOf(free.getLocalPort());
			free.close();
			String policy = "-Djava.security.policy=" + new File("conf/rmi.policy").getAbsolutePath();
			pe.java("server.out", policy, AC, port);
			// The server must print its marker line within 30 seconds, before the client starts.
			assertTrue(pe.waitFor("server.out", ">>>> TEST (3)", 30));
			assertTrue(pe.java("client.out", policy, AdmissionControllerClient.class.getName(), port)
					.waitFor(60, TimeUnit.SECONDS));
			// The client must report the refused large instance type, and the server output must
			// contain no exception.
			assertTrue(pe.read("client.out"), pe.read("client.out").contains("Invalid ACD:Unsupported instance type:large"));
			assertFalse(pe.read("server.out"), pe.read("server.out").contains("exception"));
		}
	}
}
