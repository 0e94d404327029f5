/*
 * Submits one fixed Admission Control Descriptor to the admission control RMI server. It looks up
 * the object bound as localhost/RmiServer in the registry on the given port (1099 by default),
 * writes a three-component ACD as newline-separated key=value lines under the ACD property, and
 * calls admit, ignoring the returned flag.
 */
package eu.braneto.veem.policyengine.ac;

import eu.braneto.veem.policyengine.policymanager.AdmissionControllerInterface;

import java.io.StringWriter;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Stub client implementation for submitting a request to the Admission 
 * Control server.
 */
public class AdmissionControllerClient {
	
	public static void main(String[] args) {

		String serverPort = args.length < 1 ? "1099" : args[0]; // the server's default port
		try {

			
			if (System.getSecurityManager() == null) {
				// The empty checkConnect overrides let socket connections to the registry and
				// server go ahead without a connect permission check.
				System.setSecurityManager(new RMISecurityManager() {
					public void checkConnect(String host, int port) {}
					public void checkConnect(String host, int port, Object context) {}
				});
				System.out.println("Security manager installed.");
			} else {
				System.out.println("Security manager already exists.");
			}

			System.out.println("Obtaining the registry");
			Registry registry = LocateRegistry.getRegistry("localhost",Integer.parseInt(serverPort));
			
			System.out.println("Lookup RMI listener of AC: localhost/RmiServer");
			AdmissionControllerInterface rmiServer = (AdmissionControllerInterface) registry.lookup("localhost/RmiServer");
			AdmissionControllerDescriptor acd = new AdmissionControllerDescriptor();
			
			
			StringWriter sw = new StringWriter(); 
			sw.write("NAME=\"acd.example\"\n");
			//service ID
			sw.write("SID = 17\n");
			//number of components
			sw.write("COMPONENTS_NUM = 3\n");
			// Order matters to the parser: COMPONENTS_NUM must come first because its count, 3, is
			// compared with this list, and later component lines are rejected unless their name is
			// declared here.
			sw.write("COMPONENTS=[COMPONENT_1=CI, COMPONENT_2=DI, COMPONENT_3=SAPPROXY]\n");
			//timeUnit:duration:min:max:[bronze, silver, gold, platinum]:[vmtypeName]
			sw.write("DI=hour:24:1:5:bronze:large\n");
			// Six colon-separated fields make a reservation. For example, CI is evaluated over 24
			// hours with min 1 and max 1 instance, and silver maps to percentile 0.9.
			sw.write("CI=hour:24:1:1:silver:xlarge\n");
			sw.write("SAPPROXY=hour:24:1:1:silver:medium\n");
			//security level
			sw.write("SECURITY=medium\n");
			//location constraints
			sw.write("DI=[LOCATION=[]]\n");
			sw.write("CI=[LOCATION=[]]\n");
			sw.write("SAPPROXY=[LOCATION=[!*.site3.example, *.se ]]\n");
			//antiaffinity di ci at host level
			sw.write("AFFINITY=[TYPE=antiaffinity, COMPONENT_1=CI, COMPONENT_2=DI, LEVEL=host]\n");
			
			acd.setProperty("ACD", sw.toString());

			System.out.println("Calling RMI listener of AC");
			// An ACD the server cannot parse comes back as the RemoteException caught below.
			rmiServer.admit(acd);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NotBoundException e) {
			e.printStackTrace();		
		}
	}	
}
