package eu.braneto.veem.AbstractObjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Collection of model elements.
 * 
 * @param <E>
 *           type of the pooled elements
 * 
 */

public abstract class ModelElementPool<E extends ModelElementIntf> extends
      HashMap<Integer, E> implements ModelElementIntf
{
   private static final long serialVersionUID = 1L;

   /** Detail description */
   String descr = ModelElement.DEFAULT_DESCRIPTION;

   /** Unique index (id) */
   int ind;

   /** Lookup of element indexes by element name */
   HashMap<String, Integer> indexByName = new HashMap<String, Integer>();

   /** Name */
   String name = ModelElement.DEFAULT_NAME;

   public boolean contains(int id)
   {
      return super.containsKey(Integer.valueOf(id));
   }

   public boolean contains(String name)
   {
      return indexByName.containsKey(name);
   }

   /**
    * Get a bin by its id
    * 
    * @param id
    * @return
    */
   public E get(int id)
   {
      return super.get(Integer.valueOf(id));
   }

   /**
    * Get a bin by its name
    * 
    * @param name
    * @return
    */
   public E get(String name)
   {
      return super.get(indexByName.get(name));
   }

   public void add(E element)
   {
      if (element == null)
         return;

      this.put(element.getInd(), element);
      this.indexByName.put(element.getName(), element.getInd());
   }

   /**
    * Update an bin element: only adds it w/ the id from object - not replace.
    * 
    * @param element
    */
   public void update(E element)
   {
      if (!this.contains(element.getInd()))
         this.add(element);
   }

   @Override
   public String toString()
   {
      String result = "";
      for (Iterator<Integer> it = this.keySet().iterator(); it.hasNext();)
         result += this.get(it.next()).toString() + "\n";
      return result;
   }

   /**
    * Get a list of elements
    * 
    * @return
    */
   public ArrayList<E> asArrayList()
   {
      ArrayList<E> result = new ArrayList<E>();
      for (Iterator<Integer> it = this.keySet().iterator(); it.hasNext();)
         result.add(this.get(it.next()));
      return result;

   }

   /**
    * Remove a bin by its id
    * 
    * @param id
    * @return removed bin, null - if not present
    */
   public ModelElementIntf remove(int id)
   {
      ModelElementIntf result = super.remove(Integer.valueOf(id));
      if (result != null)
         indexByName.remove(result.getName());
      return result;
   }

   /**
    * Remove a bin by its name
    * 
    * @param name
    * @return removed bin, null - if not present
    */
   public ModelElementIntf remove(String name)
   {
      ModelElementIntf result = null;
      Integer id = indexByName.remove(name);
      if (id != null)
         result = remove(id);
      return result;
   }

   /**
    * @return the descr
    */
   @Override
   public String getDescr()
   {
      return descr;
   }

   /** @return the name */
   @Override
   public String getName()
   {
      return name;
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
    * Returns the index of the item pool (it's id)
    * 
    * @return the index of the item pool (it's id)
    */
   @Override
   public int getInd()
   {
      return ind;
   }

   /**
    * @param ind
    *           the index of this pool
    */
   public void setInd(int ind) throws IllegalArgumentException
   {
      if (ind < 0)
         throw new IllegalArgumentException("Illegal index for this bin");
      this.ind = ind;
   }

}
