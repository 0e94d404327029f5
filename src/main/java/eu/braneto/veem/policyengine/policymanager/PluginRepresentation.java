/*
 * Describes one plugin as a name, a description and the path of its jar, in a form that can be
 * serialized into the policy repository file. The jar is held as a path string rather than as a
 * JarFile. setJar copies the jar into the repository directory and records the copy, and getJar
 * opens that copy anew on each call.
 */
package eu.braneto.veem.policyengine.policymanager;

import eu.braneto.veem.policyengine.utilities.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.jar.JarFile;

public class PluginRepresentation implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Absolute path of the jar's copy in the repository directory, or null for a plugin without a
   * jar.
   */
  private String p_jar = null;
  private String p_name = null;
  private String p_descr = null;

  public PluginRepresentation(String name, JarFile jar) {
    setName(name);
    setJar(jar);
  }

  public PluginRepresentation(String name, JarFile jar, String description) {
    setName(name);
    setDescr(description);
    setJar(jar);
  }

  public String getName() {
    return p_name;
  }

  public void setName(String name) {
    p_name = name;
  }

  /**
   * Each call returns a newly opened JarFile that the caller must close. Null comes back both when
   * no path is stored and when opening fails.
   */
  public JarFile getJar() {
    try {
      if (p_jar == null)
        return null;
      return new JarFile(p_jar);
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * A non-null jar is copied into the policy repository directory under its own file name,
   * overwriting any file with that name, unless it is that file already. The stored path then
   * refers to the copy, not to the source.
   */
  public void setJar(JarFile jar) {
    if (jar == null) {
      p_jar = null;
    } else {
      File file = new File(jar.getName());

      // A missing source jar fails here, before anything is copied or stored.
      if (!file.exists())
        throw new IllegalArgumentException("Unable to set Jar file (path does not exist):" + jar);

      File destFile =
        new File(Configuration.getPolicyRepositoryPath() + System.getProperty("file.separator")
          + file.getName());
      // Both paths are made absolute and normalized before comparing, so a relative and a full
      // path to the same file match. Copying a file onto itself would empty it, because
      // FileOutputStream truncates the target before any reading starts.
      if (!destFile.toPath().toAbsolutePath().normalize().equals(file.toPath().toAbsolutePath().normalize()))
        copyfile(file, destFile);
      p_jar = destFile.getAbsolutePath();
    }

  }

  public String getDescr() {
    return p_descr;
  }

  public void setDescr(String descr) {
    p_descr = descr;
  }

  public String toString() {
    String result = "Plugin [" + getName() + "(" + getDescr() + ")";
    result += (p_jar == null ? "" : p_jar);
    return result + "]";
  }

  /**
   * Copies in 1024-byte blocks until read returns -1. Any I/O failure becomes an
   * IllegalArgumentException, so callers of setJar see a single exception type.
   */
  private static void copyfile(File f1, File f2) {
    try (InputStream in = new FileInputStream(f1); OutputStream out = new FileOutputStream(f2)) {
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    } catch (FileNotFoundException ex) {
      throw new IllegalArgumentException(ex.getMessage() + " in the specified directory.");
    }
    catch (IOException ex) {
      throw new IllegalArgumentException(ex.getMessage());
    }
  }
}
