/*
 * Runs the policy engine as a standalone process, or, from the command line, registers policy and
 * admission-controller plugin jars in the policy repository. setup loads the PE and VEEM
 * configuration files from environment-resolved default paths and points the logger at the
 * configured log file. run calls setup first if it has not yet succeeded, then starts the request
 * manager; stop and run(int) suspend it. main always calls setup; with more than two arguments it
 * treats args[0] as a command, handles it and exits, and otherwise runs the engine.
 */
package eu.braneto.veem.policyengine.server;

import eu.braneto.veem.policyengine.lifecyclemanager.RequestManager;
import eu.braneto.veem.policyengine.policymanager.PluginRepresentation;
import eu.braneto.veem.policyengine.policymanager.PolicyManager;
import eu.braneto.veem.policyengine.policymanager.PolicyRepresentation;
import eu.braneto.veem.policyengine.utilities.Conf;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * The Main class of the Policy Engine
 * 
 * 
 */
public class PolicyEngine {

  /**
   * Created in the constructor and replaceable through setRm; run, stop and run(int) all act on
   * whatever instance is held here.
   */
  private RequestManager rm = null;
  private int m_seconds;
  /**
   * Becomes true only when setup returns without an exception, so run skips reloading the
   * configuration after main has already called setup.
   */
  private boolean m_setup = false;

  public PolicyEngine() {
    rm = new RequestManager();
  }

  public void setup() throws FileNotFoundException, IOException {
    // resolveENV swaps the leading $PE_LOCATION segment for its environment value;
    // setConfiguration throws IOException before reading any file if PE_LOCATION or ONE_LOCATION
    // is unset.
    Configuration.setConfiguration(Conf.resolveENV(Configuration.PE_CONFIGURATION_FILE_DEFAULT),
            Conf.resolveENV(Configuration.VEEM_CONFIGURATION_FILE_DEFAULT));
    // The path comes from pe_log_file in the PE configuration and defaults to log/policyengine.log
    // under $PE_LOCATION.
    InfoLogger.setLogFile(Configuration.getPeLogFile());
    m_setup = true;
  }

  public void run() {
    // Setup failures are logged rather than rethrown, so the request manager is still started
    // below.
    if (!m_setup) {
      try {
        setup();
      } catch (FileNotFoundException e) {
        InfoLogger.getLogger().error(e.getMessage());
        e.printStackTrace();
      } catch (IOException e) {
        InfoLogger.getLogger().error(e.getMessage());
      }
    }
    InfoLogger.getLogger().info(
            "Starting Policy Engine Version: 2.0");
    rm.start();
  }

  public void stop() {
    InfoLogger.getLogger().info("Stopping Policy Engine");
    rm.suspend();
  }
  
  /**
   * Blocks the caller for one one-second sleep per unit of seconds, then suspends the request
   * manager; run(3) sleeps three times, while zero or a negative value suspends right after start.
   */
  public void run(int seconds) throws Exception {
    // Debug/Testing purposes only: runs the engine for a fixed number of seconds
    m_seconds = seconds; 
    System.out.println("Debug/Testing Purposes: Running Policy Engine for " + seconds + " seconds...");
    run();
    
      while (m_seconds > 0) {
        Thread.sleep(1000);
        m_seconds--;
      }
      rm.suspend();
  }

  /**
   * @return the rm
   */
  public RequestManager getRm() {
    return rm;
  }

  /**
   * @param rm
   *          the rm to set
   */
  public void setRm(RequestManager rm) {
    this.rm = rm;
  }

  /**
   * Each call builds its own PolicyManager; a name already in the repository is left untouched,
   * and failures opening or adding the jar are logged, not thrown.
   */
  private static void setPolicy(String remoteJar, String policyName, String policyDescription) {
  	// Resolved against the working directory so the repository stores an absolute path.
  	remoteJar = new File(remoteJar).getAbsolutePath();
  	PolicyManager pm = new PolicyManager();
  	if (pm.getPolicyRepository().hasPlugin(policyName)) {
  		System.out.println("Plugin '" + policyName + "' already present - doing nothing");
  	} else {
  		// Enable policy
  		try {
  			// Get new Policy
  			JarFile policyLibrary = new JarFile(remoteJar);
  			PolicyRepresentation newpolicy = new PolicyRepresentation(policyName, policyLibrary, policyDescription);
  			pm.getPolicyRepository().addPlugin(newpolicy);
  		} catch (Exception e) {
  			InfoLogger.getLogger().info(e.getMessage());
  			e.printStackTrace();
  		}
  	}
  }

  /**
   * Besides registering the plugin, records its jar and name in the PE configuration, where
   * PolicyEngineRMIServer.start later reads them to load the admission controller.
   */
  private static void setAc(String remoteJar, String plName) {
  	remoteJar = new File(remoteJar).getAbsolutePath();
  	PolicyManager pm = new PolicyManager();
  	if (pm.getPolicyRepository().hasPlugin(plName)) {
  		System.out.println("Plugin '" + plName + "' already present - doing nothing");
  	} else {
  		// Set default Admission Control
  		// Also set the Admission Control in the configuration file
  		try {
  			// Get new Admission Controller plugin
  			JarFile plLibrary = new JarFile(remoteJar);
  			PluginRepresentation ac = new PluginRepresentation(plName, plLibrary, "Admission Controller");
  			pm.getPolicyRepository().addPlugin(ac);
  			Conf peconf = Configuration.getPeConf();
  			// getProperties returns the live Properties object, so these settings also change the
  			// in-memory PE configuration before the file is rewritten.
  			Properties properties = peconf.getProperties();
  			properties.setProperty(Configuration.PE_AC_JAR, remoteJar);
  			properties.setProperty(Configuration.PE_ADMISSION_CONTROL_IMPL, plName);
  			// Writes the whole property set back to the file the PE configuration was loaded from.
  			peconf.storeConfigurationFile(properties);
  		} catch (Exception e) {
  			InfoLogger.getLogger().info(e.getMessage());
  			e.printStackTrace();
  		}
  	}
  }

  /**
   * Main method for the PE standalone
   * 
   * @param args
   * @throws Exception 
   */
  public static void main(String[] args) throws Exception {

  	PolicyEngine PE = new PolicyEngine();
  	PE.setup();
  	// Commands need three arguments: "-lp plugin.jar fifolocal" calls setPolicy with LOCAL_POLICY.
  	// -check also needs two extra arguments, which it ignores, and an unknown command does nothing
  	// before exiting.
  	if (args.length > 2) {
  		if (args[0].equals("-rp")) {
  			String remoteJar = args[1];
  			String policyName = args[2];
  			setPolicy(remoteJar, policyName, PolicyRepresentation.REMOTE_POLICY);
  		} else if (args[0].equals("-lp")) {
  			String remoteJar = args[1];
  			String policyName = args[2];
  			setPolicy(remoteJar, policyName, PolicyRepresentation.LOCAL_POLICY);
  		} else if (args[0].equals("-ac")) {
  			String remoteJar = args[1];
  			String acName = args[2];
  			setAc(remoteJar, acName);
  		} else if (args[0].equals("-check")) {
  			PolicyManager pm = new PolicyManager();
  			System.out.println(pm.getPolicyRepository());
  		}
  		// Ends the JVM after a command, so the engine is never started in command mode.
  		System.exit(0);
  	} else {
  		try { 
  			// run handles setup errors itself, so this catch sees failures from logging or from
  			// starting the request manager, and then stops the engine.
  			PE.run();             
  		} catch (Exception exc){
  			System.out.println("Policy Engine FATAL ERROR: " + exc.getMessage());
  			exc.printStackTrace();
  			PE.stop();
  		}
  	}
  }
}
