package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;

/**
 * A multi-dimensional bin: dimension d has a capacity cap[d] and a current consumption
 * consumed[d].
 */
public class Bin extends ModelElement implements BinIntf{

	/**
	 * Capacity per dimension; its size sets the bin's number of dimensions.
	 */
	ArrayList<Double> cap = null;
	// Capacity consumption array
	ArrayList<Double> consumed = null;
	// Cost function, constant zero cost by default
	CostFunctionIntf costFunction = new ConstantPlacementCost();
	// Flag that shows if we can change the bin capacity
	boolean immutable = false;
	// Flag that marks the bin as mandatory
	boolean mandatory = false;
	
	/**
	 * Full-fledged constructor for a bin, specifying an initial capacity and a cost
	 * function for this bin
	 * 
	 * @param cap - bin capacity
	 * @param costFunction -  the cost function
	 * @param ind - bin index
	 * @param descr - bin description
	 * @param name - its name
	 * @throws IllegalArgumentException
	 */
	public Bin(ArrayList<Double> cap, CostFunctionIntf costFunction, int ind, String descr, String name) throws IllegalArgumentException{
		// The capacity list is stored, not copied, so later changes through addCapacity or setCap
		// also show up in the caller's list.
		super();
		if (cap==null){
			throw new IllegalArgumentException("NULL capaciy constraints array specified");
		}
		this.ind = ind;
		if (costFunction == null){
			throw new IllegalArgumentException("NULL cost function specified");	
		}
		this.costFunction = costFunction;
		this.cap = cap;
		
		// set consumption values to zero
		this.consumed = new ArrayList<Double>();
		// One zero per capacity dimension keeps consumed the same length as cap, since the
		// consumption methods range-check against consumed.size().
		for (int d=0;d<this.cap.size();d++){
			consumed.add(0.0);
		}
		
		if (descr!=null)
			this.descr = descr;
		if (name == null)
			throw new IllegalArgumentException("NULL name");
		else
			this.name = name; 
		
	}
	
	public Bin(ArrayList<Double> cap, ArrayList<Double> consumed, CostFunctionIntf costFunction, int ind, String descr, String name) throws IllegalArgumentException{
		super();
		if (cap==null){
			throw new IllegalArgumentException("NULL capaciy constraints array specified");
		}
		if (consumed==null){
			throw new IllegalArgumentException("NULL capaciy consumption array specified");
		}
		this.ind = ind;
		if (costFunction == null){
			throw new IllegalArgumentException("NULL cost function specified");	
		}
		this.costFunction = costFunction;
		this.cap = cap;
		this.consumed = consumed;
		
		if (descr!=null)
			this.descr = descr;
		if (name == null)
			throw new IllegalArgumentException("NULL name");
		else
			this.name = name; 
	}
	public Bin(ArrayList<Double> cap,int ind, String descr, String name) throws IllegalArgumentException{
		super();
		if (cap==null){
			throw new IllegalArgumentException("Null capaciy constraints array");
		}
		this.ind = ind;
		this.cap = cap;
		
		// set consumption values to zero
		this.consumed = new ArrayList<Double>();
		for (int d=0;d<this.cap.size();d++){
			consumed.add(0.0);
		}
		
		if (descr!=null)
			this.descr = descr;
		if (name == null)
			throw new IllegalArgumentException("NULL name");
		else
			this.name = name; 
		
	}
	
	public Bin(ArrayList<Double> cap,ArrayList<Double> consumed,int ind, String descr, String name) throws IllegalArgumentException{
		super();
		if (cap==null){
			throw new IllegalArgumentException("Null capaciy constraints array");
		}
		if (consumed==null){
			throw new IllegalArgumentException("NULL capaciy consumption array specified");
		}
		this.ind = ind;
		this.cap = cap;
		this.consumed = consumed;
		
		if (descr!=null)
			this.descr = descr;
		if (name == null)
			throw new IllegalArgumentException("NULL name");
		else
			this.name = name; 
	}

	
	/**
	 * This constructor and the next leave cap and consumed null. setConstraints and setConsumption
	 * must be called before any capacity or consumption method.
	 */
	public Bin(int ind,String name) throws IllegalArgumentException{
		if (name == null)
			throw new IllegalArgumentException("NULL name");
		else
			this.name = name; 
		this.ind = ind;
	}
	
	/**
	 * The name is the decimal index, e.g. ind 7 gives the name "7".
	 */
	public Bin(int ind){
		this.ind=ind;
		this.name = Integer.toString(ind);
	}
	
	/**
	 * Returns the capacity value for the specified dimension of the resource
	 * @param d - dimension selector
	 * @return
	 * @throws IllegalArgumentException
	 */
	public Double getCap(int d) throws IllegalArgumentException {
		if (d>=0 && d<cap.size())
			return cap.get(d);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);
	}
	
	/**
	 * Returns the capacity constraint array for this bin
	 * @return
	 */
	public ArrayList<Double> getConstraints(){
		return cap;
	}
	/**
	 * Returns the number of dimensions of this resource.
	 * It also shows the dimension of the bin capacity and 
	 * item weight vectors.
	 * @return
	 */
	public int getNumDimensions(){
		return cap.size();
	}
	/**
	 * Sets the capacity constraint array for this bin
	 * @param cap
	 * @throws IllegalArgumentException
	 */
	public void setConstraints(ArrayList<Double> cap) throws IllegalArgumentException{
		// Replaces only the capacity list; consumed keeps its old length.
		if (cap==null){
			throw new IllegalArgumentException("Null capaciy constraints array");
		}
		this.cap = cap;
	}
	
	public void setCap(int d, Double c) throws IllegalArgumentException{
		if (d>=0 && d<cap.size()){
			cap.set(d, c);
		}
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);
	}
	
	/**
	 * Gets the cost function for this bin
	 * @return
	 */
	public CostFunctionIntf getCostFunction() {
		return costFunction;
	}
	
	/**
	 * Sets the cost function for this bin
	 * @param costFunction
	 * @throws IllegalArgumentException
	 */
	public void setCostFunction(CostFunctionIntf costFunction) throws IllegalArgumentException{
		if (costFunction == null){
			throw new IllegalArgumentException("NULL cost function specified");	
		}
		this.costFunction = costFunction;
	}
	
	/**
	 * Increases the capacity of the bin by the (cap) values in each dimension.
	 * @param cap - an ArrayList of the values to be added to the bin capacity constraints
	 * @throws IllegalArgumentException
	 */
	public void addCapacity(ArrayList<Double> cap) throws IllegalArgumentException{	
		// Adds element-wise, e.g. capacity [4.0, 8.0] plus [1.0, 2.0] gives [5.0, 10.0]. A length
		// mismatch throws before anything changes.
		if (this.cap.size() != cap.size())
			throw new IllegalArgumentException("Capacity dimensions mismatch");
		for (int i = 0; i<this.cap.size();i++){		
			double newCap = this.cap.get(i)+cap.get(i);
			this.cap.set(i, newCap);
		}
	}
	
	public void reduceCapacity(ArrayList<Double> cap) throws IllegalArgumentException{
		if (this.cap.size() != cap.size())
			throw new IllegalArgumentException("Capacity dimensions mismatch");
		// Dimensions are checked one at a time, so if a later dimension would go below zero, the
		// earlier ones are already reduced when the exception is thrown.
		for (int i = 0; i<this.cap.size();i++){		
			double newCap = this.cap.get(i)-cap.get(i);
			if (newCap<0)
				throw new IllegalArgumentException("Cannot reduce capacity to negative values");
			this.cap.set(i, newCap);
			
		}
	}
	/**
	 * Increases the dth - dimension of the bin capacity constraint vector by delta.
	 * @param d - dimension selector
	 * @param delta
	 * @throws IllegalArgumentException
	 */
	public void addCapacity(int d,Double delta) throws IllegalArgumentException{
		if (d>=0 && d<cap.size())
			cap.set(d, cap.get(d).doubleValue() + delta);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);
	}
	/**
	 * Reduces the dth - dimension of the bin capacity constraint vector by delta.
	 * @param d - dimension selector
	 * @param delta
	 * @throws IllegalArgumentException
	 */
	public void reduceCapacity(int d,Double delta) throws IllegalArgumentException{
		if (d>=0 && d<cap.size())
			cap.set(d, cap.get(d).doubleValue() - delta);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);
	}
	

	
	@Override
	public String toString(){
		
		String result = "[BIN]["+super.toString()+"]:[";
		for (Double c:cap)
			result+=c.toString()+",";
		result+="]\n";
		return result;
	}

	/**
	 * Only sets the flag; no method in this class reads it before changing capacity.
	 */
	public void immutable() {
		immutable = true;		
	}

	public boolean isImmutable() {
			return immutable;
	}

	/**
	 * The list is stored without a copy and without a length check against cap.
	 */
	public void setConsumption(ArrayList<Double> consumed)
			throws IllegalArgumentException {
		if (consumed==null){
			throw new IllegalArgumentException("Null capacity consumption array");
		}
		this.consumed = consumed;		
	}

	public void setConsumption(int d, Double c) throws IllegalArgumentException {
		if (d>=0 && d<consumed.size())
			consumed.set(d, c);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);
		
	}

	public ArrayList<Double> getConsumption() {
		return consumed;
	}

	public Double getConsumption(int d) throws IllegalArgumentException {
		if (d>=0 && d<consumed.size())
			return consumed.get(d);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);		
	}

	public void increaseConsumption(int d, Double delta)
			throws IllegalArgumentException {
		if (d>=0 && d<consumed.size())
			consumed.set(d, consumed.get(d)+delta);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);		
		
	}

	public void increaseConsumption(ArrayList<Double> delta) throws IllegalArgumentException{
		// Adds element-wise; on a length mismatch it throws and nothing changes.
		if (consumed.size()!=delta.size())
			throw new IllegalArgumentException("Capacity dimensions mismatch");
		
		for (int i=0;i<consumed.size();i++){
			double newCap = consumed.get(i)+delta.get(i);
			consumed.set(i, newCap);
		}
		
	}

	public void reduceConsumption(int d, Double delta)
			throws IllegalArgumentException {
		if (d>=0 && d<consumed.size())
			consumed.set(d, consumed.get(d)-delta);
		else
			throw new IllegalArgumentException("No dimension " + d + " for bin " + ind);	
	}

	public void reduceConsumption(ArrayList<Double> delta)
			throws IllegalArgumentException {
		if (consumed.size()!=delta.size())
			throw new IllegalArgumentException("Capacity dimensions mismatch");
		
		for (int i=0;i<consumed.size();i++){
			double newCap = consumed.get(i)-delta.get(i);
			consumed.set(i, newCap);
		}
		
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Sets the flag only; nothing in this class clears it.
	 */
	public void mandatory() {
		this.mandatory=true;
	}
	
	
}
