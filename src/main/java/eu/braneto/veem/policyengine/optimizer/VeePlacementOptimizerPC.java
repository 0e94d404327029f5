/*
 * Builds and solves a RepeatedMMKPMigrPenaltyAndMinCap problem with a linear migration cost, using
 * item pool 0, bin pool 2 and the current placement of the converted model.
 * generateProblemInstance replaces both the inherited abstract model and the problem.
 * solveAndRenderFull only logs that model and returns what solve() produces, with no capacity
 * changes.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.Placement;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

public class VeePlacementOptimizerPC extends VeePlacementOptimizer {

	
	public VeePlacementOptimizerPC(){
		super();
	}
	
	public VeePlacementOptimizerPC(PeObjectModel objectModel) throws IllegalArgumentException{
		super(objectModel);
	}
	
    public ProblemInstance generateProblemInstance(PeObjectModel peObjectModel) throws IllegalArgumentException {
		if (peObjectModel == null)
            throw new IllegalArgumentException("Object Model should be non-null");
        // The converted model becomes the inherited field that solveAndRenderFull later logs.
        super.objectModel = veemObjectModelInitializer.initFromVeemPeObjectModel(peObjectModel);
        LinearMigrationCost costFunc = new LinearMigrationCost(1.0, 0.0);
        InfoLogger.getLogger().debug("Power Conservation Policy is Chosen");
        prob = new RepeatedMMKPMigrPenaltyAndMinCap(
                super.objectModel.getItemPool(0).asArrayList(),
                super.objectModel.getBinPool(2).asArrayList(),
                super.objectModel.getPlacement(),
                costFunc);
        return prob;
    }

    public Placement solveAndRenderFull(ProblemInstance probInst) throws IllegalArgumentException {
    	InfoLogger.getLogger().info(">>> PC policy <<<");
    	InfoLogger.getLogger().info(">>> Object Model:"+objectModel.toString()+"<<<\n\n");
        // No capacity changes are made here, unlike the LB path of the load-balancing optimizer.
        return new Placement(solve());
    }
}
