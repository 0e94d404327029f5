package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.Item;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;

import java.util.ArrayList;

/**
 * This class implements the basic MDMMKP optimization model type.
 * It assumes that the objective function is linear -
 * each item can be placed to at most one bin and this placement will 
 * result in a single total increment is the objective function.
 */
public class BasicMDimensionalMKP extends ProblemInstance {

	/**
	 * There are bins*items variables. The constraints are d*bins capacity rows followed by one
	 * placement row per item.
	 */
	public BasicMDimensionalMKP(ArrayList<ItemIntf> items, ArrayList<BinIntf> bins) 
			throws IllegalArgumentException {
		
		// A null or empty list gives no variables, which the base constructor refuses with
		// IllegalArgumentException before the check below.
		super(items==null || bins==null ? 0 : bins.size()*items.size(), 
				items!=null && bins!=null && !items.isEmpty() && items.get(0)!=null ? items.get(0).getNumDimensions()*bins.size()+
				       items.size() : 0);
		m_descr = "0-1 Multidimensional Multiple Knapsack Problem";
		m_name = "MMKP";
		m_source = "RESERVOIR. Alex Sample, asample@mail.example";
		
		if(items==null || bins==null ||
		   items.isEmpty() || bins.isEmpty()) {
			throw new IllegalArgumentException("Attempt to initiate an MKP problem with either null or empty set of items and/or containers");
		}
		
		// The first item fixes d; every item's weights and every bin's capacities are read for
		// dimensions 0 to d-1.
		int d = items.get(0).getNumDimensions();
		int binsNum = bins.size();
		int itemsNum = items.size();
		
		//create the constraints matrix
		//allocate individual constraint per resource capacity bound per container
		for(int i=0; i<d; i++) {
			for(int bin=0; bin<binsNum; bin++) {
				ArrayList<Coefficient> row = new ArrayList<Coefficient>();
				Bin b = (Bin)bins.get(bin);
	
				// The capacity row index is bin + i*binsNum; for example, 3 bins, dimension 1 and
				// bin 2 give row 5.
				RhsItem rhsBd = new RhsItem(b.getCap(i),bin+i*binsNum,"ub");
				m_rhs.add(rhsBd);
				
				for(int item=0; item<itemsNum; item++) {
					Item it = (Item)items.get(item);
					// The variable column is item + bin*itemsNum (bin-major). For example, 4
					// items, bin 2 and item 1 give column 9, matching the varInd order below.
					Coefficient co = new Coefficient(it.getWeight(i), item+bin*itemsNum, bin+i*binsNum);
					row.add(co);
				}
				m_constraints.add(row);
			}
		}
		
		//add items placement constraints: each item can be placed in at most one container
		// ==> at most one "1" in each row 
		for(int item=0; item<itemsNum; item++) {
			// Placement rows come after all d*binsNum capacity rows.
			RhsItem rhsOneBin = new RhsItem(1.0,binsNum*d+item,"ub");
			m_rhs.add(rhsOneBin);
			ArrayList<Coefficient> row = new ArrayList<Coefficient>();
			for(int bin=0; bin<binsNum; bin++) {
				Coefficient co = new Coefficient(1.0, item+itemsNum*bin,binsNum*d+item);
				row.add(co);	
			}
			m_constraints.add(row);
		}
		
		//Create the objective function
		//All Decision variables (I is container, J is item, x_IJ==1 iff J is assigned I)
		//Go item by item and fill its type, range, bounds
		int varInd = 0;
		// The outer loop runs over bins and the inner over items, so varInd equals item +
		// bin*itemsNum.
		for(int bin=0; bin<binsNum; bin++) {
			Bin b = (Bin)bins.get(bin);
			for(int item=0; item<itemsNum; item++) {
				Item it = (Item)items.get(item);
				//Prepare information to fill in the variable instance
				VarType type = new VarType(VarType.BIN);
				String name = "X_"+bin+"_"+item;
				String descr = "If equals 1, item:"+it.getName()+"[Description: "+it.getDescr()+"] is " +
						"assigned to knapsack:"+b.getName()+"[Description:"+b.getDescr()+"]";
				// A binary decision variable limited to 0..1.
				IntRange range = new IntRange(0,1);
				//Create a variable instance and fill it
				Variable Xij = new Variable(varInd, type, name, descr);
				Xij.setM_range(range);
				//Now we can prepare the linear expression
				Coefficient Pij = new Coefficient(it.getProfit(),item,bin);
				m_objFunc.add(new LinearItem(Xij, Pij));
				// Keyed by the same index as the variable's column.
				m_varById.put(varInd, Xij);
			 	varInd++;
			}
		}
	}
}
