package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.warehouse.WareHouseManager;

import java.util.HashMap;

public class EquivalentCapacity {
	
	private HashMap<String,Integer> eCap = new HashMap<String,Integer>();
	
	public void update(String type, int num) throws IllegalArgumentException {
		if(WareHouseManager.instanceTypes.containsKey(type)){
			eCap.put(type, num);
		} else {
			throw new IllegalArgumentException("unknown type:"+type);
		}
		
	}
	
	/**
	 * @return the equivalent capacity of the instance type, or null if none was computed
	 */
	public Integer get(String type) {
		return eCap.get(type);
	}

}
