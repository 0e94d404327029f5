/*
 * Plain holder of an optimization policy's id, name, description and parameter set. Built without
 * arguments, it starts with "policy", "default policy", an empty Properties and id 0. The full
 * constructor and the name and parameter setters reject null with IllegalArgumentException, so
 * none of those fields can become null through them.
 */
package eu.braneto.veem.policyengine.policymanager;

import java.util.Properties;

public class Policy implements PolicyIntf {

  protected String description = "default policy";
  protected String name = "policy";
  /**
   * Kept by reference: the Properties passed in are the same object getParameters hands back, so a
   * change made through either reference is seen by both.
   */
  protected Properties props = new Properties();
  protected int id = 0;

  public Policy() {}

  public Policy(final String name, final String description, final Properties props,
      final int id) throws IllegalArgumentException {
    if (name == null) {
      throw new IllegalArgumentException("name of a policy should be non-null");
    }
    if (description == null) {
      throw new IllegalArgumentException("description of a policy should be non-null");
    }
    if (props == null) {
      throw new IllegalArgumentException("properties of the policy should be non-null");
    }
    this.id = id;
    this.name = name;
    this.description = description;
    this.props = props;

  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Properties getParameters() {
    return props;
  }

  @Override
  public int getPolicyId() {
    return id;
  }

  @Override
  public void setDescription(final String desc) throws IllegalArgumentException {

  }

  @Override
  public void setName(final String name) throws IllegalArgumentException {
    if (name == null) {
      throw new IllegalArgumentException("name of a policy should be non-null");
    }
    this.name = name;
  }

  @Override
  public void setParameters(final Properties props) throws IllegalArgumentException {
    if (props == null) {
      throw new IllegalArgumentException("properties list of the policy should not be null");
    }
    this.props = props;
  }

  @Override
  public void setPolicyId(final int policyId) throws IllegalArgumentException {
    // Any int is accepted here, including zero and negative values.
    id = policyId;
  }



}
