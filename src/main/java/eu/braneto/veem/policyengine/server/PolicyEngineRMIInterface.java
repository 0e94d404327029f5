/*
 * Remote contract for asking whether a service described by Properties is admitted, triggering
 * optimization, and reading the version.
 */
package eu.braneto.veem.policyengine.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

public abstract interface PolicyEngineRMIInterface extends Remote {

  public boolean admit(Properties acd) throws RemoteException;

  public boolean optimize() throws RemoteException;

  public String getVersion() throws RemoteException;
}
