package eu.braneto.veem.AbstractObjectModel;

import eu.braneto.veem.policyengine.objectmodel.SimpleElementIntf;
import eu.braneto.veem.policyengine.optimizer.PlacementIntf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Map of items placed into bins.
 * 
 * The implementation is based on java.util.Hashtable
 */
public class Placement implements PlacementIntf
{
   Hashtable<SimpleElementIntf, SimpleElementIntf> map = new Hashtable<SimpleElementIntf, SimpleElementIntf>();

   /** default constructor */
   public Placement()
   {
   }

   /**
    * Constructor with optional initialization
    * 
    * @param initPlacement
    *           - initial map
    * @throws IllegalArgumentException
    */
   public Placement(
         Hashtable<SimpleElementIntf, SimpleElementIntf> initPlacement)
               throws IllegalArgumentException
   {
      if (initPlacement == null)
         throw new IllegalArgumentException(
               "initialization with null placement map");

      map = initPlacement;
   }

   public Placement(ArrayList<PairIntf> initPlacement)
         throws IllegalArgumentException
   {
      setPlacement(initPlacement);
   }

   /**
    * Get internal placement map reference
    * 
    * @return
    */
   public Hashtable<SimpleElementIntf, SimpleElementIntf> getPlacementAsMap()
   {
      return map;
   }

   /**
    * Not implemented: always returns null.
    * 
    * @return null
    * @throws IllegalArgumentException
    */
   @Override
   public Hashtable<SimpleElementIntf, SimpleElementIntf> getPlacement()
         throws IllegalArgumentException
   {
      return null;
   }

   /**
    * Set the placement using a map
    * 
    * @param initPlacement
    *           - map
    * @throws IllegalArgumentException
    */

   @Override
   public void setPlacement(
         Hashtable<SimpleElementIntf, SimpleElementIntf> initPlacement)
               throws IllegalArgumentException
   {
      if (initPlacement == null)
         throw new IllegalArgumentException(
               "initialization with null placement map");
      this.map = initPlacement;
   }

   /**
    * Set the placement using an array of pairs. Items without a bin are
    * mapped to a bin with index -1
    * 
    * @param initPlacement
    * @throws IllegalArgumentException
    */

   public void setPlacement(ArrayList<PairIntf> initPlacement)
         throws IllegalArgumentException
   {
      if (initPlacement == null)
         throw new IllegalArgumentException(
               "initialization with null placement array");
      Iterator<PairIntf> iter = initPlacement.iterator();
      while (iter.hasNext())
      {
         PairIntf p = iter.next();
         map.put(p.getJ(),
               ((p.getI() == null) ? new Bin(-1, "null") : p.getI()));
      }
   }

   /**
    * Get the placement of all items stored in array of Pair. Unplaced items are
    * mapped to bins with index =-1
    * 
    * @return array with placement pairs
    */
   public ArrayList<PairIntf> getPlacementAsArray()
   {
      ArrayList<PairIntf> pairs = new ArrayList<PairIntf>();
      Set<SimpleElementIntf> items = map.keySet();
      Iterator<SimpleElementIntf> it = items.iterator();
      while (it.hasNext())
      {
         ItemIntf item = (ItemIntf) it.next();
         BinIntf bin = (BinIntf) map.get(item);
         Pair p = new Pair(item, bin);
         pairs.add(p);
      }
      return pairs;
   }

   /**
    * Get a single placement: where the item is placed.
    * 
    * @param item
    * @return bin for a given item, null - if item is not placed
    */
   public BinIntf getPlacement(ItemIntf item)
   {
      if (item == null)
         return null;
      return (BinIntf) map.get(item);
   }

   /**
    * Mark the item as placed into the bin
    * 
    * @param item
    * @param bin
    */
   public void mapItemToBin(ItemIntf item, BinIntf bin)
   {
      if (!(item == null || bin == null))
         map.put(item, bin);
   }

   /**
    * Check if there are some unplaced items
    * 
    * @return true if there are unplaced items
    */
   public boolean existUnplaced()
   {
      Iterator<SimpleElementIntf> it = map.keySet().iterator();
      while (it.hasNext())
      {
         BinIntf bin = ((BinIntf) map.get((ItemIntf) it.next()));
         if (bin.getInd() < 0)
            return true;
      }
      return false;
   }

}
