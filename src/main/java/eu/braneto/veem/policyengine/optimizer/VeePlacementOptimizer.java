package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.AbstractPeObjectModel;
import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.AbstractObjectModel.Pair;
import eu.braneto.veem.AbstractObjectModel.PairIntf;
import eu.braneto.veem.AbstractObjectModel.Placement;
import eu.braneto.veem.ObjectModelAdaptors.AbstractObjectModelInitializer;
import eu.braneto.veem.ObjectModelAdaptors.ObjectModelAdaptor;
import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.policymanager.PolicyIntf;
import eu.braneto.veem.policyengine.utilities.Conf;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Subclasses supply generateProblemInstance(PeObjectModel) and solveAndRenderFull; this class
 * writes the instance as OSiL, runs the external solver and maps the result variables back to
 * item-to-bin pairs.
 */
public abstract class VeePlacementOptimizer implements OptimizerIntf
{ 
	/**
	 * Tolerance for reading a 0/1 decision variable from the solver's floating-point result as 1.
	 */
	static double EPS = 0.00001;
	
    /************************************************************************/
   PeObjectModel veemObjectModel = null;	//original object model of VEEM (Policy Engine);
   											//should be updated upon arrival of a new VEE/Host
    
   AbstractPeObjectModel objectModel = null;			//abstract object model as defined by AbstractObjectModels
    
   ProblemInstance prob = null;		//constructed problem instance
   
   PolicyIntf policy = null;		//built-in optimization policy (is set by the caller)
   
   /**
    * Shared by all instances; every change of the PE model rebuilds objectModel through it, so
    * both models describe the same VEEs and hosts.
    */
   static AbstractObjectModelInitializer veemObjectModelInitializer = new AbstractObjectModelInitializer(
							 ObjectModelAdaptor.ObjectModels.VeemPeObjectModel);
   
   /*********************************************************************/
   
  //Convenience environment for capturing local temporary files
    //which are used for convenience
    String defaultInstanceFileName = "tmp.osil";
    String defaultResultFileName = "tmp.osrl";
    
    /**
     * Built at field initialization from resolved names, before bootstrapEnv resolves the name
     * fields again; the OSiL file and parsed result use these paths, while the solver command uses
     * the name fields.
     */
    OptimizerEnvironment storedEnv = new OptimizerEnvironment(
    		Conf.resolveENV(defaultInstanceFileName),
    		Conf.resolveENV(defaultResultFileName));

    
    /**********************************************************************/
    
    
    //constructor
    public VeePlacementOptimizer(){
    	
    	// Both object models stay null here, so generateProblemInstance() fails with
    	// NullObjectModelException until setObjectModel is called.
    	bootstrapEnv();
    }
    
    public VeePlacementOptimizer(PeObjectModel objectModel) throws IllegalArgumentException{
    	if (objectModel == null){
    		throw new IllegalArgumentException("Object model should be non-null");
    	}
    	
    	InfoLogger.getLogger().info("Load Balancing Policy is Chosen (by default)");
    		
    	//store the original object model and its abstract form
    	veemObjectModel = objectModel;    	
    	this.objectModel = veemObjectModelInitializer.initFromVeemPeObjectModel(veemObjectModel);
    	    
    	bootstrapEnv();
    }
    
    /*****************************************************************************/
    //INTERFACE
    
    public PeObjectModel getObjectModel(){
    	return veemObjectModel;
    }
    
    
    /*
     * generates problem instance, provided that object model is set
     */
    public ProblemInstance generateProblemInstance() throws NullObjectModelException{
    	// A null model makes the subclass throw IllegalArgumentException; it is rethrown as
    	// NullObjectModelException with the same message.
    	try
    	{
    		return generateProblemInstance(veemObjectModel);
    	}
    	catch (IllegalArgumentException ex){
    		throw new NullObjectModelException(ex.getMessage());
    	}    	
    }
    
    /* generates problem instance given a set of new vees and hosts
     * 
     */
    public ProblemInstance generateProblemInstance(ArrayList<Vee> new_vees, ArrayList<Host> new_hosts) throws IllegalArgumentException
    {
    	//copying new vees and hosts
    	for (Vee v: new_vees)
    	{
    		// The new VEEs and hosts go into the current PE model's pools, so veemObjectModel must
    		// already be set.
    		veemObjectModel.getVeePool().add(v);
    	}
    	
    	for (Host h: new_hosts)
    	{    		
    		veemObjectModel.getHostPool().add(h); 		
    	}
    	
    	// Rebuilt so the abstract model includes the hosts and VEEs just added.
    	objectModel = veemObjectModelInitializer.initFromVeemPeObjectModel(veemObjectModel);
    	
    	//constructing problem instance from the new object model
    	return generateProblemInstance(veemObjectModel);
    }
    
    public void setObjectModel(PeObjectModel objectModel) throws IllegalArgumentException
    {
    	if (objectModel == null)
    	{
    		throw new IllegalArgumentException("Object Model should be non-null");
    	}
    	
    	this.veemObjectModel = objectModel;
    	this.objectModel = veemObjectModelInitializer.initFromVeemPeObjectModel(veemObjectModel);
    }
     
    /**
     * Returns only pairs whose bin index differs from prevPlacement; both bin indices are read, so
     * each item needs a bin in both placements.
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
    
    
    public void setOptimizationPolicy(PolicyIntf policy) throws IllegalArgumentException
    {   
    	System.out.println("called optimzization with "+policy);
    	
    	if (policy == null)
    	{
    		throw new IllegalArgumentException("policy should be non-null");
    	}
    	
    	this.policy = policy;
    	
    	// Only "LB" and "PC" are recognised; any other non-null policy is still stored and only an
    	// error is logged.
    	if (this.policy.getName().compareTo("LB") == 0)
    	{
    		InfoLogger.getLogger().info("Load Balancing Policy is Chosen");
    	}
    	else
    		if (this.policy.getName().compareTo("PC") == 0)
    		{
    			InfoLogger.getLogger().info("Power Consumption Minimization Policy is Chosen");
    		}
    		else
    		{
    			InfoLogger.getLogger().error("policy: policy is not set");
    		}   	
    }
    
 public PolicyIntf getOptimizationPolicy()
 {
	 return policy;
 }
    
    /*
     * Solves the problem instance (generating it first if none exists) with the local solver
     * and returns the resulting placement pairs, one per item
     */
    protected ArrayList<PairIntf> solve() throws IllegalArgumentException
    {
    	
    	InfoLogger.getLogger().info(">>>>>>>>>> Solve(): Version 20-06-2010:1");
    	System.out.println("I have a policy? "+policy);
    	
    	//resulting placement relation, keyed by item index
        HashMap<Integer,PairIntf> result = new HashMap<Integer,PairIntf>();
        
    	//constructing problem instance
    	if (prob == null)
    		prob = generateProblemInstance(veemObjectModel);

    	
    	//construct OSIL-instance
        try
        {
            File instanceFile = new File(storedEnv.instance);

            PrintStream out = new PrintStream(instanceFile);

            // A failure writing the instance ends solving with no placement; a failure running the
            // solver leaves no result file, whose status then reads as failed.
            prob.to_OSiL(out);
            out.close();
        }
        catch (Exception ex)
        {
            InfoLogger.getLogger().error("...creating OSiL instance:" + ex.getMessage());
            return new ArrayList<PairIntf>();
        }
        new File(storedEnv.result).delete();

        //solving using the COIN-OR
        try
        {
            // runs COIN-OR solver
            callLocalSolver("cbc",defaultInstanceFileName,defaultResultFileName);
        }
        catch (Exception ex)
        {
            InfoLogger.getLogger().error("...solving using COIN-OR CBC:" + ex.getMessage());
        }
       
        // takes the solution from OSrL and converts to value of variables
        //then map variables to solution        
        OSrLParser parser = new OSrLParser(storedEnv.result);

        if (parser.getStatus() != 0)
        {
        	return new ArrayList<PairIntf>(result.values());
        }
        
        ArrayList<Variable> vars = parser.getVariables();

        int varSiz = vars.size();
        
        // The minimal-capacity problem of PC ends its variables with the bins' indicators.
        if (prob instanceof MDimensionalMKPminCap)
        {
        	//for multidimensional case the number of placement variables is less than the total number of variables
        	varSiz = ((MDimensionalMKPminCap)prob).m_placementVars;
        }
        
        for (int i = 0; i < varSiz; i++)
        {
            Variable v = vars.get(i);
           
            // The name is taken from the problem's variable with the same index as the result
            // variable.
            Variable vDecVar = prob.m_varById.get(v.getM_ind());
           
            // variable names carry the bin index and the item index, separated by '_'
            String[] tokens = vDecVar.getM_name().split("_");
            
            // A name like "x_3_7" gives bin 3 and item 7; the first token is ignored.
            int binId = Integer.parseInt(tokens[1]);
            int itemId = Integer.parseInt(tokens[2]);
            
            PairIntf placementPair = new Pair();

            // Only variables within EPS of 1 produce a pair; if two such variables name the same
            // item, the later one overwrites the earlier.
            if (Math.abs(v.getM_value() - 1.0) <= EPS)
            {
            	placementPair = new Pair(
                    objectModel.getItemPool(0).getItem(itemId),
                    objectModel.getBinPool(2).getBin(binId));

                result.put(itemId, placementPair );
            }

        }
    
        //items the solver left unplaced are added without a bin
        ArrayList<PairIntf> unplaced = new ArrayList<PairIntf>();
        // Pool keys must match the item ids parsed from the names, otherwise placed items would
        // also be listed here as unplaced.
        for (Iterator<Integer> it = objectModel.getItemPool(0).keySet().iterator(); it.hasNext();)
        {
        	Integer key = it.next();
        	if (!result.containsKey(key))
        	{
        		unplaced.add(new Pair(objectModel.getItemPool(0).getItem(key.intValue()),null));
        	}
        }
        
        //adding unplaced vms
        for (Iterator<PairIntf> it = unplaced.iterator(); it.hasNext();)
        {
        	PairIntf p = it.next();
        	result.put(p.getJ().getInd(), p);
        }
        
        // One pair per item, unplaced ones with a null bin; order follows the HashMap, not the
        // item index.
        return new ArrayList<PairIntf>(result.values());
    }
    
    
    protected void callLocalSolver(String solverName, String instanceFileName, String resultFileName) throws Exception
    {
        // The single string is split on spaces, so file names containing spaces produce wrong
        // arguments.
        String cmd = "OSSolverService -solver " + solverName + " -osrl " + resultFileName +" -osil "+instanceFileName;

        // The error stream joins the output, so the solver cannot block on a full pipe.
        Process pr = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();

        BufferedReader buf = new BufferedReader(new InputStreamReader(pr.getInputStream()));

        String line = "";

        // Reading the output to the end makes this return only once the solver closes it,
        // normally on exit; the exit code is not read.
        while ((line = buf.readLine()) != null)
        {   
            InfoLogger.getLogger().info(line);
        }
        buf.close();

    }
    
    /**
     * Resolves the name fields in place; both constructors call it, so each further call resolves
     * the already resolved names again.
     */
    protected void bootstrapEnv(){
    
        //getting the file name
        defaultInstanceFileName = Conf.resolveENV(defaultInstanceFileName);
        defaultResultFileName = Conf.resolveENV(defaultResultFileName);
        
        InfoLogger.getLogger().info(">>> Instance File:"+defaultInstanceFileName);
        
        InfoLogger.getLogger().info(">>> Result File:"+defaultResultFileName);
        
        
        InfoLogger.getLogger().info(">>>>> Version: 10/11/2009  <<<<<");
    }    
    
    /**
     * Constructor arguments always overwrite the field defaults.
     */
    protected class OptimizerEnvironment
    {
        String instance = "tmp.osil";
        String result = "tmp.osrl";

        public OptimizerEnvironment(String defaultInstanceFileName, String defaultResultFileName)
        {
            instance = defaultInstanceFileName;
            result = defaultResultFileName;
        }
    }

	/**
	 * One pair per item, including unplaced items with a null bin.
	 */
	public PlacementIntf solveProblem() throws IllegalArgumentException {
		return new Placement(solve());
	}
}
