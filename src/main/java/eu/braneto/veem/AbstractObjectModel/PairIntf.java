package eu.braneto.veem.AbstractObjectModel;

/**
 * Interface to a pair of items and bins that helps to fill in a placement.
 */
public interface PairIntf
{
   public BinIntf getI();

   public void setI(BinIntf i);

   public ItemIntf getJ();

   public void setJ(ItemIntf j);

}
