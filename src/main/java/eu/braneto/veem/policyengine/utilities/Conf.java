package eu.braneto.veem.policyengine.utilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * The Configuration class
 * 
 * The class exposes methods to store and access configuration information for
 * the Policy Engine.
 * 
 */
public class Conf
{

   /**
    * Configuration properties
    * 
    */
   private Properties m_properties;

   private String m_fileName;

   /**
    * Reads the file at once; a missing or unreadable file makes construction fail.
    */
   public Conf(String fileName) throws FileNotFoundException, IOException
   {
      this.loadConfigurationFile(fileName);
   }

   /**
    * @return the Properties object containing the current configuration.
    */
   public Properties getProperties()
   {
      return m_properties;
   }

   /**
    * @param value
    *           the properties to set
    */
   public void setProperties(Properties value)
   {
      m_properties = value;
   }

   /**
    * @param fileName
    *           the name of the configuration file
    */
   public synchronized void setConfigurationFile(String fileName)
   {
      this.m_fileName = fileName;
   }

   public synchronized String getConfigurationFile()
   {
      return m_fileName;
   }

   /**
    * @param properties
    *           the properties to set
    */
   public synchronized void update(Properties properties)
   {
      m_properties = properties;
   }

   /**
    * Update the m_properties PE property file with the fileName file
    * 
    * @param properties
    *           the properties to set
    * @throws FileNotFoundException
    * @throws IOException
    */
   public synchronized void storeConfigurationFile(Properties properties)
         throws FileNotFoundException, IOException
   {
      // Rewrites the whole file from the given properties, so comments and key order in the file
      // are not kept.
      FileOutputStream fos = new FileOutputStream(m_fileName);
      try
      {
         properties.store(fos, null);
      } finally
      {
         fos.close();
      }
   }

   /**
    * Update the property file with the fileName file
    * 
    * @param properties
    *           the properties to set
    * @param fileName
    *           the name of the file to update
    * @throws FileNotFoundException
    * @throws IOException
    */
   public synchronized void storeConfigurationFile(String fileName,
         Properties properties) throws FileNotFoundException, IOException
   {
      // This also changes the file used by later loads and stores.
      setConfigurationFile(fileName);
      storeConfigurationFile(properties);
   }

   /**
    * Load the property file for the Policy engine
    * 
    * @throws FileNotFoundException
    * @throws IOException
    */
   public synchronized void loadConfigurationFile() throws FileNotFoundException,
         IOException
   {
      // A new set replaces the old one before the file is opened. Keys removed from the file
      // disappear, and a failed reload leaves an empty configuration.
      m_properties = new Properties();
      FileInputStream fis = new FileInputStream(m_fileName);
      try
      {
         m_properties.load(fis);
      } finally
      {
         fis.close();
      }
   }

   /**
    * @param fileName
    * @throws FileNotFoundException
    * @throws IOException
    */
   public synchronized void loadConfigurationFile(String fileName)
         throws FileNotFoundException, IOException
   {
      setConfigurationFile(fileName);
      loadConfigurationFile();
   }

   @Override
   public String toString()
   {
      // Pairs are joined with no separator: a=1 and b=2 give a=1b=2, in hash-table order.
      String result = "";
      Iterator<Object> it = m_properties.keySet().iterator();
      while (it.hasNext())
      {
         Object key = it.next();
         result += key + "=" + m_properties.get(key);
      }
      return result;
   }

   /**
    * The default applies only to an absent key; a key present with an empty value returns an empty
    * string.
    */
   String getString(String attribute, String defaultValue)
   {
      String result = m_properties.getProperty(attribute);
      if (result == null)
         result = defaultValue;
      return result;
   }

   /**
    * Replaces a leading $NAME segment with the value of environment variable NAME. For example,
    * $PE_LOCATION/conf/pe.conf with PE_LOCATION=/opt/pe gives /opt/pe/conf/pe.conf. The first
    * character is dropped without checking it, and an unset variable returns the input unchanged,
    * so plain paths like veem-po normally pass through.
    */
   public static String resolveENV(String src)
   {
      if (src.trim().length() < 1)
         return src;
      String result = "";
      String os = System.getProperty("os.name").toLowerCase();

      if (os.indexOf("windows") > -1 || os.indexOf("cygwin") > -1)

      {
         String separator = System.getProperty("file.separator");

         String ssplit[] = new String[1];
         if (src.indexOf(separator) > -1)
         {
            ssplit = src.split(Pattern.quote(separator));
         } else if (src.indexOf("/") > -1)
         {
            ssplit = src.split("/");
         } else
         {
            ssplit[0] = src;
         }

         String env = ssplit[0].substring(1);
         String environment = System.getenv(env);
         if (environment == null)
            return src;
         else
            result += environment;
         for (int i = 1; i < ssplit.length; i++)
         {
            result += separator + ssplit[i];
         }
      } else
      {
         // String.split drops trailing empty segments, so a trailing separator is lost:
         // $PE_LOCATION/ becomes /opt/pe. A leading empty segment from an absolute path is kept,
         // and the separator is restored.
         String ssplit[] = src.split(System.getProperty("file.separator"));

         for (int i = 0; i < ssplit.length; i++)
         {
            if (i == 0 && ssplit[i].length() > 0)
            {
               String environment = System.getenv(ssplit[i].substring(1));
               if (environment == null)
                  return src;
               else
                  result += environment;
            } else
               result += ssplit[i];

            if (i != (ssplit.length - 1))
               result += System.getProperty("file.separator");
         }
      }
      return result;
   }

   String getLocation(String attribute, String defaultValue)
   {
      String path = resolveENV(getString(attribute, defaultValue));
      try
      {
         // The path is only probed; it is returned whether or not the file exists.
         new FileInputStream(path).close();
      } catch (IOException e)
      {
      }
      return path;
   }

   int getInt(String attribute, int defaultValue)
   {
      String result = m_properties.getProperty(attribute);
      if (result == null)
         return defaultValue;
      try
      {
         // Values are not trimmed, so a trailing space makes a number invalid. Invalid numbers are
         // logged and the default is used.
         return Integer.parseInt(result);
      } catch (NumberFormatException e)
      {
         InfoLogger.getLogger().error(
               "Configuration Attribute Wrong int format: " + e.getMessage());
      }
      return defaultValue;
   }

}
