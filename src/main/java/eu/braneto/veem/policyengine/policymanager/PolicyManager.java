/*
 * Runs the selected placement policy on an object model and returns the placement. It holds a
 * policy name and a PeObjectModel, fetches a fresh optimizer for that name from its
 * PolicyRepository, hands the optimizer the model and asks it to solve. The repository is opened
 * from the configured location when the manager is built, and setObjectModel must be called before
 * applyPolicy.
 */
package eu.braneto.veem.policyengine.policymanager;

import eu.braneto.veem.policyengine.lifecyclemanager.RequestManagerException;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.optimizer.PlacementIntf;
import eu.braneto.veem.policyengine.optimizer.VeeOptimizerIntf;
import eu.braneto.veem.policyengine.utilities.Configuration;

import java.io.IOException;

public class PolicyManager {

  private String m_policyname;
  private PolicyRepository m_policyrepository;
  private PeObjectModel m_objectModel;

  public PolicyManager() {
    this(Configuration.getPolicyRepository());
  }

  /**
   * Building a PolicyRepository loads or creates the repository file. An IOException there is
   * rethrown as IllegalArgumentException, so the public constructor fails with an unchecked
   * exception.
   */
  private PolicyManager(String repositorylocation) throws IllegalArgumentException {
    try {
      m_policyrepository = new PolicyRepository(repositorylocation);
    } catch (IOException e) {
      throw new IllegalArgumentException("Policy Repository location invalid I/O error: "
        + e.getMessage());
    }
  }

  public void setPolicy(String name) {
    m_policyname = name;
  }

  public String getPolicy() {
    return m_policyname;
  }

  /**
   * The name stays set afterwards, so a later applyPolicy() with no argument runs the same policy
   * again.
   */
  public PlacementIntf applyPolicy(String policyName) throws RequestManagerException {
    setPolicy(policyName);
    return applyPolicy();
  }

  /**
   * The optimizer is looked up before the null-model check. An unknown name makes getOptimizer
   * throw IllegalArgumentException, which leaves this method unwrapped. Only an
   * IllegalArgumentException from solveProblem is turned into a RequestManagerException.
   */
  public PlacementIntf applyPolicy() throws RequestManagerException {
    // look for the optimizer
    VeeOptimizerIntf optimizer = m_policyrepository.getOptimizer(m_policyname);

    // pass the object model to the optimizer
    if (m_objectModel == null) {
      throw new RequestManagerException("Fatal Error Executing Policy : NULL object model");
    }
    optimizer.setObjectModel(m_objectModel);

    // solve the problem
    try {
      return optimizer.solveProblem();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      // something went wrong
      throw new RequestManagerException("Fatal Error Executing Policy (illegal argument): "
        + e.getMessage());
    }
  }

  public PeObjectModel getObjectModel() {
    return m_objectModel;
  }

  public void setObjectModel(PeObjectModel model) {
    m_objectModel = model;
  }
  
  public PolicyRepository getPolicyRepository(){
	  return m_policyrepository;
  }
  
  public void setPolicyRepository(PolicyRepository policyrepository){
	  m_policyrepository = policyrepository;
  }

}
