package eu.braneto.veem.policyengine.utilities;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class InfoLogger
{
	private static Logger log = Logger.getLogger(InfoLogger.class);
	private static FileAppender appender = null;
	
	/**
	 * Set the log file.
	 * 
	 * @param filename the log filename
	 */
	public static void setLogFile(String filename)
	{
		// Only the first call attaches an appender. Later calls are ignored even with a different
		// file name, so the first file stays in use.
		if (appender == null)
		{
			String s_layout = "[%d{yy/MM/dd  HH:mm:ss}] %-5p %C:%L  %x - %m%n";
			Layout layout = new PatternLayout(s_layout);
			filename = Conf.resolveENV(filename);
			try
			{
				// The true flag opens the file in append mode, so earlier log content survives
				// restarts.
				appender = new FileAppender(layout, filename, true);
				log.addAppender(appender);
				log.debug("Log File initialized: "+filename);
			}
			catch (IOException e)
			{
				System.err.println("FATAL ERROR: Unable to Set Log File");
			}
		}
	}	// end of setLogFile

	/**
	 * Pause momentarily
	 * 
	 * @param ms time to wait [ms]
	 */
	public static void sleep(int ms)
	{
		try { Thread.sleep(ms); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
	}	// end of sleep
        
	/**
	 * Get the logger.
	 * 
	 * @return the logger.
	 */
	public static synchronized Logger getLogger()
	{
		// If no file was set, the first use logs to "policyengine.log", after Conf.resolveENV.
		if (appender == null) setLogFile("policyengine.log");
		return log;
	}	// end of getLogger
}	// end of InfoLogger
