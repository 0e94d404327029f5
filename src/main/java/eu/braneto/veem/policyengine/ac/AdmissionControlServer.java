package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.datacollector.DataCollector;
import eu.braneto.veem.policyengine.lifecyclemanager.RequestManager;
import eu.braneto.veem.policyengine.lifecyclemanager.RequestManagerAbstract;
import eu.braneto.veem.policyengine.policymanager.AdmissionControllerInterface;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.StringWriter;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Properties;

/**
 * RMI Server for receiving ACDs via {@link #admit(Properties)} from local and
 * remote clients. The class also provide methods to switch between operations
 * level of the Admission Control server:
 * <ul>
 * <li>{@link #setOperationLevel(String)}
 * <li>{@link #getOperationLevel()}
 * </ul>
 * Supported operational levels are:<br>
 * <ul>
 * <li>disabled: the ACD is parsed, but the service is not considered for
 * admission control
 * <li>basic
 * <li>intermediate
 * <li>full
 * </ul>
 * In every level other than disabled the service constraints are added to the
 * object model and the request is admitted. The default operational level is
 * basic.
 */
public class AdmissionControlServer extends UnicastRemoteObject implements 
			AdmissionControllerInterface {

	public static final HashMap<String, Integer> levels = new HashMap<String, Integer>();
	private static final HashMap<Integer, String> reverseLevelsMap;

	private int level = levels.get("basic").intValue();

	private RequestManagerAbstract rm = null;
	

	/*
	 * initialize the static members
	 */
	static {
		levels.put("disabled", 0);
		levels.put("basic", 100);
		levels.put("intermediate", 200);
		levels.put("full", 300);

		reverseLevelsMap = new HashMap<Integer, String>();
		
		reverseLevelsMap.put(0, "disabled");
		reverseLevelsMap.put(100, "basic");
		reverseLevelsMap.put(200, "intermediate");
		reverseLevelsMap.put(300, "full");
	}

	public boolean admit(Properties prop) throws RemoteException {
		if (prop == null)
			return false;

		// create an ACD descriptor and parse it
		AdmissionControllerDescriptor acd = new AdmissionControllerDescriptor(
				prop);
		try {
			acd.parseAcd();
		} catch (AdmissionControllerDescriptor.AcdParsingException e) {
			// invalid ACD
			throw new RemoteException("Invalid ACD:" + e.getMessage());
		}

		if (level == levels.get("disabled").intValue()) {
			// do not consider the service for admission control
			return true;
		}

		boolean ret = true;
		
		// update the objectmodel with the service constraints
		synchronized(this){
			rm.getDataCollector().getDbCollector().getObjectmodel()
				.addConstraints(acd.getServiceConstraints(), acd.getSid());
		}

		if (level == levels.get("basic").intValue()) {
			// forced service admission
		} else {
			if (level == levels.get("intermediate").intValue()) {
				ret = true;
			} else {
				if (level == levels.get("full").intValue()) {
					ret = true;
				}
			}
		}

		return ret;
	}

	public AdmissionControlServer() throws java.rmi.RemoteException {
		super();
	}
	
	public AdmissionControlServer(RequestManager rm) throws java.rmi.RemoteException {
		super();
		this.rm = rm;
	}

	public static void main(String args[]) {

		try {

			int port;
			if (args.length < 1) {
				port = 1099; // default port
			} else {
				port = Integer.parseInt(args[0]);
			}

			if (System.getSecurityManager() == null) {
				System.setSecurityManager(new RMISecurityManager() {
					@Override
					public void checkConnect(String host, int port) {
					}

					@Override
					public void checkConnect(String host, int port,
							Object context) {
						
					}
				});
				System.out.println("Security manager installed.");
			} else {
				System.out.println("Security manager already exists.");
			}

			// this address is the AC
			String thisAddress = "localhost";

			System.out.println("this address=" + thisAddress + ",port=" + port);

			RequestManager rm = new RequestManager();
			rm.setDataCollector(new DataCollector());
			AdmissionControlServer s = new AdmissionControlServer(rm);

			Registry r = LocateRegistry.createRegistry(port);
			
			System.out.println("RMI registry started with port:" + port);

			r.rebind(thisAddress + "/RmiServer", s);

			System.out.println("Created RMI listener and bound to registry");

			// beginning test
			System.out.println(">>>> TEST (1) obtaining the registry for:"
					+ thisAddress + "," + port);
			LocateRegistry.getRegistry(thisAddress, port);
			System.out
					.println(">>>> TEST (2) obtaining the remote server handle for:"
							+ thisAddress + "/RmiServer");
			AdmissionControllerInterface acs = (AdmissionControllerInterface) r
					.lookup(thisAddress + "/RmiServer");
			AdmissionControllerDescriptor acd = new AdmissionControllerDescriptor();
			System.out.println(">>>> TEST (3) executing remote method admit() with test ACD");

			StringWriter sw = new StringWriter();

			//service names correspond to functionalities
			sw.write("NAME=SAPServ\n\n");//not used
			//sid is class name of the service implementation 
			sw.write("SID=es.tid.customers.ResCustomer.services.SAPServ\n");
			sw.write("COMPONENTS_NUM=3\n\n\n");//nº of vms that the implementation will use
			//components are: DI-MySQL, CI-Tomcat/GlasshFish, SAPPROXY
			sw.write("COMPONENTS=[COMPONENT_1=DI, COMPONENT_2=CI, COMPONENT_3=SAPPROXY]\n");
			//reservations of the components, used by the Admission Controller
			sw.write("DI=HOUR:168:1:5:silver:medium_highmem\n");
			sw.write("CI=MINUTE:60:1:1:gold:large_highmem\n\n");
			sw.write("SAPPROXY=HOUR:168:1:1:gold:medium\n");
			//security class
			sw.write("SECURITY=medium\n");
			//locations to deploy this service.
			sw.write("DI=[LOCATION=[site1.example, site2.example, site3.example]]\n");
			sw.write("CI=[LOCATION=[site1.example, site2.example, site3.example]]\n");
			sw.write("SAPPROXY=[LOCATION=[site1.example, site2.example, site3.example]]\n");
			//The affinity specifications
			sw.write("AFFINITY=[TYPE=antiaffinity, LEVEL=host, COMPONENT 1=DI, COMPONENT 2=CI, " +
					"TYPE=affinity, LEVEL=site, COMPONENT_1=SAPPROXY, COMPONENT_2=CI]\n");
			
			sw.write("MIGRATABILITY=[COMPONENT_1=CI, LEVEL=host, COMPONENT_3=SAPPROXY, LEVEL=site]\n");

			acd.setProperty("ACD", sw.toString());

			acs.admit(acd);

		} catch (Exception e) {
			System.err.println("RMI server exception:");
			e.printStackTrace();
		}
	}

	public void setOperationLevel(String level) throws java.rmi.RemoteException {
		// check that level is supported
		if (levels.containsKey(level) == false) {
			throw new java.rmi.RemoteException(
					"Unsupported operational level: " + level);
		}
		
		this.level = levels.get(level).intValue();
	}

	public String getOperationLevel() throws java.rmi.RemoteException {
		return reverseLevelsMap.get(level);
	}

	public RequestManagerAbstract getRequestManager() throws RemoteException {
		return rm;
	}

	public void setRequestManager(RequestManagerAbstract rm) throws RemoteException {
		InfoLogger.getLogger().warn("Setting the Request Manager: " + rm);
		this.rm = rm;
	}

}
