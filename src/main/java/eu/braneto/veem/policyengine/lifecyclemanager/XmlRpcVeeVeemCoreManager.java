package eu.braneto.veem.policyengine.lifecyclemanager;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Deploys, migrates and reads VEEs through the XML-RPC server of the VEEM core. Every call sends
 * the session text (the 'user:password' text of the file named by ONE_AUTH) before its ids; the
 * core answers an array of a success flag and the result or the error text.
 */
public class XmlRpcVeeVeemCoreManager implements VeemCoreManager {

	private String m_location;
	private String[] m_methods = {"one.vm.deploy", "one.vm.migrate", "one.vm.info"};

	public XmlRpcVeeVeemCoreManager(String location) {
		m_location = location;
	}

	/**
	 * @param names the deploy, migrate and info method names of the core
	 */
	public void setMethodNames(String[] names) {
		m_methods = names;
	}

	public void deploy(int veeId, int veehId) throws RequestManagerException {
		call(m_methods[0], veeId, veehId);
	}

	public void migrate(int veeId, int veeh, boolean livemigration) throws RequestManagerException {
		call(m_methods[1], veeId, veeh, livemigration);
	}

	public String getInfo(int veeId) throws RequestManagerException {
		return String.valueOf(call(m_methods[2], veeId));
	}

	private Object call(String method, Object... args) throws RequestManagerException {
		Object[] params = new Object[args.length + 1];
		params[0] = session();
		System.arraycopy(args, 0, params, 1, args.length);
		try {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL(m_location));
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);
			Object[] answer = (Object[]) client.execute(method, params);
			if (!Boolean.TRUE.equals(answer[0]))
				throw new RequestManagerException(String.valueOf(answer[1]));
			return answer.length > 1 ? answer[1] : null;
		} catch (MalformedURLException exc) {
			throw new RequestManagerException("Invalid VEEM core location " + m_location + ": " + exc.getMessage());
		} catch (XmlRpcException exc) {
			throw new RequestManagerException(method + " failed: " + exc.getMessage());
		}
	}

	private static String session() throws RequestManagerException {
		String auth = System.getenv("ONE_AUTH");
		if (auth == null)
			auth = System.getProperty("user.home") + "/.one/one_auth";
		try {
			return new String(Files.readAllBytes(Paths.get(auth))).trim();
		} catch (IOException exc) {
			throw new RequestManagerException("Unable to read the session file " + auth + ": " + exc.getMessage());
		}
	}

	@Override
	public String toString() {
		return m_location;
	}
}
