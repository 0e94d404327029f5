package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.warehouse.ResourceEvent;
import eu.braneto.veem.policyengine.warehouse.access.FetchMultipleResourceEvents;
import eu.braneto.veem.policyengine.warehouse.access.WarehouseSession;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A time window of fixed length in milliseconds that always ends at the moment of the query.
 */
public class SlidingWindow {
	
	/**
	 * Shared by every SlidingWindow and SlidingWindowStatistics. Replacing or editing it changes
	 * unit conversion everywhere.
	 */
	public static HashMap<String,Long> timeUnitsMultiplier = new HashMap<String, Long>();
	//milliseconds per time unit
	static {
		timeUnitsMultiplier.put("second", Long.valueOf(1000));
		timeUnitsMultiplier.put("minute", Long.valueOf(60*1000));
		timeUnitsMultiplier.put("hour", Long.valueOf(60*60*1000));
		timeUnitsMultiplier.put("day", Long.valueOf(24*60*60*1000));
		// These products use int arithmetic. A week is 604,800,000 ms, which still fits in an int.
		timeUnitsMultiplier.put("week", Long.valueOf(24*60*60*1000*7));
		// 30 days, a long product: 2,592,000,000 ms does not fit in an int.
		timeUnitsMultiplier.put("month",Long.valueOf(30L*24*60*60*1000));
	}
	
	private String timeUnit = "minute";
	/**
	 * The default window is 15 minutes, i.e. 900,000 ms. It relies on the static block having
	 * filled the map first.
	 */
	private long duration = 15*timeUnitsMultiplier.get(timeUnit);
	
	public SlidingWindow() {}
	
	/**
	 * @param duration of the window
	 * @param unit from the available set of time units
	 * @throws IllegalArgumentException - if timeUnits do not exist in the predefined set
	 */
	public SlidingWindow(long duration, String unit) throws IllegalArgumentException{
		if(timeUnitsMultiplier.containsKey(unit)) {
			// Stored in milliseconds; for example, (2, "hour") gives 7,200,000.
			this.duration = duration*timeUnitsMultiplier.get(unit);	
			this.timeUnit=unit;
		}
		else {
			throw new IllegalArgumentException("Unknown time unit:"+unit);
		}
	}
	
	/**
	 * Get all resource events from the warehouse which are within the sliding window. 
	 * @param ws - warehouse session within which to perform the query
	 * @return list of resource events
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public List<ResourceEvent> getEvents(WarehouseSession ws) {
		Date now = new Date();
		Date from = new Date();
		// The window covers now minus duration up to now, measured at call time.
		from.setTime(now.getTime()-duration);
		
		return FetchMultipleResourceEvents.fetch(from, now, ws);
	}
	
	/**
	 * @return the timeUnitsMultiplier
	 */
	public static HashMap<String,Long> getTimeUnitsMultiplier() {
		return timeUnitsMultiplier;
	}

	/**
	 * @param timeUnitsMultiplier the timeUnitsMultiplier to set
	 */
	public static void setTimeUnitsMultiplier(
			HashMap<String,Long> timeUnitsMultiplier) {
		SlidingWindow.timeUnitsMultiplier = timeUnitsMultiplier;
	}

	/**
	 * @return the timeUnit
	 */
	public String getTimeUnit() {
		return timeUnit;
	}

	/**
	 * @param timeUnit the timeUnit to set
	 */
	public void setTimeUnit(String timeUnit) {
		// Does not rescale duration, which stays in milliseconds.
		this.timeUnit = timeUnit;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(long duration) {
		// Takes milliseconds; timeUnit is not consulted.
		this.duration = duration;
	}

}
