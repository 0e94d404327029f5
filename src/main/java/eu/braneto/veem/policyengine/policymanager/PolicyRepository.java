/*
 * Keeps a map from plugin name to PluginRepresentation, saved with Java serialization to a file at
 * the repository location, and turns names into optimizer instances. The map is loaded whenever
 * the location is set. A readable file is used as it stands; otherwise four built-in entries
 * without jars are created and written out. Built-in names map to fixed optimizer classes, while
 * any other name is loaded as a class of that name from the entry's jar through a new
 * PluginLoader. addPlugin, removePolicy and resetPolicies are synchronized, and each rewrites the
 * whole file after changing the map.
 */
package eu.braneto.veem.policyengine.policymanager;

import eu.braneto.veem.policyengine.optimizer.FIFOBalancerOptimizer;
import eu.braneto.veem.policyengine.optimizer.FIFOOptimizer;
import eu.braneto.veem.policyengine.optimizer.FIFORemoteOptimizer;
import eu.braneto.veem.policyengine.optimizer.PolicyChainOptimizer;
import eu.braneto.veem.policyengine.optimizer.VeeOptimizerIntf;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.JarFile;

/**
 * Wrapper class for policies storage and management
 * 
 * 
 */
public class PolicyRepository {

  private String repository_location = null;
  private HashMap<String, PluginRepresentation> repository = null;

  /**
   * Keys of the built-in entries. retrieveOptimizer compares against them ignoring case, but map
   * lookups are exact. So getOptimizer("FIFOLOCAL") is refused as unknown before that comparison
   * is ever reached.
   */
  public static String FIFOREMOTE = "fiforemote";
  public static String FIFOLOCAL = "fifolocal";
  public static String FIFOBALANCING = "fifobalancing";
  public static String POLICYCHAIN = "policychain";

  public PolicyRepository(String repository_location) throws IOException {
    setRepositoryLocation(repository_location);
  }

  /* get the location of the external Policy repository (if any) */
  public String getRepositoryLocation() {
    return repository_location;
  }

  /* set the location of the external Policy repository */
  public void setRepositoryLocation(String repository_location) throws IOException {
    // The location is set before loading because loadRepository and storeRepository both read it.
    // Any map held earlier is replaced by the one loaded.
    this.repository_location = repository_location;

    /* load the new repository */
    loadRepository();
  }

  /**
   * Only entries whose stored object is a PolicyRepresentation are returned. The built-in entries
   * are created as plain PluginRepresentation objects, so they are left out.
   */
  public Set<String> getPolicyNames() {
    Set<String> policynames = new HashSet<String>();
    Iterator<String> it = repository.keySet().iterator();
    while (it.hasNext()) {
      String name = it.next();
      Object plugin = repository.get(name);
      if (plugin instanceof PolicyRepresentation) {
        policynames.add(name);
      }
    }

    return policynames;
  }

  public PluginRepresentation getPlugin(String policyName) {
    return repository.get(policyName);
  }

  /**
   * This checks only the map; it does not test whether the entry's class can actually be loaded.
   */
  public boolean hasPlugin(String pluginName) {
    return (repository.get(pluginName) != null);
  }

  /**
   * Each successful call builds a new optimizer instance; nothing is cached between calls. An
   * unknown name is logged as an error before the exception is thrown.
   */
  public VeeOptimizerIntf getOptimizer(String policyName) throws IllegalArgumentException {
    VeeOptimizerIntf result = null;

    /* check if the policy name is in the repository */
    if (repository.containsKey(policyName)) {
      result = retrieveOptimizer(policyName);

      if (result != null)
        return result;
      else
        throw new IllegalArgumentException("Fatal Error: unable to get a valid Optimizer for: "
          + policyName);
    } else {
      InfoLogger.getLogger().error("Fatal Error: Unknown policy!!!");
      throw new IllegalArgumentException("Fatal Error: Unknown Policy Type: " + policyName);
    }
  }

  public synchronized void addPolicies(PluginRepresentation[] policies, JarFile library)
      throws IllegalArgumentException, IOException {
    storeRepository();
    throw new IllegalArgumentException("addPolicies not yet implemented");
  }

  /**
   * The plugin's jar already sits in the repository directory, because PluginRepresentation copies
   * it when the jar is set. The name is tested first, so a duplicate leaves both the map and the
   * file unchanged. A plugin without a jar is added with no loading test.
   */
  public synchronized void addPlugin(PluginRepresentation plugin) throws IllegalArgumentException,
      IOException {
    // check if the policy already exists
    if (!repository.containsKey(plugin.getName())) {

      JarFile jar = plugin.getJar();

      if (jar != null) {

        InfoLogger.getLogger().info(
          new StringBuilder().append(" Adding new Policy: ").append(plugin.getName()).append(" (")
            .append(plugin.getDescr()).append(") ").append("[")
            .append(plugin.getJar().getName()).append("]").toString());

        // check if the plugin get can be instantiated correctly
        PluginLoader pl = new PluginLoader();
        pl.addJar(jar);

        // The test loads the class named after the plugin from this jar alone and instantiates it.
        // A name that is not a binary class name inside the jar fails here.
        if (!pl.hasPlugin(plugin.getName())) {
          String errMsg =
            "Unable to find suitable plugin inside JAR: "
              + plugin.getName()
              + "( possible reasons: class/package not present in JAR, mismatch plugin/PE core versions ,missing plugin default constructor)";
          throw new IllegalArgumentException(errMsg);
        }
      }

      // at that stage everything should be fine
      getRepository().put(plugin.getName(), plugin);

      // store
      storeRepository();

      InfoLogger.getLogger().info("Successfully added New Plugin: " + plugin);

    } else {
      // throw an error: duplicate name
      throw new IllegalArgumentException("unable to add policy (duplicate name):  "
        + plugin.getName());
    }

  }

  /**
   * Each removePolicy call deletes that entry's jar copy and rewrites the file. The file is
   * therefore written once per entry and once more with the defaults. Built-in entries have no
   * jar, so they are only dropped and then recreated.
   */
  public synchronized void resetPolicies() throws IllegalArgumentException, IOException {
    // iterate over a copy, since removePolicy modifies the repository
    Set<String> policies = new HashSet<String>(getRepository().keySet());
    Iterator<String> it = policies.iterator();
    while (it.hasNext())
      removePolicy(it.next());
    setRepository(createDefaultRepository());
    storeRepository();
  }

  /**
   * For an entry with a jar, the repository copy of the jar is deleted from disk. The entry is
   * dropped, then the map is saved. An unknown name throws IllegalArgumentException.
   */
  public synchronized void removePolicy(String policyname) throws IllegalArgumentException,
      IOException {
    // check if the policy exists
    if (repository.containsKey(policyname)) {

      JarFile jar = getRepository().get(policyname).getJar();

      // Built-in entries have no jar, so for them only the map entry is removed.
      if (jar != null) {

        InfoLogger.getLogger().info("Removing from repository Policy: " + policyname);

        // delete the actual JAR file
        File f = new File(jar.getName());
        // The JarFile opened by getJar is closed before the delete, so the file is not held open
        // while it is removed.
        jar.close();
        f.delete();
      }

      // remove from the repository
      getRepository().remove(policyname);

      // finally store the repository
      storeRepository();
    } else {
      // throw an error: unknown name
      throw new IllegalArgumentException("unable to remove policy (unknow name):  " + policyname);
    }
  }

  /**
   * Loads the map on first use if it is still null. A failed load yields null here rather than an
   * exception.
   */
  private HashMap<String, PluginRepresentation> getRepository() {
    if (repository == null)
      try {
        loadRepository();
      } catch (IOException e) {
        return null;
      }
    return repository;

  }

  private void setRepository(HashMap<String, PluginRepresentation> repository) {
    this.repository = repository;
  }

  /**
   * Returns a new map on each call, so the map set by resetPolicies or a failed load is never
   * shared with an earlier one. The chain entry's description joins the two tags as
   * "local&remote".
   */
  private HashMap<String, PluginRepresentation> createDefaultRepository() {
    HashMap<String, PluginRepresentation> repository = new HashMap<String, PluginRepresentation>();

    // add predefined policies
    repository.put(FIFOREMOTE, new PluginRepresentation(FIFOREMOTE, null,
      PolicyRepresentation.REMOTE_POLICY));
    repository.put(FIFOLOCAL, new PluginRepresentation(FIFOLOCAL, null,
      PolicyRepresentation.LOCAL_POLICY));
    repository.put(FIFOBALANCING, new PluginRepresentation(FIFOBALANCING, null,
      PolicyRepresentation.LOCAL_POLICY));
    repository.put(
      POLICYCHAIN,
      new PluginRepresentation(POLICYCHAIN, null, PolicyRepresentation.LOCAL_POLICY + "&"
        + PolicyRepresentation.REMOTE_POLICY));

    return repository;
  }

  /**
   * Overwrites the file at the location with the whole map. The stream is closed in the finally
   * block even when serialization fails, and the failure is passed on to the caller.
   */
  private synchronized void storeRepository() throws IOException, NullPointerException {

    if (repository_location == null)
      throw new NullPointerException("Unable to store Repository: The repository location is null");
    if (repository == null)
      throw new NullPointerException("Unable to store Repository: The repository is null");

    InfoLogger.getLogger().info("Creating Repository: " + repository_location + ", " + repository);

    /* save the Policies to file */
    FileOutputStream fos = new FileOutputStream(repository_location);
    try {
      ObjectOutputStream out = new ObjectOutputStream(fos);
      out.writeObject(repository);
      out.close();
    } finally {
      fos.close();
    }
    InfoLogger.getLogger().info("DONE");
  }

  /**
   * Any IOException, whether a missing file or a corrupt stream, falls back to the defaults and
   * writes them out, replacing the file at the location. A ClassNotFoundException is thrown on as
   * an IOException, and the file is left as it is.
   */
  private void loadRepository() throws IOException {
    FileInputStream fis = null;
    ObjectInputStream in = null;

    // This check runs outside the try, so a null location throws at once instead of falling back
    // to the defaults.
    if (repository_location == null)
      throw new IOException("The repository location is null!!");

    /* Loading Policies from file */
    try {
      fis = new FileInputStream(repository_location);
      in = new ObjectInputStream(fis);
      // The cast checks only that the object is a HashMap; element types are not checked. A file
      // holding some other type throws ClassCastException, which neither catch clause handles.
      repository = (HashMap<String, PluginRepresentation>) in.readObject();

      in.close();
      InfoLogger.getLogger().info("Loaded Policy Repository from File: " + repository_location);
    } catch (IOException ex) {
      InfoLogger.getLogger().warn(
        "Policy Repository file not found: '" + repository_location + "'. Creating a new (default one)");
      repository = createDefaultRepository();
      storeRepository();
    } catch (ClassNotFoundException ex) {
      InfoLogger.getLogger().warn("Unable to force FILE");
      ex.printStackTrace();
      throw new IOException("Policy Repository file '" + repository_location + "' holds an unknown class: " + ex.getMessage());
    } finally {
      // in.close() in the try already closes fis. This covers the paths where ObjectInputStream
      // was never built or reading failed.
      if (fis != null)
        fis.close();
    }

  }

  /**
   * The name is resolved in this order: a missing entry throws, then the four built-ins are
   * matched ignoring case, and any other entry is loaded from its jar.
   */
  private VeeOptimizerIntf retrieveOptimizer(String policyName) throws IllegalArgumentException {
    InfoLogger.getLogger().info("Retrieving optimizer for policy: " + policyName);

    VeeOptimizerIntf result = null;
    JarFile jar = null;

    PluginRepresentation policy = repository.get(policyName);

    if (policy == null) {
      throw new IllegalArgumentException("Unknown policy name: " + policyName);
    } else if (policyName.equalsIgnoreCase(FIFOREMOTE)) {
      result = new FIFORemoteOptimizer();
    } else if (policyName.equalsIgnoreCase(FIFOLOCAL)) {
      result = new FIFOOptimizer();
    } else if (policyName.equalsIgnoreCase(FIFOBALANCING)) {
      result = new FIFOBalancerOptimizer();
    } else if (policyName.equalsIgnoreCase(POLICYCHAIN)) {
      // The chain is built from two other entries whose names come from Configuration. They are
      // resolved through getOptimizer, so each must exist in the map, or this throws
      // IllegalArgumentException.
      result =
        new PolicyChainOptimizer(
          getOptimizer(Configuration.getPeChainLocalOptimizer()),
          getOptimizer(Configuration.getPeChainRemoteOptimizer()));
    } else {

      try {
        jar = policy.getJar();

        if (jar == null) {
          InfoLogger.getLogger().error("Fatal Error: JAR/Opimzier  null for: " + policy);
          throw new IllegalArgumentException("Fatal Error: JAR/Opimzier  null for: " + policy);
        }

        else {
          InfoLogger.getLogger().info("Using Plugin: " + jar.getName());

          // A new loader on each call means classes read from the jar are not shared between
          // calls, unless the parent loader already has them.
          PluginLoader pl = new PluginLoader();
          pl.addJar(jar);
          result = pl.getOptimizer(policy.getName());
        }

      } catch (MalformedURLException e) {
        throw new IllegalArgumentException("Unable to load requested Policy: " + policyName
          + " from jar: " + jar.getName());
      } catch (ClassNotFoundException e) {
        throw new IllegalArgumentException("Unable to find requested Policy: " + policyName
          + " from jar: " + jar.getName());
      } catch (InstantiationException e) {
        throw new IllegalArgumentException("Unable to instantiate requested Policy: " + policyName
          + " from jar: " + jar.getName());
      } catch (IllegalAccessException e) {
        throw new IllegalArgumentException("Unable to access requested Policy: " + policyName
          + " from jar: " + jar.getName());
      } catch (NoClassDefFoundError e) {
        throw new IllegalArgumentException("No definition of class: " + policyName
          + " inside jar: " + jar.getName());
      }

    }

    return result;
  }

  /**
   * getJar opens each stored jar anew; it is closed again once printed.
   */
  public String toString() {
    String result = "PolicyRepository: " + getRepositoryLocation() + "\n";

    Set<String> policyNames = repository.keySet();
    for (String name : policyNames) {
      PluginRepresentation pr = repository.get(name);
      result += "* " + pr.getName() + " [" + pr.getDescr() + "] ";
      // try-with-resources does not close a null resource, so an entry without a jar prints
      // nothing after its description. An IOException from close is ignored.
      try (JarFile jar = pr.getJar()) {
        result += (jar != null ? "-> " + jar : "") + "\n";
      } catch (IOException e) {
      }
    }

    return result;
  }

}
