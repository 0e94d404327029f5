package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.Item;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.ArrayList;

/**
 * This class implements minimal capacity augmentation cost model.
 *
 */
public class MDimensionalMKPminCap extends BasicMDimensionalMKP {
	
    /*
     * Keeps the index of the first placement variable
     * It is required since the regular variables 
     * are the first n*m variables of the set,
     * while next bins_num variable are placement indicator variables 
     */
	int m_placementVars=0;
	
	ArrayList<LinearItem> m_ofPenalty = new ArrayList<LinearItem>();
	
	/**
	 * Cost of augmenting the capacity of a bin in 
	 * terms of units of profit
	 * Currently we assume that it is equal for all
	 * the bins
	 */
	double m_augCost=-1;

	/**
	 * Extends the base model with one indicator Y per bin. Each capacity row is rebuilt as
	 * weights*X - cap*Y <= 0, so a bin offers capacity only when its Y is 1.
	 */
	public MDimensionalMKPminCap(ArrayList<ItemIntf> items, ArrayList<BinIntf> bins) throws IllegalArgumentException {
		
		super(items, bins);
		
		int binsNum = bins.size();
		//Create indicator variables:
		//For each container I we create I_i variable
		//which indicates whether or not the container
		//was assigned at least one item.
		//It does it by keeping track of the placements
		
		m_placementVars = m_varN; 
		
		//Increase the total number of variables
		m_varN = m_varN+binsNum;
		
		//Increase the total number of constraints
		//to ensure that indicator values are correct
		
		int d = items.get(0)!=null ? items.get(0).getNumDimensions() : 0;

		// This increment is overwritten below when m_numC is recalibrated.
		m_numC=m_numC+d*binsNum;
		
		m_descr = "0-1 Multidimensional Multiple Knapsack Problem with Capacity Augmentation Cost";
		m_name = "MMKP-CapAug";
		m_source = "RESERVOIR. Alex Sample, asample@mail.example";
		
		//Add the Y indicator variables
		//Go bin by bin and fill its type
		int varInd = m_objFunc.size();
		// The base model already holds bins*items objective terms, so Y_bin gets index bins*items
		// + bin. For example, 3 bins and 4 items give Y indices 12 to 14.
		for(int bin=0; bin<binsNum; bin++) {
			Bin b = (Bin)bins.get(bin);
			//Prepare information to fill in the variable instance
			VarType type = new VarType(VarType.BIN);
			String name = "Y_"+bin;
			String descr = "If equals 1, bin "+b.getName()+"[Description:"+b.getDescr()+"] is " +
					"assigned at least one item";
			
			//Created a variable instance and fill it
			Variable Yi = new Variable(varInd, type, name, descr);
			//Now we can prepare the linear expression
			//0 because of the way constraints are generated
			Coefficient Bi = new Coefficient(m_augCost,0,bin);
			// Bi takes m_augCost as it is at construction, -1, until setM_augCost updates it.
			m_objFunc.add(new LinearItem(Yi, Bi));
			// The same Coefficient object sits in both lists, so editing it changes the objective
			// too.
			m_ofPenalty.add(new LinearItem(Yi, Bi));
			m_varById.put(varInd, Yi);
			
			varInd++;
		}
		
		InfoLogger.getLogger().info("constraints size="+this.m_constraints.size());
    	InfoLogger.getLogger().info("expected number of capacity constraints size="+d*binsNum);
    	InfoLogger.getLogger().info("expected number of mapping constraints="+items.size());
		
		//Now we need to replace the original capacity constraints with a new one
		//which consider the placement indicators variables as well.

		int itemsNum = items.size();
		//calibrate the constraints size
		m_numC = d*binsNum+itemsNum;
		// Removes all base rows from the front: d*binsNum capacity rows, then itemsNum placement
		// rows, exactly as the base constructor added them. If the counts differ, removal fails or
		// leaves rows behind.
		for(int i=0; i< m_numC; i++) {
			this.m_constraints.remove(0);
			this.m_rhs.remove(0);
		}
		
		InfoLogger.getLogger().info("constraints size after removing capacity restrictions="+this.m_constraints.size()+":RHS="+m_rhs.size());
		
		//Now need to regenerate all constraints once again
		for(int i=0; i<d; i++) {
			for(int bin=0; bin<binsNum; bin++) {
				ArrayList<Coefficient> row = new ArrayList<Coefficient>();
				Bin b = (Bin)bins.get(bin);
	
				// A right-hand side of 0 with -cap*Y in the row. For example, cap 10 and weights 3
				// and 4 give 7 - 10Y <= 0, which forces Y = 1.
				RhsItem rhsBd = new RhsItem(0.0d,bin+i*binsNum,"ub");
				m_rhs.add(rhsBd);
				int item=0;
				for(item=0; item<itemsNum; item++) {
					Item it = (Item)items.get(item);
					Coefficient co = new Coefficient(it.getWeight(i), item+bin*itemsNum, bin+i*binsNum);
					row.add(co);
					
				}
				
				// Column bin + itemsNum*binsNum is Y_bin's variable index.
				Coefficient capCoeff = new Coefficient(-1.0d*b.getCap(i), bin+itemsNum*binsNum,bin+i*binsNum);
				row.add(capCoeff);
				m_constraints.add(row);
			}
		}
		
		//add items placement constraints: each item can be placed in at most one container
		// ==> at most one "1" in each row 
		for(int item=0; item<itemsNum; item++) {
			// Placement rows are rebuilt the same as in the base model, after the new capacity
			// rows.
			RhsItem rhsOneBin = new RhsItem(1.0,binsNum*d+item,"ub");
			m_rhs.add(rhsOneBin);
			ArrayList<Coefficient> row = new ArrayList<Coefficient>();
			for(int bin=0; bin<binsNum; bin++) {
				Coefficient co = new Coefficient(1.0, item+itemsNum*bin,binsNum*d+item);
				row.add(co);	
			}
			m_constraints.add(row);
		}
		InfoLogger.getLogger().info("constraints size after constraints regeneration="+this.m_constraints.size());
	}

	/**
	 * @return the augCost
	 */
	public double getM_augCost() {
		return m_augCost;
	}

	/**
	 * @param cost the augCost to set
	 */
	public void setM_augCost(double cost) {
		// The Y coefficients are shared with the objective, so it takes the new cost too.
		m_augCost = cost;
		for (LinearItem penalty : m_ofPenalty)
			penalty.getM_coeff().setM_value(cost);
	}

	/**
	 * @return the m_ofPenalty
	 */
	public ArrayList<LinearItem> getM_ofPenalty() {
		// Returns the live list.
		return m_ofPenalty;
	}

	/**
	 * @param penalty the m_ofPenalty to set
	 */
	public void setM_ofPenalty(ArrayList<LinearItem> penalty) {
		m_ofPenalty = penalty;
	}

	/**
	 * @return the m_placementVars
	 */
	public int getM_placementVars() {
		return m_placementVars;
	}

	/**
	 * @param vars the m_placementVars to set
	 */
	public void setM_placementVars(int vars) {
		m_placementVars = vars;
	}
}
