/*
 * Reloads the policy engine configuration through Configuration.updatePeConf. A missing file or an
 * I/O failure is only logged, so a caller such as DataCollector still goes on to the database
 * step.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CfCollector {

	public CfCollector() {
	
	}

	public void collectData() {
		try {
			Configuration.updatePeConf();
		} catch (FileNotFoundException e) {
			InfoLogger.getLogger().error("PE Configuration file disappeared: "+e.getMessage());
		} catch (IOException e) {
			InfoLogger.getLogger().error("PE Configuration file I/O error: "+e.getMessage());	
		}
				 
	}

}
