package eu.braneto.veem.AbstractObjectModel;

/**
 * A pair of items and bins that helps to fill in a placement.
 * 
 * Container for an item and a bin
 */
public class Pair implements PairIntf
{
   /** An item index, j */
   ItemIntf j = null;

   /** A bin index, i */
   BinIntf i = null;

   /** Default constructor */
   public Pair()
   {

   }

   /** constructor */
   public Pair(ItemIntf j, BinIntf i)
   {
      this.j = j;
      this.i = i;
   }

   @Override
   public BinIntf getI()
   {
      return i;
   }

   @Override
   public void setI(BinIntf i)
   {
      this.i = i;
   }

   @Override
   public ItemIntf getJ()
   {
      return j;
   }

   @Override
   public void setJ(ItemIntf j)
   {
      this.j = j;
   }
}
