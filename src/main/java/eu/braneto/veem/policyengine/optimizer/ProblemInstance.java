/*
 * Holds a linear optimisation problem and writes it as an OSiL XML document: objective terms,
 * sparse constraint rows and their right-hand sides. m_varN and m_numC should match the size of
 * m_objFunc and the number of constraint rows. The list constructor and the set_varN, set_numC and
 * set_objFunc setters enforce that; set_Constraints, set_RHS and the setM_ setters assign without
 * checks. to_OSiL walks the objective twice (variables, then coefficients) and the right-hand
 * sides once. It walks the constraint rows three times through the two private helpers, so every
 * list must be filled before it is called.
 */
package eu.braneto.veem.policyengine.optimizer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class ProblemInstance {
	
	String m_name = "anonymous";
	String m_descr = "empty description";
	String m_source = "unknown";
	/**
	 * Only setM_obj checks this value; to_OSiL writes it as the maxOrMin attribute.
	 */
	String m_obj = "max"; //either 'max' or 'min'
	/**
	 * Each item pairs a variable with its coefficient. to_OSiL emits one var element per item, in
	 * list order.
	 */
	ArrayList<LinearItem> m_objFunc = new ArrayList<LinearItem>();  
	/**
	 * One inner list per constraint row. Each Coefficient carries its own row index, column index
	 * and value, and only non-zero entries need to be stored.
	 */
	ArrayList<ArrayList<Coefficient>> m_constraints = new ArrayList<ArrayList<Coefficient>>();
	/**
	 * One entry per constraint row. Entry k must have row index k, otherwise to_OSiL throws.
	 */
	ArrayList<RhsItem> m_rhs = new ArrayList<RhsItem>();
	int m_varN = 0, m_numC = 0;
	Hashtable<Integer, Variable> m_varById = new Hashtable<Integer, Variable>();
	
	/**
	 * Zero constraints are allowed, but at least one variable is required. The lists are only
	 * given a capacity, so they start empty. The objective must then be filled through set_objFunc
	 * with exactly varN items, for example 6 items when varN is 6.
	 */
	public ProblemInstance(int varN, int numC) throws IllegalArgumentException {
		if ( varN <= 0)
			throw new IllegalArgumentException("Attempt to initialize problem instance with non-positive number of variables:"+varN);
		if ( numC < 0)
			throw new IllegalArgumentException("Attempt to initialize problem instance with negative number of constraints:"+numC);
		
		m_numC = numC;
		m_varN = varN;
		m_objFunc = new ArrayList<LinearItem>(m_varN);
		m_constraints = new ArrayList<ArrayList<Coefficient>>(m_numC);
	}
	
	/**
	 * An empty constraint list is allowed, and then rhs may be null or empty. A non-empty
	 * constraint list requires a non-empty rhs. m_varN is taken from the objective's terms and
	 * m_numC from the number of constraint rows.
	 */
	public ProblemInstance(ArrayList<LinearItem> func, ArrayList<ArrayList<Coefficient>> constraints, ArrayList<RhsItem> rhs ) throws IllegalArgumentException{
		// A null or empty objective would leave no variables, so it is rejected before anything is
		// stored.
		if ( func == null || func.isEmpty() )
			throw new IllegalArgumentException("Attempt to construct a problem instance with NULL or empty objective function.");
		
		m_objFunc = func;
		m_varN = func.size();
		
		// A null constraint matrix is stored as an empty list so that the later size and iteration
		// calls work.
		if (constraints == null)
			m_constraints = new ArrayList<ArrayList<Coefficient>>();
		else
			m_constraints = constraints;
		
		if ((rhs == null || rhs.isEmpty()) && !m_constraints.isEmpty()) 
			throw new IllegalArgumentException("Attempt to construct a problem instance with NULL or empty objective right hand of constraints equalities system " +
					"(constraints matrix is not empty, though)");
		
		// A null rhs, allowed only when there are no constraints, becomes an empty list so that
		// to_OSiL can iterate it.
		m_rhs = (rhs == null) ? new ArrayList<RhsItem>() : rhs;
		m_numC = m_constraints.size();
		
	}
	
	public int get_numC() {
		return m_numC;
	}

	/**
	 * Accepts only the current row count, so it cannot put m_numC out of step with the rows. It
	 * belongs after set_Constraints.
	 */
	public void set_numC(int m_numc) throws IllegalArgumentException{
		if ( m_numc != m_constraints.size() )
			throw new IllegalArgumentException("Mismatch in the number of constraints");
		m_numC = m_numc;
	}

	public int get_varN() {
		return m_varN;
	}

	/**
	 * Accepts only the current objective size, so m_varN stays equal to the number of LinearItems.
	 */
	public void set_varN(int m_varn) throws IllegalArgumentException{
		if ( m_varn != m_objFunc.size() )
			throw new IllegalArgumentException("Number of variables should equal number of linear items in the objective function:"+m_objFunc.size());
		
		m_varN = m_varn;
	}

	public void set_objFunc(ArrayList<LinearItem> objFunc) throws IllegalArgumentException {
		
		// A null list fails here with a NullPointerException before any assignment.
		if ( objFunc.size() != m_varN )
			throw new IllegalArgumentException("Number of coefficients in objective function is not equal to the number of decision variables:"+objFunc.size()+"!="+m_varN);
		
		m_objFunc = objFunc;
	}
	
	
	public ArrayList<LinearItem> get_objFunc(){
		return m_objFunc;
	}
	
	/**
	 * Replaces the rows without updating m_numC, so call set_numC with the new row count
	 * afterwards.
	 */
	public void set_Constraints(ArrayList<ArrayList<Coefficient>> constraints){
		m_constraints = constraints;
	}
	
	public ArrayList<ArrayList<Coefficient>>  get_Constraints() {
		return m_constraints;
	}
	
	public ArrayList<RhsItem> get_RHS(){
		return m_rhs;
	}

	public void set_RHS(ArrayList<RhsItem> rhs){
		m_rhs = rhs;
	}
	
	public String getM_descr() {
		return m_descr;
	}

	public void setM_descr(String m_descr) {
		this.m_descr = m_descr;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getM_source() {
		return m_source;
	}

	public void setM_source(String m_source) {
		this.m_source = m_source;
	}

	public String getM_obj() {
		return m_obj;
	}

	public void setM_obj(String m_obj) throws IllegalArgumentException{
		// The comparison is exact, so null, "MAX" or "Min" are all rejected.
		if ( m_obj == null || (m_obj.compareTo("max") != 0 && m_obj.compareTo("min") != 0) ) {
			throw new IllegalArgumentException("Objective can be either \"max\" or \"min\"");
		}
		this.m_obj = m_obj;
	}

	public ArrayList<ArrayList<Coefficient>> getM_constraints() {
		return m_constraints;
	}

	public void setM_constraints(ArrayList<ArrayList<Coefficient>> m_constraints) {
		this.m_constraints = m_constraints;
	}

	public int getM_numC() {
		return m_numC;
	}

	/**
	 * Unlike set_numC, this setter does not compare the value with the number of rows.
	 */
	public void setM_numC(int m_numc) {
		m_numC = m_numc;
	}

	public ArrayList<LinearItem> getM_objFunc() {
		return m_objFunc;
	}

	public void setM_objFunc(ArrayList<LinearItem>  func) {
		this.m_objFunc = func;
	}

	public ArrayList<RhsItem> getM_rhs() {
		return m_rhs;
	}

	public void setM_rhs(ArrayList<RhsItem> m_rhs) {
		this.m_rhs = m_rhs;
	}

	public Hashtable<Integer, Variable> getM_varById() {
		return m_varById;
	}

	public void setM_varById(Hashtable<Integer, Variable> byId) {
		this.m_varById = byId;
	}

	public int getM_varN() {
		return m_varN;
	}

	public void setM_varN(int m_varn) {
		this.m_varN = m_varn;
	}

	/**
	 * Prints existing problem in OSiL format.
	 * At the moment supports only problems without quadratic objective coefficients and quadratic system constraints.
	 * @param out
	 * @throws IllegalArgumentException
	 * @throws ProblemInstanceConversionException
	 */
	public void to_OSiL(PrintStream out) throws IllegalArgumentException, ProblemInstanceConversionException {
		
		// Checked before anything is printed, so no partial header is written.
		if (out == null)
			throw new IllegalArgumentException("NULL output print stream specified");
		
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); // XML
		out.println("<osil xmlns=\"os.optimizationservices.org\"");
		out.println("\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		out.println("\txsi:schemaLocation=\"os.optimizationservices.org");
		out.println("\thttp://www.optimizationservices.org/schemas/OSiL.xsd\">");
		out.println("\t<instanceHeader>");
		out.println("\t\t<name>"+m_name+"</name>");
		out.println("\t\t<source>"+m_source+"</source>");
		out.println("\t\t<description>"+m_descr+"</description>");
		out.println("\t</instanceHeader>");
		out.println("\t<instanceData>");
		out.println("\t\t<variables numberOfVariables=\""+m_varN+"\">");
		
		Iterator<LinearItem> it = m_objFunc.iterator();
		
		while( it.hasNext() ) {
			LinearItem linIt = it.next();
			// The type attribute is the one-letter code held in the variable's VarType.
			out.print("\t\t\t<var name=\"" + linIt.getM_var().getM_name() + "\" type=\"" + linIt.m_var.m_type.m_type +"\"");
			IntRange r = linIt.getM_var().getM_range();
			// Bounds are written only when the variable has a range. Without one, no lb or ub
			// attribute appears.
			if (r != null)
				out.print(" lb=\""+r.lb+"\""+ " ub=\""+r.ub+"\"");
			out.println("/>\n");
		}
		
		out.println("\t\t</variables>");
		out.println("\t\t<objectives numberOfObjectives=\"1\">");
		// There is one coefficient element per objective term, so numberOfObjCoef equals the
		// objective size.
		out.println("\t\t\t<obj maxOrMin=\"" + m_obj + "\"" + " name =\"default_name\"" + " numberOfObjCoef="
					+ "\""+ m_objFunc.size() + "\">");
		it = m_objFunc.iterator();
		
		while ( it.hasNext() ) {
			LinearItem linIt = it.next();
			// The idx attribute comes from the variable's own m_ind, not from the item's position
			// in the list.
			out.println("\t\t\t\t<coef idx=\"" + linIt.m_var.m_ind +"\">" 
							+ linIt.m_coeff.getM_value()
						+ "</coef>");				
		}
		
		out.println("\t\t\t</obj>");
		out.println("\t\t</objectives>");
		out.println("\t\t<constraints numberOfConstraints=\""+m_numC+"\">");
		
		// i is the row index expected for the next right-hand-side entry.
		int i = 0;
		Iterator<RhsItem> it2 = m_rhs.iterator();
		
		while ( it2.hasNext() ) {
			RhsItem v = it2.next();
			// The entries must be listed in row order with no gaps. For example, row indices 0,1,3
			// throw on the third entry.
			if (v.getM_rowInd() !=  i ) {
				throw new ProblemInstanceConversionException("Mismatch in in the row indices of the right hand side");
			}
			// An equality row gets the same value as lower and upper bound. Otherwise the bound
			// name itself becomes the attribute, so RhsItem(10, 2, "ub") prints con ub="10.0".
			if ( v.m_bound.compareTo("eq") == 0 ) {
				out.println("\t\t\t<con lb=\""+v.m_value+"\" ub=\""+v.m_value+"\"/>");
			}
			else {
				out.println("\t\t\t<con "+v.m_bound+"=\""+v.m_value+"\"/>");
			}
			i++;
		}
		
		out.println("\t\t</constraints>");
		
		//compute the total number of non-zero entries
		int cnum = 0;
		// Counts the stored entries across all rows. For example, rows holding 3, 0 and 2
		// coefficients give 5.
		for (int j = 0; j < m_constraints.size(); j++) {
			cnum = cnum + m_constraints.get(j).size();
		}
		
		out.println("\t\t<linearConstraintCoefficients numberOfValues=\""+cnum+"\">");
		out.println("\t\t\t<start>");
		// Writes the offset at which each row starts in the flattened arrays written next.
		printStartInSparseMatrix(out, 0);
		out.println("\t\t\t</start>");
		out.println("\t\t\t<colIdx>");
		// Column indices and values are written by the same row-by-row walk, so the k-th colIdx
		// and the k-th value describe the same coefficient.
		printSparseMatrix(out, 1);
		out.println("\t\t\t</colIdx>");
		out.println("\t\t\t<value>");
		printSparseMatrix(out, 2);
		out.println("\t\t\t</value>");
		out.println("\t\t</linearConstraintCoefficients>");
		out.println("\t</instanceData>");
		out.println("</osil>");
		
	}
	
	/**
	 * Visits rows in list order and the coefficients within each row in list order. what selects
	 * the field printed: 0 row index, 1 column index, 2 value; any other value prints nothing.
	 */
	private void printSparseMatrix(PrintStream out, int what){

		Iterator<ArrayList<Coefficient>> rowIt = m_constraints.iterator();
		
		while ( rowIt.hasNext() ) {
			ArrayList<Coefficient> row = rowIt.next();
			Iterator<Coefficient> colIt = row.iterator();
			while ( colIt.hasNext() ) {
				Coefficient cij = colIt.next();
				
				switch (what) {
					case 0: 
						out.println("\t\t\t\t<el>" + cij.m_rowInd + "</el>"); break;
					case 1: 
						out.println("\t\t\t\t<el>" + cij.m_colInd + "</el>"); break;
					case 2: 
						out.println("\t\t\t\t<el>" + cij.m_value + "</el>"); break;
					default: break;
				}
			}
		}

	}
	
	/**
	 * Assumes that the array is sorted by row index
	 * @param out
	 * @param what
	 */
	private void printStartInSparseMatrix(PrintStream out, int what) {
		
		Iterator<ArrayList<Coefficient>> rowIt;
		switch (what) {
			case 0: 
				// Prints the running offset before each row, then the total. For example, rows of
				// sizes 3, 0 and 2 print 0, 3, 3, 5, which is one more entry than there are rows.
				// Any what other than 0 prints nothing.
				int prevRowSize = 0;
				int pos = prevRowSize;
				rowIt = m_constraints.iterator();
				while( rowIt.hasNext() ) {
					ArrayList<Coefficient> row = rowIt.next();
					out.println("\t\t\t\t<el>" + pos + "</el>");
					prevRowSize = row.size();
					pos = pos + prevRowSize;
				}
				out.println("\t\t\t\t<el>" + pos + "</el>");
			break;
			default: break;
		}
	}
}
