/*
 * Loads plugin classes from jar files added at run time and creates instances of them by class
 * name, cast to the optimizer or admission-controller interface. A caller builds a loader, adds a
 * jar with addJar, then asks for a plugin by name. hasPlugin runs the same load and instantiation
 * only to test whether it succeeds. toString lists the entry names of every jar on the loader's
 * path.
 */
package eu.braneto.veem.policyengine.policymanager;

import eu.braneto.veem.policyengine.optimizer.VeeOptimizerIntf;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PluginLoader extends URLClassLoader {

  URLClassLoader classloader = null;

  public PluginLoader(URL[] urls) {
    super(urls);
  }

  public PluginLoader() {
    super(new URL[] {});
  }

  public void addJar(JarFile jar) throws MalformedURLException {
    String urlPath = "jar:file://" + jar.getName() + "!/";
    addURL(new URL(urlPath));
  }

  public VeeOptimizerIntf getOptimizer(String policyName) throws ClassNotFoundException,
      InstantiationException, IllegalAccessException {
    return (VeeOptimizerIntf) retrievePlugin(policyName);
  }

  public AdmissionControllerInterface getAdmissionController(String acname)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    return (AdmissionControllerInterface) retrievePlugin(acname);
  }

  /**
   * The name must be a binary class name. A URLClassLoader asks its parent first, so a class of
   * that name on the application class path is used instead of the jar's. newInstance needs a
   * public no-argument constructor.
   */
  private Object retrievePlugin(String pluginName) throws ClassNotFoundException,
      InstantiationException, IllegalAccessException {
    Class classloaded = this.loadClass(pluginName);
    return classloaded.newInstance();
  }

  /**
   * A true result means an instance was actually created, so the class's constructor has run even
   * though the instance is thrown away.
   */
  public boolean hasPlugin(String name) {
    try {
      retrievePlugin(name);
      return true;
    } catch (InstantiationException e) {
      return false;
    } catch (IllegalAccessException e) {
      return false;
    } catch (ClassNotFoundException exc) {
      return false;
    }
  }

  public String toString() {
    String result = "";
    URL[] urls = getURLs();
    for (int i = 0; i < urls.length; i++) {
      String file = urls[i].getFile();
      // A jar URL's file part is the jar's own URL followed by "!/".
      try (JarFile jar = new JarFile("jar".equals(urls[i].getProtocol())
          ? new URL(file.substring(0, file.lastIndexOf("!/"))).getFile() : file)) {
        Enumeration<JarEntry> classes = jar.entries();
        while (classes.hasMoreElements()) {
          result += classes.nextElement().getName() + ",";
        }
      } catch (IOException e) {
        // A jar that cannot be opened is skipped after its stack trace is printed, so the list
        // simply lacks its entries.
        e.printStackTrace();
      }
    }
    return result;
  }

}
