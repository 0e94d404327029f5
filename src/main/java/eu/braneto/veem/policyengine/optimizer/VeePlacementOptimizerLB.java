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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Load balancing: bisects for the smallest host capacity weight at which every VEE is still
 * placed.
 */
public class VeePlacementOptimizerLB extends VeePlacementOptimizer
{
	/** Host capacities in dimension 0 as they were before the last cap restrictions, by bin id */
	private HashMap<Integer, Double> uncappedCapacity = new HashMap<Integer, Double>();

	public VeePlacementOptimizerLB(){
		
	}
	
	public VeePlacementOptimizerLB(PeObjectModel obj) throws IllegalArgumentException{
		super(obj);
	}
	
	 /*
     * generates problem instance, provided that object model is set
     */
    public ProblemInstance generateProblemInstance(PeObjectModel peObjectModel) throws IllegalArgumentException{

    	if (peObjectModel == null)
    	{
    		throw new IllegalArgumentException("Object Model should be non-null");
    	}
    	
    	//refreshing object model
    	super.objectModel = VeePlacementOptimizer.veemObjectModelInitializer.initFromVeemPeObjectModel(peObjectModel);
		return generateProblemInstance(super.objectModel);
    }

    /*
     * generates problem instance from the abstract model as it stands, host capacity caps included
     */
    private ProblemInstance generateProblemInstance(AbstractPeObjectModel abstractModel) {
		LinearMigrationCost costFunc = new LinearMigrationCost(1.0,0.);
		
		//TODO: Implement different migration cost
		InfoLogger.getLogger().debug("Load Balancing Policy is Chosen");
		
		super.prob = new RepeatedMMKPmigrPenalty(abstractModel.getItemPool(0).asArrayList() ,
				abstractModel.getBinPool(2).asArrayList(), abstractModel.getPlacement(), costFunc);
    	
    	return prob;

    }
	
	@Override
	/*
	 * returns only the items whose bin differs from the previous placement
	 */
	 public Placement solveAndRenderDelta(ProblemInstance probInst, Placement prevPlacement) throws IllegalArgumentException
	    {
	    	Placement newPlacement = solveAndRenderFull(probInst);
	     	
	    	ArrayList<PairIntf> delta = new ArrayList<PairIntf>();
	    	for (Iterator<PairIntf> it = newPlacement.getPlacementAsArray().iterator(); it.hasNext();)
	        {
	        	PairIntf p = it.next();
	        	ItemIntf item = p.getJ();
	        	BinIntf prevBin = prevPlacement.getPlacement(item);
	        	BinIntf newBin = p.getI();
	        	
	        	if (prevBin.getInd() != newBin.getInd())
	        		delta.add(new Pair(item, newBin));
	        }
	    	
	    	return new Placement(delta);
	    }
	
	public Placement solveAndRenderFull(ProblemInstance probInst) throws IllegalArgumentException
	{
		// Load ratio in dimension 0, capped at 1; total weight 60 over capacity 80 gives 0.75,
		// weight 100 over capacity 80 gives 1.0.
		double lbWeight = Math.min(1.0,objectModel.getItemPool(0).getTotalWeight().get(0).doubleValue()/(
    			objectModel.getBinPool(2).getTotalCapacity().get(0).doubleValue())); //TODO: generalize for multidim
    	
    	
    	Properties props = policy.getParameters();

    	// The current policy must carry cpu_low_threshold; a missing property makes parseDouble
    	// throw.
    	Double cpuLowThreshold = Double.parseDouble(props.getProperty("cpu_low_threshold"));
		
		double left = lbWeight;
    	double right = 1.;
    	
    	Placement result = new Placement();
    	
    	InfoLogger.getLogger().info(">>> Parameters of LB Policy (prior to solution) <<<<<\nlbWeight="+lbWeight
    			+"\ncpuLowThreshold="+cpuLowThreshold+"\n>>>>> End of Parameters of LB policy <<<<");
    	
    	// Load within 0.01 of capacity is solved once without restrictions; the bisection is then
    	// skipped because left and right already lie closer than 0.1.
    	if (Math.abs(lbWeight-1.0) <= 0.01)
    	{    		
    		//result: the result assigns hosts to vems 
    		result.setPlacement(solve());
    		
    		InfoLogger.getLogger().info(">>> Solved in one step <<<<");
    	}
    		
    	
        //bisection on the capacity weight between the load ratio and 1
        int i = 0;
		// The first test point equals left: if everything fits, right drops to it and the loop
		// ends; otherwise the width stays 0.4 from 0.6 and then halves each iteration.
		while (Math.abs(left - right) >= 0.1)
        {
            
        	//solve the problem with the current cap. restrictions and get resulting placement
    		setOptimizationPolicy(createLbPolicy(lbWeight, cpuLowThreshold));
    		
            //applying cap. restrictions        	
            try
            {
            	//adjusting capacities with the given weight            	
            	applyLoadBalancingPolicy();       
                generateProblemInstance(objectModel);
            }
            catch (Exception e)
            {
                InfoLogger.getLogger().error((e.toString()));
            }     
            
            //now solving the problem
        	result.setPlacement(solve());
        	
        	InfoLogger.getLogger().info(">>> RESTORE Object Model with CPU_MAX="+
          		Double.toString(1./lbWeight)+"<<<\n\n");
            // Every capped host gets back the capacity it had: cap 50 at weight 0.5 goes 25 and
            // back to 50; cap 10 with threshold 8 goes 8, then back to 10.
            ammendCapacity();
        	
			if (result.existUnplaced()){
				left = lbWeight;
			}
			else{
				right = lbWeight;
			}
			
			lbWeight = (left + right)/2.0;
			i++;
			InfoLogger.getLogger().info(">>> Iteration "+i+": "+"left="+left+"; right="+right+" ; lbWeight="+lbWeight+" <<<<");
        }
		
		//to make sure that result does not exist unplaced
		if (result.existUnplaced()){
			lbWeight = right;
			
    		setOptimizationPolicy(createLbPolicy(lbWeight, cpuLowThreshold));
    		
            //applying cap. restrictions        	
            try
            {
            	//adjusting capacities with the given weight            	
            	applyLoadBalancingPolicy();         
                generateProblemInstance(objectModel);
            }
            catch (Exception e)
            {
                InfoLogger.getLogger().error((e.toString()));
            }
    		result.setPlacement(solve());
		}
    	
    	// Counts bisection iterations only; the one-step solve and the final re-solve are not
    	// included.
    	InfoLogger.getLogger().info(">>> Solved in "+i+"iteration(s) <<<<");
		return result;
	}
	
	/**
	 * Hosts at or below cpu_low_threshold become immutable and keep their capacity from then on,
	 * also in ammendCapacity; others are scaled by cpu_max but not below the threshold: cap 40,
	 * cpu_max 0.7, threshold 20 gives 28; cap 25 gives 20.
	 */
	private void applyLoadBalancingPolicy(){
		
		Properties props = policy.getParameters();
		
    	Double cpuMax = Double.parseDouble(props.getProperty("cpu_max"));
    	Double cpuLowThreshold = Double.parseDouble(props.getProperty("cpu_low_threshold"));
    	
    	//adjusting capacity of corresponding hosts with weight parameter
    	BinPool hosts = objectModel.getBinPool(2);
    
    	InfoLogger.getLogger().info(">>> Object Model BEFORE Applying Load Balancing Cap. Restrictions: <<<<<\n"+
    			objectModel.toString()+">>>>> End of Object Model <<<<");
		
    	InfoLogger.getLogger().info(">>> CPU_LOW_THRESHOLD="+cpuLowThreshold+"; CPU_MAX="+cpuMax);
    	
		//first applying cap. restrictions
    	Integer id;
        for (Iterator<Integer> it = hosts.keySet().iterator(); it.hasNext();)
        {
            id = it.next();
            
            Bin h = (Bin) hosts.get(id);
            
            if (!h.isImmutable()){
            	uncappedCapacity.put(id, h.getCap(0));
            	// Nothing here clears the immutable flag, so it holds for all later iterations.
            	if (h.getCap(0) <= cpuLowThreshold){
            		h.immutable();
            	}
            	else
            		if (h.getCap(0) > 0)
            			// cap. restriction for hosts
            			h.setCap(0,Math.max(h.getCap(0)*cpuMax, cpuLowThreshold));
            }
        }
    	
    	InfoLogger.getLogger().info(">>> Object Model AFTER Applying Load Balancing Cap. Restrictions: <<<<<\n"+
    			objectModel.toString()+">>>>> End of Object Model <<<<");
	}
	
	/*
	 * restoring original capacities to all hosts
	 */
	private void ammendCapacity(){
    	//restoring the capacity that applyLoadBalancingPolicy found on each host
    	BinPool hosts = objectModel.getBinPool(2);
    
    	InfoLogger.getLogger().info(">>> Object Model BEFORE restoration: <<<<<\n"+
    			objectModel.toString()+">>>>> End of Object Model <<<<");
    	
    	Integer id;
        for (Iterator<Integer> it = hosts.keySet().iterator(); it.hasNext();)
        {
            id = it.next();
            
            Bin h = (Bin) hosts.get(id);
            
            if (!h.isImmutable()){
            	h.setCap(0,uncappedCapacity.get(id));
            }
        }
        
    	InfoLogger.getLogger().info(">>> Object Model AFTER restoration: <<<<<\n"+
    			objectModel.toString()+">>>>> End of Object Model <<<<");		
	}
	
	/**
	 * All four maxima get the same value, but applyLoadBalancingPolicy reads only cpu_max.
	 */
	private PolicyIntf createLbPolicy(Double max_value, Double low_threshold)
	{
		Properties prop = new Properties();
		prop.setProperty("cpu_max", max_value.toString()); // for support one dim
		prop.setProperty("mem_max", max_value.toString());
		prop.setProperty("net_max", max_value.toString());
		prop.setProperty("disk_max", max_value.toString());
		
		prop.setProperty("cpu_low_threshold",low_threshold.toString());
		
		
		PolicyIntf policy = new LoadBalancingPolicy(0, "LB", "Load Balancing", prop);		
		InfoLogger.getLogger().info("Using Policy: " + policy);

		return policy;
	}
}
