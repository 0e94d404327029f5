package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.objectmodel.constraint.AffinityConstraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.AntiAffinityConstraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.AssignmentConstraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.Constraint;
import eu.braneto.veem.policyengine.objectmodel.constraint.MigratabilityConstraint;
import eu.braneto.veem.policyengine.warehouse.Reservation;
import eu.braneto.veem.policyengine.warehouse.Service;
import eu.braneto.veem.policyengine.warehouse.WareHouseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Wraps an ACD string, and offers direct access to sub-parts of it.
 * 
 * The Admission Control Descriptor (ACD) is stored under the "ACD" property
 * and consists of newline separated key=value lines.
 * 
 * ACD (base) syntax:
 * 
 * NAME=name SID=service id COMPONENTS_NUM=integer
 * COMPONENTS=[COMPONENT_1=name, ..., COMPONENT_N=name]
 * 
 * Reservations are component specific:
 * <component_name>=<time unit>:<duration>:<min>:<max>:<slo>:<VM instance type>
 * 
 * SLO encoded by string identifier: bronze, silver, gold, platinum; this
 * string is looked up in the catalog in order to retrieve the corresponding
 * percentile
 * 
 * Example: DI=hour:24:1:5:bronze:large
 * 
 * Location constraints:
 * <component_name>=[LOCATION=[location1, ..., locationN]]
 * 
 * Affinity/antiaffinity constraints:
 * AFFINITY=[TYPE=antiaffinity, LEVEL=host, COMPONENT_1=DI, COMPONENT_2=CI]
 * 
 * Migratability constraints:
 * MIGRATABILITY=[COMPONENT_1=CI, LEVEL=host]
 */

public class AdmissionControllerDescriptor extends Properties implements
		Serializable {

	public static HashMap<String, Double> sloCatalog = new HashMap<String, Double>();
	
	private static long reservationId = 0L;

	private ArrayList<String> componentNames = new ArrayList<String>();
	private HashMap<String, Reservation> reservations = new HashMap<String, Reservation>();
	private HashMap<Integer, List<Constraint>> constraints = new HashMap<Integer, List<Constraint>>();

	private int sid = -1;
	private String serviceName = "";

	private int componentsNum = 0;

	static {
		sloCatalog.put("bronze", 0.85);
		sloCatalog.put("silver", 0.9);
		sloCatalog.put("gold", 0.99);
		sloCatalog.put("platinum", 0.999);
	}

	public AdmissionControllerDescriptor() {
		super();
	}

	public AdmissionControllerDescriptor(Properties prop) {
		super();
		this.setProperty("ACD", prop.getProperty("ACD"));
	}

	public void parseAcd() throws AcdParsingException {
		

		String acdString = super.getProperty("ACD");
		
		if (acdString == null)
			return;
		
		StringTokenizer st = new StringTokenizer(acdString, "\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			// give this to a specific parser per line
			parseLine(line);
		}

	}

	/**
	 * Deals with each line. Key value pairs always use the '=' separator. The
	 * key is either one of NAME, SID, COMPONENTS_NUM, COMPONENTS, SECURITY,
	 * AFFINITY, MIGRATABILITY or a declared component name, whose value is
	 * either a reservation or a location constraint.
	 * 
	 * @throws AcdParsingException
	 */
	private void parseLine(String line) throws AcdParsingException {
		if ((line == null) || (line.compareTo("}") == 0))
			return;

		StringTokenizer tokens = new StringTokenizer(line, "=");

		if (tokens.countTokens() < 2)
			throw new AcdParsingException(
					"Maflormed ACD: unpaired key or value in the key value pair: "
							+ line);

		String key = tokens.nextToken().trim().toUpperCase();
		String value = tokens.nextToken().trim();

		if ((key.compareTo("NAME") == 0)) {

			// name is just an id
			serviceName = value;

		} else if (key.compareTo("SID") == 0) {

			sid = value.hashCode();
			serviceName = value;

		} else if (key.compareTo("COMPONENTS_NUM") == 0) {

			componentsNum = Integer.parseInt(value);

		} else if (key.compareTo("COMPONENTS") == 0) {

			// List all the components mentioned
			// instances run by different types of VMs (e.g.,
			// Proxy,Interface,Middleware components, etc.)
			StringTokenizer st = new StringTokenizer(line, ",");
			while (st.hasMoreTokens()) {
				String keyVal = "";

				if (componentNames.size() < 1) {
					String firstToken = st.nextToken();
					StringTokenizer firstTokenTokenizer = new StringTokenizer(firstToken, "[");
					// the first element is the COMPONENTS part, which is ignored
					firstTokenTokenizer.nextToken();
					keyVal = firstTokenTokenizer.nextToken();

				} else { // not the first element
					keyVal = st.nextToken();
				}

				// then this is of type COMPONENT_1=CI and we only want the
				// CI part
				StringTokenizer stInner = new StringTokenizer(keyVal, "=");
				if (stInner.countTokens() != 2)
					throw new AcdParsingException(
							"Maflormed ACD: unpaired key or value in the key value pair: "
									+ keyVal);

				// again we ignore the key (which is COMPONENT_1 as above)
				stInner.nextToken().trim().toUpperCase();
				String cValue = stInner.nextToken().trim();

				if (cValue.endsWith("]"))
					cValue = cValue.substring(0, cValue.indexOf("]"));

				// upper case, as the keys of the lines naming them
				componentNames.add(cValue.toUpperCase());

			}

			if (componentNames.size() != componentsNum)
				throw new AcdParsingException(
						"Mismatch between the number of components and specified component list");

		} else if (key.compareTo("SECURITY") == 0) {
				
			// the security level is not used
			

		} else if (key.compareTo("AFFINITY") == 0) {

			// the first token is ignored, as it is the AFFINITY=[ ], so we obtain the
			// affinity specification by taking the rest
			StringTokenizer constrSpec = new StringTokenizer(line, "[");
			constrSpec.nextToken();
			String affString = constrSpec.nextToken();

			StringTokenizer st = new StringTokenizer(affString, ",");

			Constraint o = null; // this is an affinity specification

			while (st.hasMoreTokens()) {
				String keyVal = st.nextToken().trim();

				// always a key=value pair
				StringTokenizer stInner = new StringTokenizer(keyVal, "=");
				if (stInner.countTokens() != 2)
					throw new AcdParsingException(
							"Malformed AFFINITY constraint");

				// now our key is e.g., COMPONENT 1, or LEVEL, or TYPE
				String cKey = stInner.nextToken().trim().toUpperCase();
				String cValue = stInner.nextToken().trim();

				if (cValue.endsWith("]"))
					cValue = cValue.substring(0, cValue.indexOf("]"));

				// check the type first !
				if (cKey.endsWith("TYPE")){
					if (cValue.indexOf("antiaffinity") >= 0)
						o = new AntiAffinityConstraint();
					else
						o = new AffinityConstraint();

				} else if (cKey.compareTo("LEVEL") == 0) {

					o.setScope(cValue.toLowerCase());
				} else { // it is a component; do a check against the declared
					// component names
					if (componentNames.contains(cValue.toUpperCase())) {
						o.addComponent(cValue);
					}
				}
			}
			updateServiceConstraints(o);

		} else if (key.compareTo("MIGRATABILITY") == 0) {

			// the first token is ignored, as it is the MIGRATABILITY=[ ], so we
			// obtain the migratability specification by taking the rest
			
			StringTokenizer migrSt = new StringTokenizer(line, "[");
			migrSt.nextToken();
			String migrSpec = migrSt.nextToken();
			migrSt = new StringTokenizer(migrSpec, ",");
			Constraint constr = new MigratabilityConstraint();
			
			while (migrSt.hasMoreTokens()) {
				String keyVal = migrSt.nextToken();

				// always a key=value pair
				StringTokenizer stInner = new StringTokenizer(keyVal, "=");
				if (stInner.countTokens() != 2){
					throw new AcdParsingException(
							"Malformed MIGRATABILITY constraint");
				}
				
				// now our key is e.g., COMPONENT_1, or LEVEL
				String cKey = stInner.nextToken().trim().toUpperCase();
				String cValue = stInner.nextToken().trim();

				if (cValue.endsWith("]")){
					cValue = cValue.substring(0, cValue.indexOf("]"));
				}
				
				if (cKey.compareTo("LEVEL") == 0) {	
					constr.setScope(cValue.toLowerCase());
				} else { // it is a component; do a check against the declared
					// component names
					if (componentNames.contains(cValue.toUpperCase())) {
						constr.addComponent(cValue);
					}
				}
			}
			updateServiceConstraints(constr);
			
		} else {

			// this key should now be one of the component names
			if (componentNames.contains(key)) {

				Service srv = new Service(sid, serviceName, "", "pending");

				// component instance request
				String timeUnit = null; // time unit of the evaluation period
				String instanceType = null; //type of VM-> small, large, etc
				int min = 0;
				int max = 0;
				long evalPeriodUnit = 0;
				long evalPeriodDuration = 0;
				double percentile = 0;
				
				
				ArrayList<String> locationList;
				StringTokenizer st = new StringTokenizer(value, ":");
				//six parameters specify a reservation, anything else must be
				//a location constraint
				if(st.countTokens()!=6){
					
					if(value.toUpperCase().endsWith("LOCATION")){
						//the rest is of the format [region1,...,!regionj,...,regionk]
						String locationListString = tokens.nextToken().trim().toLowerCase();
						//now tokenize
						StringTokenizer locations = new StringTokenizer(locationListString, ",");
						locationList = new ArrayList<String>(); 
						while(locations.hasMoreTokens()){
							String l = locations.nextToken().trim();
							if(l.contains("[")){
								//only the first location is of this shape; get rid of [
								l = l.substring(l.indexOf("[")+1);
							}
							//last location, which may be the first too, get rid of ]
							if(l.contains("]")) {
								l = l.substring(0,l.indexOf("]"));
							}
							locationList.add(l);
						}
						
						//a new constraint with the current component name and the
						//locations is created
						
						ArrayList<String> components = new ArrayList<String>();
						components.add(key);
						updateServiceConstraints(new AssignmentConstraint(components,"site",locationList));
						
					} else {
						throw new AcdParsingException("Incompletely specified infrastructure availability SLO or LOCATION constraint: " +
								value);
					}
					
				} else {
					
					//in this case, st already contains the right tokens
	
					timeUnit = st.nextToken(); // e.g. hour, minute
	
					evalPeriodDuration = Long.parseLong(st.nextToken());
					evalPeriodUnit = SlidingWindow.timeUnitsMultiplier.get(timeUnit
							.toLowerCase()).longValue();
	
					evalPeriodDuration = evalPeriodDuration * evalPeriodUnit;

					min = Integer.parseInt(st.nextToken());
					max = Integer.parseInt(st.nextToken());
					String slo = st.nextToken().toLowerCase(); //lower case
					if(!sloCatalog.containsKey(slo)){
						throw new AcdParsingException("Unsupported SLO:"+slo);
					}
					percentile = (sloCatalog.get(slo)).doubleValue();
					instanceType = st.nextToken().toLowerCase(); // VM instance id...
					
					if(!WareHouseManager.instanceTypes.containsKey(instanceType)){
						//unknown instance type
						throw new AcdParsingException("Unsupported instance type:"+instanceType);
					}
					// now we create all the wider data object structure from these values
					Reservation r = new Reservation(reservationId++, srv,
							WareHouseManager.instanceTypes.get(instanceType), min, max, evalPeriodUnit,
							evalPeriodDuration, percentile);
					reservations.put(key, r);
				}
				

			} else {

				throw new AcdParsingException("Encountered undeclared component: "+key);

			}

		}

	}

	public List<Constraint> getServiceConstraints() {
		return constraints.containsKey(sid) ? constraints.get(sid) : new Vector<Constraint>();
	}

	public HashMap<String, Reservation> getReservations() {
		return reservations;
	}

	public int getSid() {
		return sid;
	}

	private void updateServiceConstraints(Constraint c) {
		List<Constraint> constraintsList = constraints.get(sid);
		if (constraintsList == null || constraintsList.isEmpty()) {
			constraintsList = new ArrayList<Constraint>();

		}
		constraintsList.add(c);
		constraints.put(sid, constraintsList);
	}

	@SuppressWarnings("serial")
	public class AcdParsingException extends Exception {

		public AcdParsingException(String s) {
			super(s);
		}

	}
}
