package eu.braneto.veem.policyengine.lifecyclemanager;

import eu.braneto.veem.policyengine.datacollector.DataCollector;
import eu.braneto.veem.policyengine.datacollector.DataCollectorException;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.optimizer.PlacementIntf;
import eu.braneto.veem.policyengine.policymanager.PolicyManager;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Sequential request manager: runs data collection, optimization and
 * placement as a queued cycle of tasks.
 * 
 */
public class RequestManager extends RequestManagerAbstract {
	// Task to be enqueued
	public final static int DATACOL = 1; // data collection
	public final static int OPTIMIZE = 2; // policy apply
	public final static int PLACE = 3; // create / migrate VM
	public final static int SLEEP = 4; // wait for data changes
	public final static int PENDING = 5; // wait for data changes
	/**
	 * NEWLOOP appends another full cycle, which keeps the loop running indefinitely.
	 */
	public final static int NEWLOOP = 10; // begin a new session

	/**
	 * Passed to background(int), which sleeps one second per unit.
	 */
	private static final int SLEEPING_PERIOD = 5;

	private DataCollector dataCollector = null;
	private PlacementIntf placements = null;
	private PlacementsManager placementManager = null;
	private PolicyManager policymanager = null;
	/**
	 * The hash starts at 0, so the first cycle optimizes unless the model hashes to 0.
	 */
	private int objectmodel_hash = 0;

	public DataCollector getDataCollector() {
		return dataCollector;
	}

	public void setDataCollector(DataCollector collector) {
		dataCollector = collector;
	}

	public void setPlacementManager(PlacementsManager manager) {
		placementManager = manager;
	}

	public PlacementsManager getPlacementManager() {
		return placementManager;
	}

	public PolicyManager getPolicymanager() {
		return policymanager;
	}

	public void setPolicymanager(PolicyManager m_policymanager) {
		this.policymanager = m_policymanager;
	}

	// read by the run thread while other threads pause it or cut its waits short
	private volatile boolean m_continuing = true;
	private volatile boolean counting;
	private TaskQueue m_tQueue = new TaskQueue();

	private void init() throws RequestManagerException {
		InfoLogger.getLogger().debug("RM Running");
		// initialize data collectors
		if (dataCollector == null)
			dataCollector = new DataCollector();
		if (placementManager == null)
			placementManager = new PlacementsManager();
		if (policymanager == null)
			policymanager = new PolicyManager();
		// Queues the first cycle. Later cycles come from NEWLOOP or tryAgain.
		addLoop();
	}

	/**
	 * Loops until pause clears m_continuing. Any RequestManagerException ends the JVM with status
	 * 1.
	 */
	public void run() {
		try {
			init();
			// wait for incoming requests
			while (m_continuing) {
				int nt = m_tQueue.getNextTask();
				switch (nt) {
				case DATACOL:
					collectdata();
					break;
				case OPTIMIZE:
					optimize();
					break;
				case PLACE:
					place();
					break;
				case SLEEP:
					background();
					break;
				case NEWLOOP:
					addLoop();
					break;
				case PENDING:
					break;
				default:
					InfoLogger.getLogger().error(
							"Fatal Error: RM RUN IN UNEXPECTED CASE: " + nt);
					pause();
				}
			}
		} catch (RequestManagerException exc) {
			InfoLogger.getLogger().error(
					"Fatal Exception while running: " + exc.getMessage());
			exc.printStackTrace();
			System.exit(1);
		}
		InfoLogger.getLogger().debug("Good bye!");
	}

	public void collectdata() throws RequestManagerException {
		try {
			dataCollector.collectData();
			// retry if not yet finished collecting current data
			if (!dataCollector.getDbCollector().getCollectSuccess()) {
				InfoLogger.getLogger().error(
						"Data from DB not ready - retrying in a few seconds...");
				// tryAgain returns normally, so the rest of this method still runs. It only swaps
				// the queue for a fresh cycle.
				tryAgain(DATACOL);
			}
			PeObjectModel.purifyObjcetModel(dataCollector.getDbCollector().getObjectmodel(),
					PeObjectModel.PurifyingRule.OPTIMIZABLE);
		} catch (SQLException e) {
			InfoLogger.getLogger()
					.error("Unable to collect data from DB: " + e.getMessage());
			tryAgain(DATACOL);
		} catch (DataCollectorException e) {
			InfoLogger.getLogger().error(e.getMessage());
			tryAgain(DATACOL);
		}
		// skip optimization if data are the same ...
		int objmod = dataCollector.getDbCollector().getObjectmodel().generateHash();
		// An equal hash swaps the queue, so the OPTIMIZE and PLACE of this cycle are dropped.
		if (objectmodel_hash == objmod) {
			InfoLogger.getLogger().info("Nothing changes, skipping optimization cycle");
			tryAgain(DATACOL);
		} else {
			objectmodel_hash = objmod;
		}
		// set current placements as previously collected
		placementManager.updatePlacements(dataCollector.getDbCollector().getObjectmodel().getVeePool());
	}

	public void optimize() throws RequestManagerException {
		InfoLogger.getLogger().debug("New optimization cycle started");
		try {
			// if there is no vees, just skip optimization ...
			if (dataCollector.getDbCollector().getObjectmodel().getVeePool().isEmpty()) {
				InfoLogger.getLogger().debug("Empty Vm Pool - skipping optimization");
				// remove placements matrix ...
				placementManager = new PlacementsManager();
			} else
				placements = applyPolicy();
		} catch (RequestManagerException e) {
			InfoLogger.getLogger().warn(
					"Unable to perform optimization: " + e.getMessage());
			tryAgain(OPTIMIZE);
		}
	}

	/**
	 * Optimize VEE and HOST placements
	 * 
	 * @return the placements returned by the load policy
	 * @throws RequestManagerException
	 */
	public PlacementIntf applyPolicy() throws RequestManagerException {
		PeObjectModel objMod = dataCollector.getDbCollector().getObjectmodel();
		policymanager.setObjectModel(objMod);
		return policymanager.applyPolicy(Configuration.getLoadPolicy());
	}

	public void place() throws RequestManagerException {
		try {
			// if there is no vees, just skip placements ...
			if (!dataCollector.getDbCollector().getObjectmodel().getVeePool().isEmpty()) {
				placementManager.updatePlacements(placements);
				InfoLogger.getLogger().debug("Deployment instructions:\n "
						+ placementManager.getPlacementMatrix());
				// perform vm placements
				placementManager.performPlacements();
			}
		} catch (RequestManagerException e) {
			InfoLogger.getLogger().warn(
					"Unable to perform placement: " + e.getMessage());
			tryAgain(PLACE);
		}
	}

	/**
	 * Sleeps, then discards queued tasks and restarts from DATACOL.
	 */
	public void tryAgain(int actor) throws RequestManagerException {
		// cycle again
		background(SLEEPING_PERIOD);
		performOptimization();
	}

	/**
	 * Setting counting true, replacing tasks, then clearing it makes a background() wait in
	 * another thread return at its next one-second tick.
	 */
	public void performOptimization() throws RequestManagerException {
		interruptSleeping(false);
		Vector<Integer> tasks = createOptimizationCycle();
		m_tQueue.replaceTasks(tasks);
		interruptSleeping(true);
	}

	/* synch. methods */
	public synchronized void pause() {
		InfoLogger.getLogger().info("Request Manager is sleeping");
		m_continuing = false;
		interruptSleeping(true);
		m_tQueue.clear();
		// a PENDING task wakes a run loop waiting for its next task, so that it ends
		Vector<Integer> wake = new Vector<Integer>();
		wake.add(PENDING);
		m_tQueue.addTasks(wake);
	}

	/**
	 * true stops a running countdown and false allows it.
	 */
	public synchronized void interruptSleeping(boolean value) {
		counting = !value;
	}

	/**
	 * Returns at once for zero or negative input, or as soon as counting is cleared.
	 */
	public void background(int seconds) {
		interruptSleeping(false);
		while (counting && seconds > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
			}
			seconds--;
		}
	}

	public void background() {
		background(Configuration.getOptimizationCycleTimeout());
	}

	public void addLoop() {
		m_tQueue.addTasks(createOptimizationCycle());
	}

	/**
	 * Cycle order: collect, optimize, place, wait, then queue the next cycle.
	 */
	private static Vector<Integer> createOptimizationCycle() {
		Vector<Integer> tasks = new Vector<Integer>();
		tasks.add(DATACOL);
		tasks.add(OPTIMIZE);
		tasks.add(PLACE);
		tasks.add(SLEEP);
		tasks.add(NEWLOOP);
		return tasks;
	}
}
