package ldap;

import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetAddress;

import org.junit.Test;

/** The certificate check against an in-memory directory server on 127.0.0.1. */
public class ConnessioneTest {

	/**
	 * Swaps System.out for a buffer while the constructor runs and restores it in finally, so a
	 * failing lookup still leaves output as it was.
	 */
	private static String check(InMemoryDirectoryServer ds, long serial) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new Connessione(BigInteger.valueOf(serial), "127.0.0.1", String.valueOf(ds.getListenPort()));
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void findsTheCertificateBySerialNumber() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=Reservoir,c=EU");
		config.addAdditionalBindCredentials("cn=root,o=Reservoir,c=EU", "<LDAP_PASSWORD>");
		// Port 0 lets the listener take a free port, which check reads back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		// With no schema the server does not check entries against object class definitions.
		config.setSchema(null);
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
		ds.add("dn: o=Reservoir,c=EU", "objectClass: organization", "o: Reservoir");
		ds.add("dn: ou=Federation,o=Reservoir,c=EU", "objectClass: organizationalUnit", "ou: Federation");
		// the filter also matches site0 by its second value, and its first value is read
		ds.add("dn: cn=site0,ou=Federation,o=Reservoir,c=EU", "objectClass: device", "cn: site0", "serialNumber: 999", "serialNumber: 12345");
		// Site1 holds 12345 as its only value, so it is the entry expected to be selected.
		ds.add("dn: cn=site1,ou=Federation,o=Reservoir,c=EU", "objectClass: device", "cn: site1", "serialNumber: 12345");
		ds.startListening();
		try {
			String found = check(ds, 12345);
			assertTrue(found, found.contains("SELECTED CERTIFICATE   : cn=site1,ou=Federation,o=Reservoir,c=EU")
					&& found.contains("Certificate Verification Successful"));
			// No entry carries 555; the expected text is matched exactly as it is printed.
			assertTrue(check(ds, 555).contains("NO CERTIIFCATE FOUND !!!"));
		} finally {
			// Shuts the listener down and closes its connections even when an assertion fails.
			ds.shutDown(true);
		}
	}
}
