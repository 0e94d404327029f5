package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.AbstractObjectModel.Placement;
import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.policymanager.PolicyIntf;

import java.util.ArrayList;

/**
 * Optimizer service interface 
 * */
public interface OptimizerIntf extends VeeOptimizerIntf{
	/**
	 * Sets optimization policy
	 * @param policy
	 * @throws IllegalArgumentException
	 */
	void setOptimizationPolicy(PolicyIntf policy)throws IllegalArgumentException;
	
	/** 
	 * Gets optimizer policy
	 * @return
	 */
	PolicyIntf getOptimizationPolicy();
	
	/**
	 * Generates problem instance for the last added execution time object model snapshot 
	 * */
	ProblemInstance generateProblemInstance() throws NullObjectModelException;
	
	
	/**
	 * Generates problem instance for the specified execution time object model snapshot 
	 * @throws IllegalArgumentException 
	 * */
	ProblemInstance generateProblemInstance(PeObjectModel objectModel) throws IllegalArgumentException;
	
	/**
	 * Abstraction over generating problem instance - provides possibility to generate problem instances artificially from the collections of VEEs and Hosts
	 * @param f
	 * @param h
	 * @return
	 * @throws IllegalArgumentException: 
	 * 	- if f is null, or has zero size
	 *  - if h is null, or hase zero size
	 */
	ProblemInstance generateProblemInstance(ArrayList<Vee> f, ArrayList <Host> h) throws IllegalArgumentException;
	
	/**
	 * Solves the specified problem and renders the result to the execution platform;
	 * Results are always rendered if not NULL;
	 * Returning non-NULL placement is interpreted as the optimization successfully completed
	 * Returning NULL placement is interpreted as appropriate reason of not being able to compute solution is in log
	 * @param pi
	 * @return
	 * @throws IllegalArgumentException 
	 */
	Placement solveAndRenderFull(ProblemInstance pi) throws IllegalArgumentException;
	
	/**
	 * Solves the specified problem and renders the result to the execution platform;
     * Results are always rendered if not NULL;
     * Returning non-NULL placement is interpreted as the optimization successfully completed
     * Returning NULL placement is interpreted as appropriate reason of not being able to compute solution is in log
	 * @param dpi
	 * @param prevSolg
	 * @return
	 * @throws IllegalArgumentException 
	 */
	Placement solveAndRenderDelta (ProblemInstance dpi, Placement prevSolg) throws IllegalArgumentException;
	
	/**
	 * Solves the last added problem and returns solution placement
	 * @return
	 * @throws IllegalArgumentException 
	 */
	PlacementIntf solveProblem() throws IllegalArgumentException;
	
}
