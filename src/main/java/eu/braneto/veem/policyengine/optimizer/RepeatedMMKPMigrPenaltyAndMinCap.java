/*
 * Builds the MDimensionalMKPminCap problem for the given items and bins, then adds a migration
 * term to its objective. For each item the previous placement assigns to a bin, the cost function
 * is applied to that item's memory weight divided by the largest memory capacity among the bins.
 * The result is added to the objective coefficient of the variable for that item and bin. The
 * placement and cost function are checked only after the superclass has built the objective.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.CostFunctionIntf;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.AbstractObjectModel.Placement;

import java.util.ArrayList;
import java.util.Iterator;

public class RepeatedMMKPMigrPenaltyAndMinCap  extends MDimensionalMKPminCap {
	
	Placement m_prevPlacement;
	CostFunctionIntf m_migrCost;
	
	public RepeatedMMKPMigrPenaltyAndMinCap(ArrayList<ItemIntf> items, ArrayList<BinIntf> bins, Placement prevPlacement, CostFunctionIntf migrCost) throws IllegalArgumentException{
		
		super(items, bins);
		
		m_prevPlacement = null;
		m_migrCost = null;
		
		if (migrCost == null)
			throw new IllegalArgumentException("NULL migration cost function specified");
		if (prevPlacement == null)
			throw new IllegalArgumentException("NULL previous placement specified");
		
		m_prevPlacement = prevPlacement;
		m_migrCost = migrCost;
		
		int itemsNum = items.size();
		
		//find out bin, with maximum memory cap - for normalisation of the memory cost
		Iterator<BinIntf> it = bins.iterator();
		double maxMem = 0.0;
		while( it.hasNext() ) {
			// The cast requires every bin in the list to be a Bin.
			Bin b = (Bin)it.next();
			double mem = b.getCap(1);
			if( mem > maxMem ) maxMem = mem;
		}
		
		for(int i = 0; i < itemsNum; i++) {
			//check if the item ran in the previous placement and also where
			ItemIntf item = items.get(i);
			// Items with no bin in the previous placement keep their coefficients unchanged.
			BinIntf bin = m_prevPlacement.getPlacement(items.get(i));
			if(bin != null) {
				// Variables are laid out bin by bin, with itemsNum variables per bin. For example,
				// with 3 items, item 1 in bin 2 is variable 1 + 2*3 = 7.
				int varInd = item.getInd() + bin.getInd()*itemsNum;
				// For example, a memory weight of 2 with maxMem 8 adds cost(0.25) to that
				// variable's existing coefficient.
				double value = m_objFunc.get( varInd ).getM_coeff().getM_value() + m_migrCost.cost(item.getWeights().get(1)/maxMem);//the second component of the weight vector is memory
				m_objFunc.get(varInd).getM_coeff().setM_value(value);		
			}
		}
	}

	public Placement getM_prevPlacement() {
		return m_prevPlacement;
	}

	public void setM_prevPlacement(Placement placement) {
		this.m_prevPlacement = placement;
	}

	public CostFunctionIntf getM_migrCost() {
		return m_migrCost;
	}

	public void setM_migrCost(CostFunctionIntf cost) {
		this.m_migrCost = cost;
	}
}
