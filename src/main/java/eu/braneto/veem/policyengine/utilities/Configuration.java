package eu.braneto.veem.policyengine.utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * The Configuration class
 * 
 * The class exposes methods to store and access configuration information for
 * the Policy Engine.
 * 
 */
public class Configuration
{

   /**
    * Configuration file
    * 
    */
   private static Conf m_peConf;
   /**
    * setConfiguration always loads both files together; the getters below load them on first use.
    */
   private static Conf m_veemConf;

   
   /**
    * @param peConfFileName
    *           the name of the Policy Engine configuration file
    * @param veemConfFileName
    *           the name of the VEEM configuration file
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static synchronized void setConfiguration(String peConfFileName,
         String veemConfFileName) throws FileNotFoundException, IOException
   {

      // Both variables are required even when explicit file names are passed. The check runs
      // before any file is read, so a failure leaves the current configuration in place.
      if (System.getenv("PE_LOCATION") == null)
         throw new IOException("FATAL ERROR: 'PE_LOCATION' variable not found, please check your environment");

      if (System.getenv("ONE_LOCATION") == null)
         throw new IOException("FATAL ERROR: 'ONE_LOCATION' variable not found, please check your environment");
      
      
      
      // The PE file is installed before the VEEM file is read. If the VEEM file fails, the new PE
      // configuration is kept alongside the old VEEM one.
      setPeConf(new Conf(peConfFileName));
      setVeemConf(new Conf(veemConfFileName));

   }

   /**
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static synchronized void updatePeConf() throws FileNotFoundException,
         IOException
   {
      // Needs a prior setConfiguration or getPeConf call; this method does not load lazily.
      m_peConf.loadConfigurationFile();
   }

   /**
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static synchronized void updateVeemConf()
         throws FileNotFoundException, IOException
   {
      m_veemConf.loadConfigurationFile();
   }

   /**
    * @return the PE configuration
    */
   public static Conf getPeConf()
   {
      // On failure an IllegalStateException carries the cause to callers such as getPeLogFile.
      if (m_peConf == null)
         try
         {
            setConfiguration(Conf.resolveENV(PE_CONFIGURATION_FILE_DEFAULT),
                  Conf.resolveENV(VEEM_CONFIGURATION_FILE_DEFAULT));
         } catch (FileNotFoundException e)
         {
            throw new IllegalStateException(e);
         } catch (IOException e)
         {
            throw new IllegalStateException(e);
         }
      return m_peConf;
   }

   /**
    * @param value
    *           the Policy Engine configuration to set
    */
   static void setPeConf(Conf value)
   {
      m_peConf = value;
   }

   /**
    * @return the VEEM configuration
    */
   public static Conf getVeemConf()
   {
      // Loads both files. The PE file is read first, so a bad PE file makes this throw even when
      // the VEEM file is readable.
      if (m_veemConf == null)
         try
         {
            setConfiguration(Conf.resolveENV(PE_CONFIGURATION_FILE_DEFAULT),
                  Conf.resolveENV(VEEM_CONFIGURATION_FILE_DEFAULT));
         } catch (FileNotFoundException e)
         {
            throw new IllegalStateException(e);
         } catch (IOException e)
         {
            throw new IllegalStateException(e);
         }
      return m_veemConf;
   }

   /**
    * @param value
    *           the VEEM configuration to set
    */
   static void setVeemConf(Conf value)
   {
      m_veemConf = value;
   }

   /**
    * No lazy loading here; the configuration must already be set.
    */
   public static Properties getVeemProperties()
   {
      return m_veemConf.getProperties();
   }

   public static void setVeemProperties(Properties prop)
   {
      m_veemConf.setProperties(prop);
   }

   /**
    * Same precondition as getVeemProperties.
    */
   public static Properties getPeProperties()
   {
      return m_peConf.getProperties();
   }

   public static void setPeProperties(Properties prop)
   {
      m_peConf.setProperties(prop);
   }

   // PE locations

   /**
    * Absolute Path for Policy Engine installation file
    */
   private static final String POLICY_ENGINE_LOCATION_DEFAULT = "$PE_LOCATION"
         + System.getProperty("file.separator");

   /**
    * Default VEEM configuration file location
    */
   public static final String VEEM_CONFIGURATION_FILE_DEFAULT = POLICY_ENGINE_LOCATION_DEFAULT
         + "conf" + System.getProperty("file.separator") + "veem.conf";

   /**
    * Default Policy Engine configuration file location
    */
   public static final String PE_CONFIGURATION_FILE_DEFAULT = POLICY_ENGINE_LOCATION_DEFAULT
         + "conf" + System.getProperty("file.separator") + "pe.conf";

   /*
    * Default Policy Engine log file
    */
   public static final String PE_LOG_FILE_DEFAULT = POLICY_ENGINE_LOCATION_DEFAULT
         + "log" + System.getProperty("file.separator") + "policyengine.log";

   /*
    * Default Policy Engine - JSP log file
    */
   public static final String EZ_LOG_FILE_DEFAULT = POLICY_ENGINE_LOCATION_DEFAULT
         + "log" + System.getProperty("file.separator") + "pezweb.log";

   /**
    * Default Policy Engine Cycle Timeout
    */
   private static final int OPTIMIZATION_CYCLE_TIMEOUT_DEFAULT = 200;

   /**
    * Default Performance Treshold
    */
   private static final int PERFORMANCE_TRESHOLD_DEFAULT = 0;

   /**
    * Default Policy Repository Path location
    */
   public static final String PE_POLICY_REPOSITORY_PATH_DEFAULT = POLICY_ENGINE_LOCATION_DEFAULT
         + System.getProperty("file.separator") + "policies";

   /**
    * The default holds a doubled separator, $PE_LOCATION//policies. On Unix with
    * PE_LOCATION=/opt/pe it resolves to /opt/pe//policies, which the file system treats as
    * /opt/pe/policies.
    */
   public static String getPolicyRepositoryPath()
   {
      return getPeConf().getLocation("policy_repository_path",
            PE_POLICY_REPOSITORY_PATH_DEFAULT);
   }

   /**
    * Default Policy Repository location
    */
   public static final String PE_POLICY_REPOSITORY_DEFAULT = PE_POLICY_REPOSITORY_PATH_DEFAULT
         + System.getProperty("file.separator") + "policy.repository";

   /**
    * Default Optimizer location.
    */
   public static final String VEEM_PLACEMENT_OPTIMIZER_ROOT_DEFAULT = "veem-po";

   /**
    * The default is the path default plus policy.repository, for example
    * /opt/pe//policies/policy.repository.
    */
   public static String getPolicyRepository()
   {
      return getPeConf().getLocation("policy_repository",
            PE_POLICY_REPOSITORY_DEFAULT);
   }

   /**
    * The default is relative, so it is resolved against the working directory.
    */
   public static String getOptimizerRootDir()
   {
      return getVeemConf().getLocation("placement_optimizer_root_dir",
            VEEM_PLACEMENT_OPTIMIZER_ROOT_DEFAULT);
   }

   /**
    * Default Optimizer work dir
    */
   public static final String VEEM_PLACEMENT_OPTIMIZER_DIR_DEFAULT = VEEM_PLACEMENT_OPTIMIZER_ROOT_DEFAULT
         + System.getProperty("file.separator") + "work";

   /**
    * Default OS binary location
    */
   public static final String OSSOLVER_LOCATION_DEFAULT = "COIN-OR";

   /**
    * Default VEEM_CORE version
    */
   public static final String VEEM_CORE_DEFAULT_VERSION = "1.4";

   /**
    * @return VEEM Optimizer location dir from the VEEM configuration file
    */
   public static String getOptimizerWorkDir()
   {
      // The default, veem-po/work, is also relative to the working directory.
      return getVeemConf().getLocation("placement_optimizer_work_dir",
            VEEM_PLACEMENT_OPTIMIZER_DIR_DEFAULT);
   }

   /**
    * @return VEEM Optimizer coin or cplex location dir from the VEEM
    *         configuration file
    */
   public static String getOSbinDir()
   {
      return getVeemConf().getLocation("ossolver_location",
            OSSOLVER_LOCATION_DEFAULT);
   }

   /**
    * @return VEEM Core version from configuration file
    */
   public static String getVeemCoreVersion()
   {
      // Read through getLocation, so the version text also passes through resolveENV. 1.4 has no
      // separator, so it looks up variable .4 and, when that is unset, comes back unchanged.
      return getVeemConf().getLocation("VEEM_CORE_VERSION", VEEM_CORE_DEFAULT_VERSION);
   }

   /**
    * Resolves to the ONE_LOCATION value without its trailing separator.
    */
   private static final String VEEM_CORE_LOCATION_DEFAULT = "$ONE_LOCATION"
         + System.getProperty("file.separator");

   public static String getVeemCoreLocation()
   {
      return getVeemConf().getLocation("veem_core_location", VEEM_CORE_LOCATION_DEFAULT);
   }

   /**
    * Default database location.
    */
   private static final String VEEM_DB_LOCATION_DEFAULT = POLICY_ENGINE_LOCATION_DEFAULT
         + "one.db";

   // Policy
   public static final String LOAD_POLICY = "load_policy";
   public static final String LOAD_POLICY_DEFAULT = "policychain";
   // Policy chain optimizers
   public static final String PE_CHAIN_LOCAL_OPTIMIZER = "pe.chain.local.optimizer";
   public static final String PE_CHAIN_LOCAL_DEFAULT_OPTIMIZER = "fifolocal";
   public static final String PE_CHAIN_REMOTE_OPTIMIZER = "pe.chain.remote.optimizer";
   public static final String PE_CHAIN_REMOTE_DEFAULT_OPTIMIZER = "fiforemote";
   // Admission Control
   public static final String PE_ADMISSION_CONTROL_IMPL = "pe_admission_control_impl";
   public static final String PE_AC_LEVEL = "admission_control_level";
   public static final String PE_AC_DEFAULT_LEVEL = "basic";
   public static final String PE_AC_JAR = "admission_control_jar";
   // Federation Manager
   public static final String PE_FC_LEVEL = "federation_level";
   public static final String PE_FC_DEFAULT_LEVEL = "disabled";
   // Local
   public static final String PE_LC_LEVEL = "local_level";
   public static final String PE_LC_DEFAULT_LEVEL = "enabled";
   // Plugin Location
   static final String PE_PLUGIN_LOCATION = "pe_plugin_location";


   /**
    * @return database location
    */
   public static String getDbLocation()
   {
      return getVeemConf().getLocation("veem_db_location",
            VEEM_DB_LOCATION_DEFAULT);
   }

   /**
    * @return Policy Engine log file
    */
   public static String getPeLogFile()
   {
      // Read from the PE file and resolved, so a leading $PE_LOCATION in the value is expanded.
      return getPeConf().getLocation("pe_log_file", PE_LOG_FILE_DEFAULT);
   }

   /**
    * @return Policy Engine- JSP log file
    */
   public static String getEzLogFile()
   {
      return getPeConf().getLocation("ez_log_file", EZ_LOG_FILE_DEFAULT);
   }

   /**
    * @return Policy Engine Optimization Cycle Timeout
    */
   public static int getOptimizationCycleTimeout()
   {
      // A missing or non-numeric value gives 200.
      return getPeConf().getInt("pe_optimization_cycle_timeout",
            OPTIMIZATION_CYCLE_TIMEOUT_DEFAULT);
   }

   /**
    * @return Policy Engine Performance Treshold
    */
   public static int getPerformanceThreshold()
   {
      return getPeConf().getInt("performance_threshold",
            PERFORMANCE_TRESHOLD_DEFAULT);
   }

   /**
    * @return Policy Engine Load Policy
    */
   public static String getLoadPolicy()
   {
      return getPeConf().getString(LOAD_POLICY, LOAD_POLICY_DEFAULT);
   }

   /**
    * @return Policy Engine Local Optimizer
    */
   public static String getPeChainLocalOptimizer()
   {
      return getPeConf().getString(PE_CHAIN_LOCAL_OPTIMIZER,
            PE_CHAIN_LOCAL_DEFAULT_OPTIMIZER);
   }

   /**
    * @return Policy Engine Remote Optimizer
    */
   public static String getPeChainRemoteOptimizer()
   {
      return getPeConf().getString(PE_CHAIN_REMOTE_OPTIMIZER,
            PE_CHAIN_REMOTE_DEFAULT_OPTIMIZER);
   }

   /**
    * @return Policy Engine Admission Control Implementation
    */
   public static String getAdmissionControlName()
   {
      // Null when absent; start() loads a plugin only when this and getAdmissionControlJar are
      // both set.
      return getPeConf().getString(PE_ADMISSION_CONTROL_IMPL, null);
   }

   /**
    * @return Policy Engine Admission Control Level
    */
   public static String getAdmissionControlLevel()
   {
      return getPeConf().getString(PE_AC_LEVEL, PE_AC_DEFAULT_LEVEL);
   }

   /**
    * @return Policy Engine Admission Control Jar
    */
   public static String getAdmissionControlJar()
   {
      // Holds the absolute jar path written by the -ac command.
      return getPeConf().getString(PE_AC_JAR, null);
   }
   
   /**
    * @return Policy Engine Federation Management Level
    */
   public static String getFederationLevel()
   {
      return getPeConf().getString(PE_FC_LEVEL, PE_FC_DEFAULT_LEVEL);
   }
   
   /**
    * @return Policy Engine Local Management Level
    */
   public static String getLocalLevel()
   {
      return getPeConf().getString(PE_LC_LEVEL, PE_LC_DEFAULT_LEVEL);
   }

   /**
    * Default path for .jar plugins
    */
   public static final String PE_PLUGIN_DEFAULT_LOCATION = Conf
         .resolveENV("$PE_LOCATION")
         + System.getProperty("file.separator") + "plugin";
   
   /**
    * @return Path for .jar plugins
    */
   public static String getPluginLocation()
   {
      // Read with getString, so a configured value is not resolved. The default is resolved once,
      // when the class loads; with PE_LOCATION unset it stays literally $PE_LOCATION/plugin.
      return getVeemConf().getString(PE_PLUGIN_LOCATION, PE_PLUGIN_DEFAULT_LOCATION);
   }

   // PORT services
   static final String PE_SERVICE_PORT = "pe_service_port";
   public static final int PE_SERVICE_DEFAULT_PORT = 28079;

   /**
    * @return Policy Engine Service Port
    */
   public static int getPeServicePort()
   {
      // The port comes from the VEEM file, not the PE file; a missing or invalid value gives
      // 28079.
      return getVeemConf().getInt(PE_SERVICE_PORT, PE_SERVICE_DEFAULT_PORT);
   }

}
