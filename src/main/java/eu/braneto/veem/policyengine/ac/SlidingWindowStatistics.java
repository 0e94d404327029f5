package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.warehouse.Instance;
import eu.braneto.veem.policyengine.warehouse.ResourceEvent;
import eu.braneto.veem.policyengine.warehouse.Service;
import eu.braneto.veem.policyengine.warehouse.WareHouseManager;
import eu.braneto.veem.policyengine.warehouse.access.WarehouseSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Each object accumulates statistics per instance Type - used in admission controller
 * to learn equivalent capacity.
 */
public class SlidingWindowStatistics {
	
	private HashMap<String, DescriptiveStatistics> statPerType = new HashMap<String, DescriptiveStatistics>();
	private WarehouseSession ws = null;
	private SlidingWindow win = null;
	private String timeUnit = "second"; //use any time unit for sampling frequency
	/**
	 * The default is one second, i.e. 1000 ms.
	 */
	private long samplingFreq = SlidingWindow.timeUnitsMultiplier.get(timeUnit);
	private int statWin = 1;
	
	/**
	 * 
	 * @param win is set during the system start up
	 * @param ws warehouse session thru which to perform data fetching - set during system's start up
	 * @param samplingFreq - instance distribution is measured at sampling frequency intervals to get
	 * statistics - must be shorter than the sliding window duration
	 * @param timeUnit - from predefined multiplier set 
	 * @throws IllegalArgumentException
	 */
	public SlidingWindowStatistics(SlidingWindow win, WarehouseSession ws, long samplingFreq, String timeUnit) 
			throws IllegalArgumentException {
		
		this.win = win;
		this.ws = ws;
		this.timeUnit=timeUnit;
		// Converted to milliseconds. An unknown unit has no entry, and unboxing the missing value
		// throws NullPointerException.
		this.samplingFreq=samplingFreq*SlidingWindow.timeUnitsMultiplier.get(timeUnit);
		
		// A sampling interval equal to the window length is accepted and gives one sample per
		// window.
		if(this.samplingFreq>win.getDuration()) {
			throw new IllegalArgumentException("Descriptive statistics cannot be calculated: Sliding Window duration:"+
			win.getDuration()+" < "+"Sampling Frequency:"+this.samplingFreq);
		}
		
		// Number of samples per window; for example, a 15-minute window sampled every second gives
		// 900. A zero sampling interval passes the check above and fails here with
		// ArithmeticException.
		statWin=Math.round(win.getDuration()/this.samplingFreq);

	}
	
	/**
	 * Re-compute statistics at every sampling frequency point over the sliding window and
	 * stores them per instance type 
	 */
	public void obtainHistStatsPerType() {
		
		// Without a window nothing is fetched, and existing statistics stay as they are.
		if(win==null) {
			return;
		}
		
		//obtain all data points within the sliding window
		List<ResourceEvent> allDataPoints = this.win.getEvents(ws);
		
		// An empty window leaves the statistics unchanged.
		if(allDataPoints.isEmpty()) {
			return;
		}
		
		//Walk through all the data point in the sliding window and accumulate statistics
		//one point per sampling frequency, during the overall duration of the sliding window
		
		int i = 0;
		
		// Latest event per service and instance type, kept from one sampling point to the next
		HashMap<ResourceEventBySrvAndItype, ResourceEvent> allSrvClosestEvents = new HashMap<ResourceEventBySrvAndItype, ResourceEvent>();
		
		//get time of the oldest record and conduct sampling updating statistics in each sampling freq. step
		//but considering only closest-to-the-current-moment records for each service+instance type
		long oldest = allDataPoints.get(0).getTmst().getTime();
		for(long curTime = oldest; curTime <= oldest + this.win.getDuration(); curTime+=this.samplingFreq) {
			
			// Treats allDataPoints as ordered oldest first: element 0 supplies the start time.
			//conduct lookup as long as the data points are not newer than the current time
			while(i<allDataPoints.size() && allDataPoints.get(i).getTmst().getTime()<=curTime) {
				ResourceEvent dataPoint = allDataPoints.get(i++);
				ResourceEventBySrvAndItype key = new ResourceEventBySrvAndItype(dataPoint.getService(),
						dataPoint.getInstance());
				//this will override the same key, as the data point is closer to the updating point than the previous one
				allSrvClosestEvents.put(key, dataPoint);
			}
				
			//aggregate the GLOBAL number of VM instances for this type from all services
			//Populate who events table with the aggregated data
				
			HashMap<Instance, ResourceEvent> aggregate = new HashMap<Instance, ResourceEvent>();
				
			for(Iterator<ResourceEventBySrvAndItype> it = allSrvClosestEvents.keySet().iterator(); it.hasNext();) {
				ResourceEvent event = allSrvClosestEvents.get(it.next());
				// Events are grouped by Instance alone, so counts from different services for the
				// same Instance are summed.
				if(!aggregate.containsKey(event.getInstance())) {
					//store a copy of the first event with the VM instance type in the hash
					aggregate.put(event.getInstance(), new ResourceEvent(event.getService(), event.getInstance(),
							event.getTmst(), event.getProvenance(), event.getStatus(), event.getInstancesNum()));
				}
				else {
					//stored copy is for the same VM instance  type - update global number
					ResourceEvent stored = aggregate.get(event.getInstance());
					stored.setInstancesNum(stored.getInstancesNum()+event.getInstancesNum());
				}
			}
				
			//Update statistics based on aggregated data
			for(Iterator<Instance> it = aggregate.keySet().iterator(); it.hasNext(); ) {
				// Each Instance contributes one sample per sampling point.
				updateStat(aggregate.get(it.next()));
			}
		}
	}
	
	/**
	 * Updates the map with type-wise statistics 
	 * @param dataPoint - data point to add to the statistics
	 */
	public void updateStat(ResourceEvent dataPoint) {
		// Null data points are ignored.
		if(dataPoint==null) {
			return;
		}
		//retrieve instance type from the data point
		Instance instance = dataPoint.getInstance();
		String typeCode = instance.getName();
		// Types not registered in WareHouseManager.instanceTypes are skipped, so they never get
		// statistics.
		if(!WareHouseManager.instanceTypes.containsKey(typeCode)) {
			return;
		}
		DescriptiveStatistics dStat = statPerType.get(typeCode);
		if(dStat==null) {
			// With a window of statWin+1 values, each add beyond that drops the oldest sample. For
			// example, statWin 900 keeps the last 901 samples.
			dStat=new DescriptiveStatistics(statWin+1);//Keep one additional 
			//place to replace most recent value with the reservation increment
			dStat.addValue(dataPoint.getInstancesNum());
			statPerType.put(typeCode, dStat);
		}
		else {
			dStat.addValue(dataPoint.getInstancesNum());
		}
	}
	
	/**
	 * Updates the value of the most-recently added value
	 * @param typeCode - instance type code
	 * @param value - value to replace the most recently added one
	 * @return previous value or -1 if no statistics exist for the type 
	 */
	public double replaceStat(String typeCode, int value){
		// A return of -1 means nothing was replaced: the type is null or unregistered, or it has
		// no statistics yet.
		if(typeCode==null) {
			return -1;
		}
		if(!WareHouseManager.instanceTypes.containsKey(typeCode)) {
			return -1;
		}
		DescriptiveStatistics dStat = statPerType.get(typeCode);
		if(dStat==null) {
			return -1;
		}
		// Returns the value that was overwritten.
		return dStat.replaceMostRecentValue(value);
	}
		
	@SuppressWarnings("rawtypes")
	/**
	 * Key of a resource event by service and instance type
	 */
	private class ResourceEventBySrvAndItype  {
		public Service srv;
		public Instance instance;
	
		public ResourceEventBySrvAndItype(Service srv, Instance instance){
			this.srv=srv;
			this.instance=instance;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof ResourceEventBySrvAndItype
					&& ((ResourceEventBySrvAndItype) other).srv.getServiceId() == srv.getServiceId()
					&& ((ResourceEventBySrvAndItype) other).instance.getInstanceType() == instance.getInstanceType();
		}

		@Override
		public int hashCode() {
			return (int) srv.getServiceId() + instance.getInstanceType();
		}
	}	
	
	/**
	 * @return the statPerType
	 */
	public HashMap<String, DescriptiveStatistics> getStatPerType() {
		// Returns the live map; replaceStat changes its statistics in place.
		return statPerType;
	}
	/**
	 * @param statPerType the statPerType to set
	 */
	public void setStatPerType(HashMap<String, DescriptiveStatistics> statPerType) {
		this.statPerType = statPerType;
	}
	/**
	 * @return the ws
	 */
	public WarehouseSession getWs() {
		return ws;
	}
	/**
	 * @param ws the ws to set
	 */
	public void setWs(WarehouseSession ws) {
		this.ws = ws;
	}
	/**
	 * @return the win
	 */
	public SlidingWindow getWin() {
		return win;
	}
	/**
	 * @param win the win to set
	 */
	public void setWin(SlidingWindow win) {
		this.win = win;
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
		// Does not recompute samplingFreq, which stays in milliseconds.
		this.timeUnit = timeUnit;
	}
	/**
	 * @return the statWin
	 */
	public int getStatWin() {
		return statWin;
	}
	/**
	 * @param statWin the statWin to set
	 */
	public void setStatWin(int statWin) {
		// Only statistics created after this call get the new window size.
		this.statWin = statWin;
	}
	/**
	 * @return the samplingFreq
	 */
	public long getSamplingFreq() {
		return samplingFreq;
	}
	/**
	 * @param samplingFreq the samplingFreq to set
	 */
	public void setSamplingFreq(long samplingFreq) {
		// Takes milliseconds; timeUnit is not applied.
		this.samplingFreq = samplingFreq;
	}
}
