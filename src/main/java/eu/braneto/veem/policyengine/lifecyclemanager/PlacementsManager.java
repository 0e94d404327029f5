package eu.braneto.veem.policyengine.lifecyclemanager;

import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.VeePool;
import eu.braneto.veem.policyengine.optimizer.PlacementIntf;
import eu.braneto.veem.policyengine.utilities.Configuration;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Turns the placement matrix into deploy and migrate calls on the core manager. The matrix and
 * core manager are created lazily when not injected.
 */
public class PlacementsManager implements PlacementsManagerIntf {
	private PlacementsMatrix m_pmx = null;
	private VeemCoreManager m_vcm = null;

	public PlacementsManager() {
	}

	public PlacementsManager(PlacementsMatrix pm, VeemCoreManager xm) {
		setPlacementMatrix(pm);
		setCoreManager(xm);
	}

	public void setPlacementMatrix(PlacementsMatrix pm) {
		m_pmx = pm;
	}

	public PlacementsMatrix getPlacementMatrix() {
		return m_pmx;
	}

	public void setCoreManager(VeemCoreManager xm) {
		m_vcm = xm;
	}

	public VeemCoreManager getCoreManager() {
		return m_vcm;
	}

	private void loadDefaultPM() {
		if (m_pmx == null)
			m_pmx = new PlacementsMatrix();
	}

	/**
	 * For a configured version below 1.4 the older method names are used. An unset version makes
	 * Double.valueOf throw NullPointerException, which leaves the default names in place.
	 */
	private void loadDefaultVC() {
		if (m_vcm == null) {
			XmlRpcVeeVeemCoreManager coremanager = new XmlRpcVeeVeemCoreManager(
					Configuration.getVeemCoreLocation());
			try {
				Double coreVersion = Double.valueOf(Configuration.getVeemCoreVersion());
				if ( coreVersion < 1.4 ) {
					coremanager.setMethodNames(new String[] {"one.vmdeploy", "one.migrate", "one.vminfo"});
				}
			} catch (NullPointerException exc) {
				// ignore...
			} catch (NumberFormatException exc) {
				InfoLogger.getLogger().warn("Unable to parse VEEM CORE VERSION: "+Configuration.getVeemConf().getProperties().getProperty("VEEM_CORE_VERSION"));
			}
			m_vcm = coremanager;
		}
	}

	/**
	 * The matrix is created first when none was set. After a reset every entry becomes APPEAR.
	 */
	public void setPlacements(PlacementIntf placement) {
		loadDefaultPM();
		m_pmx.reset();
		updatePlacements( placement);
	}

	public void setPlacements(VeePool vees) {
		loadDefaultPM();
		m_pmx.reset();
		updatePlacements( vees);
	}
	
	/**
	 * Two keys with the same getInd abort with IllegalArgumentException. Entries handled before
	 * the duplicate stay updated in the matrix.
	 */
	public void updatePlacements(PlacementIntf placement) {
		loadDefaultPM();
		Hashtable<SimpleElementIntf, SimpleElementIntf> placements = placement.getPlacement();
		Set<SimpleElementIntf> elements = placements.keySet();
		Iterator<SimpleElementIntf> it = elements.iterator();
		HashSet<Integer> hs=new HashSet<Integer>();
		while (it.hasNext()) {
			SimpleElementIntf vee = it.next();
			SimpleElementIntf dest = placements.get(vee);
			int veeId = vee.getInd();
			int hostId = dest.getInd();
			if( hs.contains(veeId)){
				InfoLogger.getLogger().error("duplicate VEE instruction found (skipping)"+veeId+"/"+hostId);
				throw new IllegalArgumentException("FATAL ERROR - policy returned duplicate instruction");
			}
			hs.add(veeId);
			m_pmx.updatePlacement(veeId, hostId);
		}
	}
	
	/**
	 * Set deployement matrix reading vees placement inside the veePool; 
	 * vees that are not placed are not included. 
	 * @param vees
	 */
	public void updatePlacements(VeePool vees) {
		// Unplaced vees are skipped, so their rows keep whatever state they already had.
		loadDefaultPM();
		Iterator<Integer> it = vees.keySet().iterator();
		while (it.hasNext()) {
			Integer id = it.next();
			Vee vee = (Vee) vees.get(id);
			if (vee.isPlaced()) {
				m_pmx.updatePlacement(vee.getId(), vee.getPlacement().getId());
			}
		}
	}

	/**
	 * A null row gives operation DISAPPEAR, so a VEE not reconfirmed since its
	 * last DEPLOYED pass is removed on the next pass.
	 */
	public void performPlacements() throws RequestManagerException {
		loadDefaultPM();
		loadDefaultVC();
		// read placements matrix and perform migration & creation
		HashMap<Integer, Row> rows = m_pmx.getRows();
		Set<Integer> keys = rows.keySet();
		Set<Integer> tbRemoved = new HashSet<Integer>();
		Iterator<Integer> it = keys.iterator();
		while (it.hasNext()) {
			int veeId = it.next();
			Row row = rows.get(veeId);
			Integer hostId = null;
			// PlacementsMatrix.DISAPPEAR indicate a vm that has been
			// killed/deleted
			int operation = PlacementsMatrix.DISAPPEAR;
			if (row != null) {
				hostId = row.getColumn();
				operation = row.getValue();
			}
			switch (operation) {
			case PlacementsMatrix.DISAPPEAR:
				tbRemoved.add(veeId);
				break;
			case PlacementsMatrix.DEPLOYED:
				// This puts null as the value of an existing key, which is not a structural
				// change, so the iteration continues. If updatePlacement later sees the null row
				// it counts as absent and yields APPEAR.
				m_pmx.setRow(veeId, null); // VEE disappeared from the cell
				break;
			case PlacementsMatrix.APPEAR:
				// deploy
				InfoLogger.getLogger().info(
						"Deploying VEE: " + veeId + " in HOST: " + hostId + " in vmc: "
								+ m_vcm);
				try {
					m_vcm.deploy(veeId, hostId);
					// mark as previously deployed
					m_pmx.setElement(veeId, hostId, PlacementsMatrix.DEPLOYED);
				} catch (RequestManagerException e) {
					InfoLogger.getLogger().error("Deploying FAILED: " + e.getMessage());
					// A failed deploy is nulled like a stale entry, so the next pass removes it
					// unless a new placement brings it back.
					m_pmx.setRow(veeId, null); // VEE disappeared from the cell
				}
				break;
			case PlacementsMatrix.MIGRATE:
				// migrate (host target is already configured)
				InfoLogger.getLogger().info(
						"Migrating VEE: " + veeId + " in HOST: " + hostId);
				// Live migration 
				boolean livemigration = true;
				try {
					m_vcm.migrate(veeId, hostId, livemigration);
					m_pmx.setElement(veeId, hostId, PlacementsMatrix.DEPLOYED);
				} catch (RequestManagerException e) {
					InfoLogger.getLogger().error("Migration FAILED: " + e.getMessage());
					m_pmx.setRow(veeId, null); // VEE disappeared from the cell
				}
				break;
			case PlacementsMatrix.CONFIRM:
				// set as deployed
				m_pmx.setElement(veeId, hostId, PlacementsMatrix.DEPLOYED);
				break;
			// UNDEFINED (0) or any other value stops the pass, and removals queued so far are not
			// applied.
			default:
				throw new RequestManagerException(
						"FATAL ERROR - Request for performing unknown operation (" + operation + ")");
			}
		}
		// removed VEES from the placement matrix
		it = tbRemoved.iterator();
		while (it.hasNext()) {
			int veeId = it.next();
			m_pmx.removeElement(veeId);
		}
	}
}
