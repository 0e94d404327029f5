package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.HostPool;
import eu.braneto.veem.policyengine.objectmodel.MachinePool;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.SitePool;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.utilities.Conf;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/****************************************************************************//**
 * Gather data from DB to fill the object model<br/>
 *  
 *******************************************************************************/
public class DbCollector {

	private String m_dbName = null;
	/**
	 * Shared by all collect helpers and replaced by each public collect call, so collect calls on
	 * one instance must not overlap.
	 */
	private Statement stat;
	private PeObjectModel m_objectmodel;
	/**
	 * Set false only when VEE collection gives up after its retries.
	 */
	private boolean collect_success; 

		
	public boolean getCollectSuccess() {return collect_success;}
	public void setCollectSuccess(boolean value) {collect_success = value;}
	
	/*-----------------------------------------------------------------------*/
	/*--- C O N S T R U C T O R S -------------------------------------------*/
	/*-----------------------------------------------------------------------*/
	
	
	public DbCollector(String dbName) {
		setDbName(dbName);
	}//end constructor

	/*-----------------------------------------------------------------------*/
	/*--- G E T T E R S / S E T T E R S -------------------------------------*/
	/*-----------------------------------------------------------------------*/

	/**
	 * Get the DB filename
	 */	
	public String getDbName() {return m_dbName;}

	/** Set the DB filename */
	public void setDbName(String value) {
		m_dbName = value;
		InfoLogger.getLogger().debug( "set DB filename: " +value);
	} //end method
	
	/** Get the object model */
	public PeObjectModel getObjectmodel() {
		return m_objectmodel;
	}//end method

	/** Set the object model */
	public void setObjectmodel(PeObjectModel value) {
		m_objectmodel = value;
	}//end method

	/*====================================== Collectors  ===================================*/
	
	/** Collect host properties */
	private boolean collectHosts(HostPool hostpool) throws SQLException, DataCollectorException {
		HostCollector hc = new HostCollector(hostpool);		
		// Reading the capacity and consumption
		hc.updateData(stat);
		return true;
	}//end method
	
	/** Collect VEE properties */
	private boolean collectVEEs(VeePool veepool) throws SQLException, DataCollectorException {
		// Reset at every run so a failure from an earlier run does not stick.
		setCollectSuccess(true);
		return collectVEEs(veepool, 0);
	}//end method
	
	/** Collect VEE properties, retrying while the DB is busy */
	private boolean collectVEEs(VeePool veepool, int trial) throws SQLException, DataCollectorException {
		// Trials 0 to 3 give four attempts. After that the flag is cleared but true is returned,
		// so the rest of the collection still runs on unstable data.
		if (trial > 3) {
			setCollectSuccess(false);
			InfoLogger.getLogger().warn("unable to collect stable data - please do not rely on this values");
			return true;
		}
		
		// The wait grows by one second per trial: 0, 1, 2 and 3 seconds, up to 6 seconds in all.
		// An interrupt only cuts the wait short.
		try { Thread.sleep(trial*1000); } catch (InterruptedException ie) { /* trivial */ }

		VeeCollector vc = new VeeCollector(veepool);
		vc.updateData(stat);
		
		if (vc.getCollectSuccess()) return true;
			InfoLogger.getLogger().warn("Trial "+trial+" DB is busy: sleeping and try again");
			// Pre-increment, so the recursive call gets trial + 1.
			return collectVEEs(veepool, ++trial);
	}//end method
	
	/** Collect site properties */
	private boolean collectSites(SitePool sitepool) throws SQLException, DataCollectorException {
		return new SiteCollector(sitepool).updateData(stat);
	}//end method
	
	/** Collect VEE placements */
	private boolean collectPlacements(VeePool veepool, MachinePool machinepool) throws SQLException, DataCollectorException {
		return new PlacementCollector(veepool,machinepool).updateData(stat);
	}//end method
	

	
	/*====================================== C O R E ===================================*/

	/** 
	 * To have a single access point get the DB connection.
	 * @throws SQLException 
	 */
	protected Connection getDbConnection() throws SQLException {
		try
		{
			// load the sqlite-JDBC driver using the current class loader
			Class.forName("org.sqlite.JDBC");
		}
		catch(ClassNotFoundException exc)
		{
			throw new SQLException( "Unable find org.sqlite.JDBC extension package" );
		}
		 // Checked first because the SQLite driver would otherwise create a new empty database
		 // file for a missing path.
		 if (! (new File(getDbName())).exists() ) throw new SQLException("Unable find file: "+ getDbName() );
		Connection c = DriverManager.getConnection("jdbc:sqlite:"+getDbName());
		
		c.setReadOnly(true); // we are going to read only data from DB 
		return c;
		
	} //end method
	
	
	
	/** Collect and load into the given pools all the data gathered from DB 
	 * @throws DataCollectorException */
	public boolean collectData() throws SQLException, DataCollectorException {
		// Lazily creates an empty model when none was set.
		if (m_objectmodel == null) m_objectmodel = new PeObjectModel(new VeePool(), new HostPool(), new SitePool()); 
		return collectData(m_objectmodel.getVeePool(), m_objectmodel.getHostPool(), m_objectmodel.getSitePool());
	}//end method
	
	
	/** Collect and load into the given pools all the data gathered from DB */
	public boolean collectData(VeePool veepool, HostPool hostpool, SitePool sitepool) throws SQLException, IllegalArgumentException, DataCollectorException {

		boolean update = false;

		// Each pool is cleared before the query, so after any failure the pools are empty or
		// partly filled.
		if (veepool==null) throw new IllegalArgumentException("vepool cannot be null");
		veepool.clear();
		if (hostpool==null) throw new IllegalArgumentException("hostpool cannot be null");
		hostpool.clear();
		if (sitepool==null) throw new IllegalArgumentException("sitepool cannot be null");
		sitepool.clear();
		
		Connection conn = getDbConnection();
		try {
			stat = conn.createStatement();
			
			// read raw values from DB and load into pools
			update 			= collectHosts(hostpool);
			// Each collector call sits left of ||, so every one runs even after an earlier one
			// reported an update.
			update 			= collectSites(sitepool) || update;
			update 			= collectVEEs(veepool) || update;
			MachinePool machinepool = hostpool; // do not place this in collectPlacements: it is not properly updated (i.e. when hosts are inactive) 
			// Placements come last: they only touch VEEs already in veepool and look hosts up in
			// hostpool, so both must be filled first.
			update			= collectPlacements(veepool, machinepool ) || update;
			
			if (veepool.size()>0) {
				if (hostpool.size() + sitepool.size() > 0) {
					if (hostpool.size()>0) InfoLogger.getLogger().debug(hostpool);
					if (sitepool.size()>0) InfoLogger.getLogger().debug(sitepool);
				}
				InfoLogger.getLogger().debug(veepool);
			}

		} catch (SQLException e) {
			// The connection is closed before any of these exceptions leaves the method.
			conn.close();
			throw e;
		} catch (DataCollectorException e) {
			conn.close();
			throw e;
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException leaves as an SQLException, so callers only handle the two
			// checked types.
			conn.close();
			throw new SQLException( "FATAL ERROR while performing query: "+  e.getMessage() );
		} 
		conn.close();
		
		return update;
	}//end method
	
	
	/** Collect and load into the given pools all the data gathered from DB 
	 * @throws DataCollectorException */
	public boolean collectPendingVee(VeePool veepool) throws SQLException, DataCollectorException {
		boolean update = false;
		// With a null pool the results go into a local pool and are only logged.
		if (veepool==null) veepool = new VeePool(); // FIXME check if this is correct !!!
		
		// Unlike collectData, the pool is not cleared, so pending VEEs are merged into what it
		// already holds.
		Connection conn = getDbConnection();
		try {
			stat = conn.createStatement();
			// read raw values from DB and load into pools
			update 			= new PendingVeeCollector(veepool).updateData(stat);
		} finally {
			conn.close();
		}
		InfoLogger.getLogger().info("Pending VEE Retreived:"+veepool);
		return update;
	}//end method

	
	
	/*====================================== DEBUG ===================================*/

	/** used as unit test only */
	public static void main(String args[]) throws Exception {
		// Manual run: loads the default PE and VEEM configuration, then performs one full
		// collection into fresh pools.
		InfoLogger.setLogFile(Configuration.PE_LOG_FILE_DEFAULT);
		InfoLogger.getLogger().info("Simulating dbCollector" );

		Configuration.setConfiguration(
				Conf.resolveENV(Configuration.PE_CONFIGURATION_FILE_DEFAULT),
				Conf.resolveENV(Configuration.VEEM_CONFIGURATION_FILE_DEFAULT));

		//FIXME please set the correct parameters for local debug and DO NOT UPDATE THIS WITH YOUR LOCAL PARAMS
		DbCollector dbCollector = new DbCollector(Configuration.getDbLocation());

		VeePool veepool = new VeePool();
		HostPool hostpool = new HostPool();
		SitePool sitepool = new SitePool();
		
		dbCollector.collectData(veepool, hostpool, sitepool);
		
		InfoLogger.getLogger().info( "DbCollector Tester ENDED" );
		return;
	} //end method

}//end class
