package eu.braneto.veem.ObjectModelAdaptors;

import eu.braneto.veem.AbstractObjectModel.BinIntf;
import eu.braneto.veem.AbstractObjectModel.BinPool;
import eu.braneto.veem.AbstractObjectModel.ItemIntf;
import eu.braneto.veem.AbstractObjectModel.ItemPool;
import eu.braneto.veem.policyengine.objectmodel.Capacity;
import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.Vee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * This class deals with VEEM object model and provides convertion methods to
 * abstract model's item and bin objects. 
 * All ids (id of VEEs, hosts, sites, handles) are integers for now. 
 * So they can be used without modifications as indexes of Item and Bin object in abstract model.
 */
public class VeemObjectModelAdaptor extends ObjectModelAdaptor
{
   /**
    * Create a new bin for a host
    * 
    * @param host
    *           - object model of a host
    * @return abstract bin object that corresponds to a given host
    */
   public BinIntf Host2Bin(Host host)
   {
      Capacity cap = host.getCapacity();

      ArrayList<Double> weights = new ArrayList<Double>(Arrays.asList(new Double(cap.getCpu()), new Double(cap.getMemory()),
            new Double(cap.getBandwidth()), new Double(cap.getDisk())));

      // for now create a non-specified bin
      BinIntf bin = binFactory.createPartiallySpecifiedBin(Integer.toString(host.getId()));
      bin.setConstraints(weights);
      return bin;
   }

   /**
    * Create a new item for a vee
    * 
    * @param vee
    *           - object model of a vee
    * @return abstract item object that corresponds to a given vee
    */
   public ItemIntf Vee2Item(Vee vee)
   {
      Capacity cap = vee.getCapacity();

      ArrayList<Double> weights = new ArrayList<Double>(Arrays.asList(new Double(cap.getCpu()), new Double(cap.getMemory()),
             new Double(cap.getBandwidth()), new Double(cap.getDisk())));

      ItemIntf item = itemFactory.createPartiallySpecifiedItem(Integer.toString(vee.getId()));
      item.setDescr(vee.getDescr());
      item.setWeights(weights);
      return item;
   }

   /**
    * Create a pool of items out of a collection of VEEs
    * 
    * @param vees
    *           collection of vees
    * @param poolID
    *           - an id for new item pool
    * @return abstract item pool
    */
   public ItemPool Vees2ItemPool(Collection<Machine> vees, int poolID, String name)
   {
      ItemPool pool = new ItemPool(poolID, name);
      for (Machine vee : vees)
      {
         pool.add(Vee2Item((Vee) vee));
      }
      return pool;
   }

   /**
    * Create a pool of bins out of a collection of HOSTs
    * 
    * @param hosts
    *           - collection of hosts
    * @param poolID
    *           - an id for new bin pool
    * @return abstract bin pool
    */
   public BinPool Hosts2BinPool(Collection<Machine> hosts, int poolID, String name)
   {
      BinPool pool = new BinPool(poolID, name);
      for (Machine host : hosts)
      {
         pool.add(Host2Bin((Host) host));
      }
      return pool;
   }

   /**
    * Reset bin and item factories before doing conversion for a new object
    * model
    */
   public void reset()
   {
      binFactory.reset();
      itemFactory.reset();
   }
}
