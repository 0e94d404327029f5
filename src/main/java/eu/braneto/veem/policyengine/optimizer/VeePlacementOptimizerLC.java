/*
 * Turns a policy-engine object model into a placement problem with a linear migration cost and
 * solves it. When the active policy is named LB, it also lowers host capacities before solving.
 * generateProblemInstance converts the model into the inherited abstract model field and builds
 * the problem from item pool 0, bin pool 2 and the model's current placement. In the LB path,
 * solveAndRenderFull derives a weight from total demand over total host capacity and passes a new
 * LB policy holding it to setOptimizationPolicy. It then caps host capacities in the abstract
 * model in place and rebuilds the problem before calling solve(). solveAndRenderDelta keeps only
 * the items whose host index differs from a given previous placement.
 */
package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.AbstractPeObjectModel;
import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.BinPool;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.AbstractObjectModel.Pair;
import eu.braneto.veem.AbstractObjectModel.PairIntf;
import eu.braneto.veem.AbstractObjectModel.Placement;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.policymanager.PolicyIntf;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class VeePlacementOptimizerLC extends VeePlacementOptimizer {


    public VeePlacementOptimizerLC() {
        super();
    }

    public VeePlacementOptimizerLC(PeObjectModel objectModel) throws IllegalArgumentException {
        super(objectModel);
    }

    public ProblemInstance generateProblemInstance(PeObjectModel peObjectModel) throws IllegalArgumentException {
        if (peObjectModel == null) {
          throw new IllegalArgumentException("Object Model should be non-null");
        }
        // Replaces the inherited abstract model, so the capping and solving later in this class
        // work on this converted model.
        super.objectModel = veemObjectModelInitializer.initFromVeemPeObjectModel(peObjectModel);
        return generateProblemInstance(super.objectModel);
    }

    /**
     * Builds the problem from the abstract model as it stands, host capacity caps included.
     */
    private ProblemInstance generateProblemInstance(AbstractPeObjectModel abstractModel) {
        LinearMigrationCost costFunc = new LinearMigrationCost(1.0, 0.0);
        InfoLogger.getLogger().debug("Load Balancing Policy is Chosen");
        // Items come from item pool 0 and hosts from bin pool 2, and the model's current placement
        // is handed over together with costFunc.
        super.prob = new RepeatedMMKPmigrPenalty(
                abstractModel.getItemPool(0).asArrayList(),
                abstractModel.getBinPool(2).asArrayList(),
                abstractModel.getPlacement(),
                costFunc);
        return prob;
    }

    @Override
    public Placement solveAndRenderDelta(ProblemInstance probInst, Placement prevPlacement) 
                                                        throws IllegalArgumentException {
        // The delta is derived from whatever full placement comes back for probInst, so any policy
        // handling in solveAndRenderFull also applies here.
        Placement newPlacement = solveAndRenderFull(probInst);
        ArrayList<PairIntf> delta = new ArrayList<PairIntf>(); 
        for (Iterator<PairIntf> it = newPlacement.getPlacementAsArray().iterator(); it.hasNext(); ) {
            PairIntf p = it.next();
            ItemIntf item = p.getJ();
            BinIntf prevBin = prevPlacement.getPlacement(item);
            BinIntf newBin = p.getI();
            // Hosts are compared by index, not by object. An item on host 3 before and after is
            // dropped, while one moved from host 3 to host 5 is kept with host 5.
            if (prevBin.getInd() != newBin.getInd()) {
                delta.add(new Pair(item, newBin));
            }
        }
        return new Placement(delta);
    }
    
    public Placement solveAndRenderFull(ProblemInstance probInst) throws IllegalArgumentException {
        if (policy.getName().compareTo("LB") == 0) {
            // Ratio of demand to capacity in dimension 0, capped at 1. For example, total item
            // weight 30 over host capacity 60 gives 0.5, while 90 over 60 gives 1.0.
            double lbWeight = Math.min(1.0, 
            		objectModel.getItemPool(0).getTotalWeight().get(0) /
                    objectModel.getBinPool(2).getTotalCapacity().get(0));

            Properties props = policy.getParameters();
            // Read from the policy in force before it is replaced below. parseDouble throws if the
            // key is missing or not numeric, and that exception is outside the try block.
            Double cpuLowThreshold = Double.parseDouble(props.getProperty("cpu_low_threshold"));

            Placement result = new Placement();
            InfoLogger.getLogger().info(">>> Parameters of LB Policy (prior to solution) <<<<<"
                    + "\nlbWeight=" + lbWeight + "\ncpuLowThreshold=" + cpuLowThreshold
                    + "\n>>>>> End of Parameters of LB policy <<<<");
            // The replacement policy holds lbWeight under every *_max key, keeps the threshold
            // just read, and keeps the name LB.
            setOptimizationPolicy(
                createLbPolicy(lbWeight, cpuLowThreshold));
            // Capping changes host capacities of the abstract model in place before the problem is
            // rebuilt from it. Any exception here is only logged, and solve() still runs
            // afterwards.
            try {
                applyLoadBalancingPolicy();
                // Built from the capped abstract model, so the problem solved holds the reduced
                // capacities.
                generateProblemInstance(objectModel);
            } catch (Exception e) {
                InfoLogger.getLogger().error(e.toString());
            }
            result.setPlacement(solve());
            return result;
        } else {
        	// Policies not named LB are solved without any change to host capacities.
        	InfoLogger.getLogger().info(">>> non-LB policy <<<");
        	InfoLogger.getLogger().info(">>> Object Model:"+objectModel.toString()+"<<<\n\n");
            return new Placement(solve());
        }
    }

    /**
     * Lowers the dimension-0 capacity of each mutable host in bin pool 2, using cpu_max and
     * cpu_low_threshold from the current policy's parameters.
     */
    private void applyLoadBalancingPolicy() {
        Properties props = policy.getParameters();
        Double cpuMax = Double.parseDouble(props.getProperty("cpu_max"));
        Double cpuLowThreshold = Double.parseDouble(props.getProperty("cpu_low_threshold"));

        BinPool hosts = objectModel.getBinPool(2);

        InfoLogger.getLogger().info(">>> Object Model BEFORE Applying Load Balancing Cap. Restrictions: <<<<<\n"
                + objectModel.toString() + ">>>>> End of Object Model <<<<");
        InfoLogger.getLogger().info(">>> CPU_LOW_THRESHOLD=" + cpuLowThreshold
                + "; CPU_MAX=" + cpuMax);
        
        for (Iterator<Integer> it = hosts.keySet().iterator(); it.hasNext(); ) {
            Integer id = it.next();
            Bin h = (Bin)hosts.get(id);
            // Hosts already immutable, including ones frozen by an earlier pass, keep their
            // capacity.
            if (h.isImmutable()) {
            	continue;
            }
            // A host at or below the threshold is frozen rather than reduced. With threshold 20, a
            // capacity of 10 or 20 is marked immutable and keeps its value.
            if (h.getCap(0) <= cpuLowThreshold.doubleValue()) {
                h.immutable();
            } else if (h.getCap(0) > 0) {
                // Scaled by cpuMax but never below the threshold. With cpuMax 0.5 and threshold
                // 20, capacity 100 becomes 50 and capacity 30 becomes 20.
                h.setCap(0, Math.max(h.getCap(0) * cpuMax, cpuLowThreshold));
            } else {
            	// keep intact node with a zero capacity
            	continue;
            }
        }
        InfoLogger.getLogger().info(">>> Object Model AFTER Applying Load Balancing Cap. Restrictions: <<<<<\n" + objectModel.toString() + ">>>>> End of Object Model <<<<");
    }

    /**
     * Multiplies the dimension-0 capacity of every non-immutable host by weight, so weight 2 turns
     * 50 into 100. Hosts frozen by applyLoadBalancingPolicy are left untouched.
     */
    private void ammendCapacity(Double weight) {
        BinPool hosts = objectModel.getBinPool(2);
        InfoLogger.getLogger().info(">>> Object Model BEFORE restoration: <<<<<\n" + objectModel.toString() + ">>>>> End of Object Model <<<<");
        for (Iterator<Integer> it = hosts.keySet().iterator(); it.hasNext(); ) {
            Integer id = it.next();
            Bin h = (Bin)hosts.get(id);
            if (h.isImmutable()) {
            	continue;
            }
            h.setCap(0, h.getCap(0) * weight);
        }
        InfoLogger.getLogger().info(">>> Object Model AFTER restoration: <<<<<\n" + objectModel.toString() + ">>>>> End of Object Model <<<<");
    }

    /**
     * Builds a policy whose cpu, mem, net and disk maxima all equal max_value. It has id 0 and the
     * name LB that solveAndRenderFull tests for.
     */
    private PolicyIntf createLbPolicy(Double max_value, Double low_threshold) {
        Properties prop = new Properties();
        prop.setProperty("cpu_max", max_value.toString());
        prop.setProperty("mem_max", max_value.toString());
        prop.setProperty("net_max", max_value.toString());
        prop.setProperty("disk_max", max_value.toString());
        prop.setProperty("cpu_low_threshold", low_threshold.toString());
        PolicyIntf policy = new LoadBalancingPolicy(0, "LB", "Load Balancing", prop);
        InfoLogger.getLogger().info("Using Policy: "+policy);
        return policy;
    }
}
