package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SitePool;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.objectmodel.constraint.ConstraintsMap;
import eu.braneto.veem.policyengine.utilities.Configuration;

import java.sql.SQLException;

/****************************************************************************//**
 * Class to perform the query on different databases and read the configuration params.<br/>
 * 
 * 
 *******************************************************************************/
public class DataCollector {

	private DbCollector m_dbCollector;
	private CfCollector m_cfCollector;

	/*-----------------------------------------------------------------------*/
	/*--- C O N S T R U C T O R S -------------------------------------------*/
	/*-----------------------------------------------------------------------*/
	
	public DataCollector(){
		// Needs Configuration already loaded, since the DB location is read here once and kept.
		// The DB collector starts with an empty object model.
		m_dbCollector = new DbCollector(Configuration.getDbLocation());
		m_dbCollector.setObjectmodel(new PeObjectModel(new VeePool(), new HostPool(), new SitePool(), new ConstraintsMap()));
		m_cfCollector = new CfCollector();
	}
	
	/**
	 * Neither collector is null-checked here, so collectData fails with a NullPointerException on
	 * a null one.
	 */
	public DataCollector(DbCollector db, CfCollector cf) {
		m_dbCollector = db;
		m_cfCollector = cf;
	}

	/*-----------------------------------------------------------------------*/
	/*--- G E T T E R S / S E T T E R S -------------------------------------*/
	/*-----------------------------------------------------------------------*/

	public DbCollector getDbCollector() {
		return m_dbCollector;
	}

	public void setDbCollector(DbCollector value) {
		m_dbCollector = value;
	}

	public CfCollector getCfCollector() {
		return m_cfCollector;
	}

	public void setCfCollector(CfCollector value) {
		m_cfCollector = value;
	}

	/*-----------------------------------------------------------------------*/
	/*--- O T H E R   M E T H O D S -----------------------------------------*/
	/*-----------------------------------------------------------------------*/

	public void collectData() throws SQLException, DataCollectorException{
		// Configuration is reloaded first; its file errors are only logged, so the DB step always
		// runs after it.
		m_cfCollector.collectData();
		m_dbCollector.collectData();
	}//end method

}//end class
