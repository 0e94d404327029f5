/*
 * Looks up, while being constructed, a directory entry whose serialNumber attribute equals a given
 * serial number, and prints the outcome to standard output. The constructor connects to the host
 * built from IP and PORT, binds with the fixed login DN and password, searches the whole subtree
 * under searchBase, scans the results for a match, then always disconnects. The search outcome is
 * kept in the DN and ok fields.
 */
package ldap;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Connessione
{

    int ldapPort = LDAPConnection.DEFAULT_PORT;

    int searchScope = LDAPConnection.SCOPE_SUB;
    int ldapVersion  = LDAPConnection.LDAP_V3;
    boolean attributeOnly = true;
    String [] attrs = {"1.1"};

    String ldapHost = null;
    String loginDN = "cn=root,o=Reservoir,c=EU";
    String password = "<LDAP_PASSWORD>";
    String searchBase = "ou=Federation,o=Reservoir,c=EU";
    /**
     * Holds the name of the last entry read, so it can be set even when no entry matched.
     */
    String DN = null;

    /**
     * Set to 1 only when a matching entry is found; it stays 0 when nothing matches or when the
     * bind or search throws.
     */
    int ok = 0;

    LDAPConnection lc = new LDAPConnection();

    public Connessione(BigInteger serial_number, String IP, String PORT) throws UnsupportedEncodingException
    {
        ldapHost = IP+":"+PORT;

        try {
            // A failed connect is only logged, and the constructor goes on to the bind.
            lc.connect(ldapHost,ldapPort);
        } catch (LDAPException ex) {
            Logger.getLogger(Connessione.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The filter uses the decimal form of the serial number, so 255 gives "serialNumber=255".
        String param = "serialNumber="+serial_number.toString();

        try {
            lc.bind(ldapVersion, loginDN, password.getBytes("UTF8"));

            // Passing null for the attribute list with typesOnly false asks for all attributes
            // with their values, which the serialNumber comparison below relies on.
            LDAPSearchResults	searchResults = lc.search(searchBase,searchScope,param,null,false);

            while (searchResults.hasMore()) {
                LDAPEntry nextEntry = searchResults.next(); // Istruzione bloccante
                DN = nextEntry.getDN();

                // The comparison ignores case. On a match, DN keeps that entry's name and the loop
                // stops; an entry that does not match is passed over.
                if(nextEntry.getAttributeSet().getAttribute("serialNumber").getStringValue().compareToIgnoreCase(serial_number.toString())==0)
                {
                    ok = 1;
                    break;
                }
            }

            if(ok == 1)
            {
                System.out.println("SELECTED CERTIFICATE   : "+DN);
                System.out.println("Certificate Verification Successful");
            }else
            {
                System.out.println("NO CERTIIFCATE FOUND !!!");
            }
        } catch (LDAPException ex) {
            Logger.getLogger(Connessione.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Runs after both success and failure, so the connection is closed in every case that
            // reaches the bind.
            try {
                lc.disconnect();
            } catch (LDAPException ex) {
                Logger.getLogger(Connessione.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

}
