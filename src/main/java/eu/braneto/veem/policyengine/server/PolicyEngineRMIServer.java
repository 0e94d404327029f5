/*
 * Exposes admission, optimization and version queries over RMI, delegating admit to a plugin
 * admission controller and optimize to a request manager. On its first successful pass, start
 * loads the configuration and log, loads the controller named in the PE configuration, creates a
 * registry on the configured port (default 28079) and binds itself. Every call to start then
 * starts the request manager. The controller receives the request manager in setRequestManager or
 * in start, whichever runs once both exist. main builds the server, gives it a new RequestManager
 * and calls start.
 */
package eu.braneto.veem.policyengine.server;

import eu.braneto.veem.policyengine.lifecyclemanager.RequestManager;
import eu.braneto.veem.policyengine.lifecyclemanager.RequestManagerAbstract;
import eu.braneto.veem.policyengine.lifecyclemanager.RequestManagerException;
import eu.braneto.veem.policyengine.policymanager.AdmissionControllerInterface;
import eu.braneto.veem.policyengine.policymanager.PluginLoader;
import eu.braneto.veem.policyengine.utilities.Conf;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * This class provides access to the Policy engine over RMI
 * 
 */
public class PolicyEngineRMIServer extends UnicastRemoteObject implements
        PolicyEngineRMIInterface {

  /**
   * Version id for remote objects
   */
  private static final long serialVersionUID = 1L;

  /**
   * Set by setRequestManager, by main, or by the fallback in start; optimize dereferences it
   * directly.
   */
  private RequestManagerAbstract rm = null;
  /**
   * Stays null when the PE configuration lacks admission_control_jar or pe_admission_control_impl.
   */
  private AdmissionControllerInterface admissionControl = null;
  /**
   * Set only after binding succeeds; an exception earlier in start leaves it false, so the next
   * call repeats configuration, plugin loading and registry creation.
   */
  private boolean m_startup = false;

  /**
   * @return the rm
   */
  public RequestManagerAbstract getRequestManager() {
    return rm;
  }

  /**
   * @param rm
   *          the rm to set
   */
  public void setRequestManager(RequestManagerAbstract rm) {
    this.rm = rm;
    try {
      // A null manager is stored without being passed to the controller.
      if (rm != null && admissionControl != null)
        admissionControl.setRequestManager(rm);
    } catch (RemoteException e) {
      InfoLogger.getLogger().info("Unable to set the Request Manager");
      e.printStackTrace();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * eu.braneto.veem.policyengine.server.PolicyEngineRMIInterface#optimize
   * ()
   */
  public boolean optimize() throws RemoteException {
    InfoLogger.getLogger().info("optimize method called");
    try {
      // A RequestManagerException is reported to the RMI caller as false; other runtime exceptions
      // propagate.
      this.rm.performOptimization();
      return true;
    } catch (RequestManagerException e) {
      return false;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * eu.braneto.veem.policyengine.server.PolicyEngineRMIInterface#admit
   * (java.util.Properties)
   */
  public boolean admit(Properties acd) throws RemoteException {
    // Without a loaded controller every request is admitted.
    if (admissionControl != null)
      return admissionControl.admit(acd);
    else {
      InfoLogger.getLogger().warn(
              "Admission Controller plugin not present - admitting all services by default");
      return true;
    }
  }

  public PolicyEngineRMIServer() throws RemoteException {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see eu.braneto.veem.policyengine.server.PolicyEngineRMIInterface#
   * getVersion ()
   */
  public String getVersion() throws RemoteException {
    return "2.0.0";
  }

  public void start() {
    try {
      if (!m_startup) {
        // Setup configuration
        Configuration.setConfiguration(
                Conf.resolveENV(Configuration.PE_CONFIGURATION_FILE_DEFAULT),
                Conf.resolveENV(Configuration.VEEM_CONFIGURATION_FILE_DEFAULT));
        InfoLogger.setLogFile(Configuration.getPeLogFile());
        InfoLogger.getLogger().info("starting PE version: " + this.getVersion());

        // Load the admission controller plugin configured in the PE configuration
        String acJar = Configuration.getAdmissionControlJar();
        String acName = Configuration.getAdmissionControlName();
        // Both keys are needed; running PolicyEngine with "-ac plugin.jar myAc" writes both, so
        // the controller is loaded here.
        if (acJar != null && acName != null) {

          InfoLogger.getLogger().info("Loading Admission Control: " + acName);

          PluginLoader pl = new PluginLoader();
          // If the jar cannot be opened, the exception skips registry creation and is printed by
          // the catch at the end.
          pl.addJar(new JarFile(acJar));
          InfoLogger.getLogger().info("Retrieving Objects from JAR...");
          admissionControl = pl.getAdmissionController(acName);

          // If the request manager is set, also the admission controller
          // takes
          // part in the process.
          if (rm != null) {
            // Linked here only when a request manager was assigned before start.
            admissionControl.setRequestManager(rm);
            InfoLogger.getLogger().info("Admission Control Loaded: " + acName);
          }
        }

        int port = Configuration.getPeServicePort();
        String thisAddress = "localhost";
        // Creates a registry inside this JVM; this throws if the port is already exported, for
        // example by a second start after a partial failure.
        Registry registry = LocateRegistry.createRegistry(port);
        // Clients must look up the name "localhost/RmiServer"; rebind replaces any existing
        // binding.
        registry.rebind(thisAddress + "/RmiServer", this);
        m_startup = true;

        if (rm == null) {
          rm = new RequestManager();
        }
      }
      InfoLogger.getLogger().info("Starting RM");
      // Runs on every call to start, including calls made after initialization has finished.
      rm.start();
    } catch (Exception e) {
      System.err.println("RMI server exception:");
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    // Only "--mock" is accepted silently; any other first argument prints a message and startup
    // continues.
    if (args.length > 0 && (!args[0].equals("--mock"))) {
      System.out.println("PE engine - Unknown ARGUMENT: " + args[0]);
    }

    // Receives the unresolved default path; start later switches the log to the configured file.
    InfoLogger.setLogFile(Configuration.PE_LOG_FILE_DEFAULT);
    InfoLogger.getLogger().info("Main");
    try {
      PolicyEngineRMIServer peserver = new PolicyEngineRMIServer();
      if (peserver.rm == null)
        peserver.rm = new RequestManager();
      // The controller is still null here, so it is linked later in start.
      peserver.setRequestManager(peserver.rm);
      InfoLogger.getLogger().info("starting PE server");
      peserver.start();
    } catch (Exception e) {
      System.err.println("RMI server exception:");
      e.printStackTrace();
    }
  }

}
