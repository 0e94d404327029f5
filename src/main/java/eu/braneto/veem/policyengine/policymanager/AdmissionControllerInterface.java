package eu.braneto.veem.policyengine.policymanager;

import eu.braneto.veem.policyengine.lifecyclemanager.RequestManagerAbstract;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * This is the interface to be satisfied by all admission controller.
 * 
 * 
 */
public interface AdmissionControllerInterface extends Remote {

  /**
   * Set the level of operation of the admission controller
   * 
   * @param operation operation to attribute to the admission controller
   */
  public void setOperationLevel(String operation) throws RemoteException;

  /**
   * Get the level of operation of the admission controller
   * 
   * @return operation operation plugged to the admission controller
   */
  public String getOperationLevel() throws RemoteException;

  /**
   * Explicitely ask for the admission of a VM
   * 
   * @param vmconfiguration the configuration of the vm
   * @return whether the VM is admitted
   */
  public boolean admit(Properties vmconfiguration) throws RemoteException;

  /**
   * Get the request manager associated to the admission controller
   * 
   * @return owner of the admission controller
   */
  public RequestManagerAbstract getRequestManager() throws RemoteException;

  /**
   * Set the owner of the admission controller
   * 
   * @param requestManager the request manager
   */
  public void setRequestManager(RequestManagerAbstract requestManager) throws RemoteException;
}
