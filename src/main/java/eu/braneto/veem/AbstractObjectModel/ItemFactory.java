/*
 * Builds items: partial ones are numbered from a static counter that every instance shares and
 * reset zeroes, while full ones keep the caller's index.
 */
package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

public class ItemFactory {

	private static int itemId = 0;
	
	public ItemIntf createFullySpecifiedItem(int ind, String name, String descr, ArrayList<Double> weights) {
		return new Item(ind,name,descr,weights);
	}

	public ItemIntf createPartiallySpecifiedItem(String name) {
		return new Item(ItemFactory.itemId++,name);
	}
	
	public void reset(){
		ItemFactory.itemId = 0;
	}
	
}
