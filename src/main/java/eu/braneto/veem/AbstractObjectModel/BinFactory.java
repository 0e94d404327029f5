/*
 * Creates bins numbered from a static counter that every instance shares; each create call takes
 * the next id, and reset restarts it at 0.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public class BinFactory {

	private static int binId = 0;
	
	public BinIntf createFullySpecifiedBin(ArrayList<Double> cap, CostFunctionIntf costFunction ,String descr, String name){	
		return new Bin(cap, costFunction ,BinFactory.binId++,descr,name);
	}
	
	public BinIntf createPartiallySpecifiedBin(String name){	
		return new Bin(BinFactory.binId++,name);
	}
	
	public void reset(){
		BinFactory.binId=0;		
	}
}
