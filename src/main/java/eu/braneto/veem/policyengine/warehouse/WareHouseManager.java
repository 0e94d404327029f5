/*
 * Holds two static lookup tables keyed by instance type name, one giving an integer code and one
 * giving a prebuilt Instance, both filled once when the class loads. getInstance hands out one
 * lazily created manager.
 */
package eu.braneto.veem.policyengine.warehouse;

import java.util.HashMap;

public class WareHouseManager {
	
	private static WareHouseManager whManager = null;
	
	/**
	 * Maps each instance type name to its integer type code. The keys match those of
	 * instanceTypes.
	 */
	public static HashMap<String,Integer> name2Type = new HashMap<String, Integer>();
	
	static {
		name2Type.put("small", 100);
		name2Type.put("medium", 200);
		name2Type.put("small_lowmem", 300);
		name2Type.put("large_highmem", 400);
		name2Type.put("medium_veryhighmem", 500);
		name2Type.put("medium_highmem", 600);
		name2Type.put("small_highmem", 700);
		name2Type.put("small_veryhighmem", 800);
	}
	
	
	/**
	 * Prebuilt instance definitions keyed by type name. All callers share this one mutable map.
	 */
	public static HashMap<String,Instance> instanceTypes = new HashMap<String, Instance>();
	static {
		
		// Products without an L suffix are int arithmetic: 512*1024*1024 = 536870912 still fits in
		// an int.
		instanceTypes.put("small",
				new Instance(100, 512*1024*1024, 1d, 1, 1, 100d, "Small VM instance", "small"));
		
		instanceTypes.put("medium",
		new Instance(200, 512*1024*1024, 2d, 2, 1, 100d, "Medium VM instance", "medium"));
		
		instanceTypes.put("small_lowmem",
				new Instance(100, 256*1024*1024, 2d, 2, 1, 100d, "Small VM instance with low memory", "small_lowmem"));
				
		// The L makes the product long, because as an int 4096*1024*1024 = 4294967296 would
		// overflow past 2147483647.
		instanceTypes.put("large_highmem",
				new Instance(400, 4096L*1024*1024, 2d, 2, 1, 100d, "Large VM instance with high memory", "large_highmem"));
		
		instanceTypes.put("medium_veryhighmem",
				new Instance(200, 4096L*1024*1024, 2d, 2, 1, 100d, "Medium VM instance with very high memory", "medium_veryhighmem"));
		
		// 2048L is needed too, since 2048*1024*1024 = 2147483648 is one above the largest int.
		instanceTypes.put("medium_highmem",
				new Instance(200, 2048L*1024*1024, 2d, 2, 1, 100d, "Medium VM instance with high memory", "medium_highmem"));
		
		instanceTypes.put("small_highmem",
				new Instance(100, 768*1024*1024, 1d, 1, 1, 100d, "Small VM instance 2ith high memory", "small_highmem"));
		
		instanceTypes.put("small_veryhighmem",
				new Instance(100, 768*1024*1024, 1d, 1, 1, 100d, "Small VM instance 2ith high memory", "small_veryhighmem"));
		
		
	}
	
	
	
	/**
	 * Synchronized so that concurrent first calls still create only one manager.
	 */
	public static synchronized WareHouseManager getInstance(){
		// Only the first call creates the manager, and every later call returns that same object.
		if(whManager==null){
			whManager = new WareHouseManager();
		}
		
		return whManager;
	}

}
