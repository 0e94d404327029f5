/*
 * Marks a plugin entry as an optimization policy; PolicyRepository.getPolicyNames lists only
 * entries of this type. LOCAL_POLICY and REMOTE_POLICY are the description tags the repository
 * gives its built-in entries.
 */
package eu.braneto.veem.policyengine.policymanager;

import java.util.jar.JarFile;

public class PolicyRepresentation extends PluginRepresentation {

  private static final long serialVersionUID = 1L;
  public static String LOCAL_POLICY = "local";
  public static String REMOTE_POLICY = "remote";

  public PolicyRepresentation(String name, JarFile jar) {
    super(name, jar);
  }

  public PolicyRepresentation(String name, JarFile jar, String description) {
    super(name, jar, description);
  }

  public String toString() {
    return "Policy [" + super.toString() + "]";
  }
}
