package eu.braneto.veem.AbstractObjectModel;

/**
 * An abstract element of any model that contains fields common for the elements
 * of every model.
 * 
 */
public abstract class ModelElement implements ModelElementIntf
{
   /** default description in case of empty */
   public static String DEFAULT_DESCRIPTION = "";

   /** default name in case of empty */
   public static String DEFAULT_NAME = "anonymous";

   /** Detail description */
   String descr = ModelElement.DEFAULT_DESCRIPTION;

   /** Element's index (id) */
   int ind;

   /** Element's name */
   String name = ModelElement.DEFAULT_NAME;

   /**
    * @return the descr
    */
   @Override
   public String getDescr()
   {
      return this.descr;
   }

   /** @return the name */
   @Override
   public String getName()
   {
      return this.name;
   }

   /**
    * @param descr
    *           the descr to set
    */
   @Override
   public void setDescr(String descr)
   {
      this.descr = descr;
   }

   /**
    * @param name
    *           the name to set
    * @throws IllegalArgumentException
    */
   @Override
   public void setName(String name) throws IllegalArgumentException
   {
      if (name == null)
         throw new IllegalArgumentException("NULL name");
      this.name = name;
   }

   /**
    * returns the index of this element (id)
    * @return index of this element
    */
   @Override
   public int getInd()
   {
      return this.ind;
   }

   /**
    * sets the index (id) of this element
    * @param ind
    * @throws IllegalArgumentException
    */
   public void setInd(int ind) throws IllegalArgumentException
   {
      this.ind = ind;
   }

   /** Returns string representation of this element */
   @Override
   public String toString()
   {
      return ind+":"+name;
   }
}
