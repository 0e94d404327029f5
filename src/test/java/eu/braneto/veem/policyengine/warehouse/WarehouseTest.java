/*
 * Exercises the warehouse unit against an embedded Derby database in a temporary folder shared by
 * both tests, with one "small" instance type stored once beforehand. One test stores a service, a
 * reservation and two resource events, reads each back by key or by time range, and removes the
 * events. The other stores events for two services, samples them through a one-minute
 * SlidingWindowStatistics, and checks the Gaussian and percentile equivalent-capacity calculators
 * against values computed from those samples.
 */
package eu.braneto.veem.policyengine.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import eu.braneto.veem.policyengine.ac.AdmissionControllerDescriptor;
import eu.braneto.veem.policyengine.ac.EquivalentCapacity;
import eu.braneto.veem.policyengine.ac.GaussianEquivCapCalculator;
import eu.braneto.veem.policyengine.ac.PercentileAnalysisEquivCapCalculator;
import eu.braneto.veem.policyengine.ac.SlidingWindow;
import eu.braneto.veem.policyengine.ac.SlidingWindowStatistics;
import eu.braneto.veem.policyengine.warehouse.access.EnterInstance;
import eu.braneto.veem.policyengine.warehouse.access.EnterReservation;
import eu.braneto.veem.policyengine.warehouse.access.EnterService;
import eu.braneto.veem.policyengine.warehouse.access.FetchInstance;
import eu.braneto.veem.policyengine.warehouse.access.FetchMultipleResourceEvents;
import eu.braneto.veem.policyengine.warehouse.access.FetchReservation;
import eu.braneto.veem.policyengine.warehouse.access.FetchResourceEvent;
import eu.braneto.veem.policyengine.warehouse.access.FetchService;
import eu.braneto.veem.policyengine.warehouse.access.RemoveMultipleResourceEvents;
import eu.braneto.veem.policyengine.warehouse.access.ResourceEventProducer;
import eu.braneto.veem.policyengine.warehouse.access.WarehouseSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The warehouse unit on embedded Derby, and the capacity statistics drawn from it. */
public class WarehouseTest {

	@ClassRule
	public static TemporaryFolder derbyHome = new TemporaryFolder();

	static WarehouseSession ws;
	static Instance small;

	@BeforeClass
	public static void open() {
		// Set before the session opens Derby, so the database files land in the temporary folder.
		System.setProperty("derby.system.home", derbyHome.getRoot().getPath());
		ws = new WarehouseSession("warehouse");
		small = new Instance(1, 512 * 1024 * 1024, 1d, 1, 1, 100d, "Small VM instance", "small");
		// Both tests use this instance type, so it is inserted once here.
		EnterInstance.insert(small, ws);
	}

	@AfterClass
	public static void close() {
		ws.close();
	}

	@Test
	public void storesFetchesAndRemoves() {
		Service service = new Service(3, "web", "a service", "pending");
		EnterService.insert(service, ws);
		Reservation reservation = new Reservation(1, service, small, 1, 2, 1000, 60000, 0.9);
		reservation.setResAcceptedAt(new Date());
		EnterReservation.insert(reservation, ws);
		Date day = new Date(1577872800000L); // 2020-01-01, a day of its own
		Date hourLater = new Date(day.getTime() + 3600000);
		new ResourceEventProducer(day, service, small, "test", 1.0, 2, ws);
		new ResourceEventProducer(hourLater, service, small, "test", 1.0, 3, ws);

		assertEquals("web", FetchService.fetch(3, ws).getServiceName());
		assertEquals("small", FetchInstance.fetch(small.getInstanceType(), ws).getName());
		// The key is the reservation id, the service id (3) and the instance type; 2 is the
		// maximum given as the fifth constructor argument.
		assertEquals(2, FetchReservation.fetch(new Reservation.ReservationPK(1, 3, small.getInstanceType()), ws)
				.getMaxInstances());
		// Events are keyed by service id, instance type and timestamp.
		assertEquals(3, FetchResourceEvent.fetch(new ResourceEvent.ResourceEventPK(3, small.getInstanceType(), hourLater), ws).getInstancesNum());
		List<Integer> counts = new ArrayList<Integer>();
		for (ResourceEvent e : FetchMultipleResourceEvents.fetch(day, hourLater, ws))
			counts.add(e.getInstancesNum());
		assertEquals(Arrays.asList(2, 3), counts);
		// Both events come back, so the range includes both of its ends, and remove reports the
		// two rows it deleted.
		assertEquals(2, RemoveMultipleResourceEvents.remove(day, hourLater, ws));
		// Clearing the entity manager detaches the entities it still holds, so the next fetch
		// reflects the deletion in the database.
		ws.getEm().clear();
		assertNull(FetchResourceEvent.fetch(new ResourceEvent.ResourceEventPK(3, small.getInstanceType(), day), ws));
	}

	@Test
	public void samplesTheWindowAndComputesEquivalentCapacity() throws Exception {
		Service seven = new Service(7, "a", "", "pending");
		Service eight = new Service(8, "b", "", "pending");
		EnterService.insert(seven, ws);
		EnterService.insert(eight, ws);
		// Starting ten seconds back keeps all three events inside the one-minute window that ends
		// now.
		long t0 = System.currentTimeMillis() - 10000;
		new ResourceEventProducer(new Date(t0), seven, small, "test", 1.0, 2, ws);
		new ResourceEventProducer(new Date(t0 + 1000), eight, small, "test", 1.0, 3, ws);
		new ResourceEventProducer(new Date(t0 + 2000), seven, small, "test", 1.0, 4, ws);

		// A one-minute window sampled every second gives 61 samples; as the assertions show, index
		// 0 sees only seven's 2, index 1 adds eight's 3 for 5, and from index 2 seven's newer 4
		// replaces its 2, so 4 + 3 = 7 for the rest.
		SlidingWindowStatistics stats = new SlidingWindowStatistics(new SlidingWindow(1, "minute"), ws, 1, "second");
		stats.obtainHistStatsPerType();
		double[] samples = stats.getStatPerType().get("small").getValues();
		assertEquals(61, samples.length);
		assertEquals(2, samples[0], 0);
		assertEquals(5, samples[1], 0);
		for (int i = 2; i < 61; i++)
			assertEquals(7, samples[i], 0);
		List<Integer> stored = new ArrayList<Integer>();
		for (ResourceEvent e : new SlidingWindow(1, "minute").getEvents(ws))
			stored.add(e.getInstancesNum());
		// The window's stored events come back in time order with their raw counts, not the summed
		// samples.
		assertEquals(Arrays.asList(2, 3, 4), stored);

		DescriptiveStatistics d = stats.getStatPerType().get("small");
		// The expected Gaussian capacity for arl 0.1 is the mean plus 1 / (1 - erf(0.2)) standard
		// deviations, rounded.
		long gaussian = Math.round(d.getMean() + 1 / (1 - org.apache.commons.math.special.Erf.erf(0.2)) * d.getStandardDeviation());
		EquivalentCapacity gauss = new GaussianEquivCapCalculator(stats, 0.1, new AdmissionControllerDescriptor()).calculate();
		assertEquals(Integer.valueOf((int) gaussian), gauss.get("small"));
		// a saved reservation for the type adds its maximum, and leaves the samples as they are
		AdmissionControllerDescriptor reserving = new AdmissionControllerDescriptor();
		reserving.getReservations().put("small", new Reservation(2, seven, small, 1, 3, 1000, 60000, 0.9));
		gauss = new GaussianEquivCapCalculator(stats, 0.1, reserving).calculate();
		// The reservation's maximum of 3 is added on top of the Gaussian figure.
		assertEquals(Integer.valueOf((int) gaussian + 3), gauss.get("small"));
		// The last sample is still 7 after both calculations.
		assertEquals(7, d.getValues()[60], 0);
		PercentileAnalysisEquivCapCalculator percentile = new PercentileAnalysisEquivCapCalculator();
		// With 59 of the 61 samples at 7, the 95th percentile for arl 0.05 is 7.
		EquivalentCapacity p = percentile.calculate(stats, 0.05, null);
		assertEquals(Integer.valueOf(7), p.get("small")); // the 95th percentile
		try {
			// An arl must not exceed 1; setArl rejects 1.5 with IllegalArgumentException.
			percentile.setArl(1.5);
			fail("an arl above 1 was taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
