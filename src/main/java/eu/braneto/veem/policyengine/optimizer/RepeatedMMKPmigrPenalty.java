/*
 * Builds the BasicMDimensionalMKP problem for the given items and bins, then adjusts its objective
 * for migration. For each item that the previous placement puts in a bin, the cost function is
 * evaluated on the item's memory weight divided by the largest memory capacity of any bin. That
 * amount is added to the coefficient of the variable keeping the item in that bin, modifying the
 * objective's coefficient in place. Null arguments are rejected only after the superclass
 * constructor has run.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.CostFunctionIntf;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.AbstractObjectModel.Placement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Multi-dimensional 0-1 Knapsack problem with migration penalty 
 * **/
public class RepeatedMMKPmigrPenalty extends BasicMDimensionalMKP {
	
	Placement m_prevPlacement;
	CostFunctionIntf m_migrCost;
	
	public RepeatedMMKPmigrPenalty(ArrayList<ItemIntf> items, ArrayList<BinIntf> bins, Placement prevPlacement, CostFunctionIntf migrCost) throws IllegalArgumentException{
		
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
			// Every element of bins must be a Bin for this cast to succeed.
			Bin b = (Bin)it.next();
			double mem = b.getCap(1);
			if( mem > maxMem ) maxMem = mem;
		}
				
		for(int i = 0; i < itemsNum; i++) {
			//check if the item ran in the previous placement and also where
			ItemIntf item = items.get(i);
			// An item missing from the previous placement is skipped and its coefficients stay as
			// built.
			BinIntf bin = m_prevPlacement.getPlacement(items.get(i));
			if(bin != null) {
				// Index of the item-bin variable in the bin-major layout. For example, 4 items
				// with item 3 in bin 1 gives 3 + 1*4 = 7.
				int varInd = item.getInd() + bin.getInd()*itemsNum;
				// For example, a memory weight of 4 against maxMem 16 adds cost(0.25) to the
				// current coefficient.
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
