package eu.braneto.veem.AbstractObjectModel;

import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;

/**
 * Abstract element of any model that contains fields common for the elements
 * of every model.
 * 
 */
public interface ModelElementIntf extends SimpleElementIntf
{
   /** reserved name string that indicates name is not specified */
   public static String NULL_NAME = "null";

   /** name getter */
   public String getName();

   /** name setter */
   public void setName(String name) throws IllegalArgumentException;

   /** description getter */
   public String getDescr();

   /** description setter */
   public void setDescr(String descr);
}
