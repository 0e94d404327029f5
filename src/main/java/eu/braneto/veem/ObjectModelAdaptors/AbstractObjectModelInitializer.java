package eu.braneto.veem.ObjectModelAdaptors;

import eu.braneto.veem.AbstractObjectModel.AbstractPeObjectModel;
import eu.braneto.veem.AbstractObjectModel.Bin;
import eu.braneto.veem.AbstractObjectModel.BinPool;
import eu.braneto.veem.AbstractObjectModel.ItemPool;
import eu.braneto.veem.AbstractObjectModel.Pair;
import eu.braneto.veem.AbstractObjectModel.PairIntf;
import eu.braneto.veem.AbstractObjectModel.Placement;
import eu.braneto.veem.policyengine.objectmodel.Capacity;
import eu.braneto.veem.policyengine.objectmodel.Host;
import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.PeObjectModel;
import eu.braneto.veem.policyengine.objectmodel.Vee;
import eu.braneto.veem.policyengine.objectmodel.site.Site;
import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * This class converts an object model into an internal abstract object model.
 * The job of this class is to initialize a main AbstractPeObjectModel.
 */
public class AbstractObjectModelInitializer
{

   /** adaptor to convert a model-specific object into abstract model object */
   private static ObjectModelAdaptor adaptor = null;

   /**
    * Constructor. choose a specific adaptor for instance.
    * 
    * @param modelType
    *           type - {@link ObjectModelAdaptor.ObjectModels} enum
    */
   public AbstractObjectModelInitializer(
         ObjectModelAdaptor.ObjectModels modelType)
               throws IllegalArgumentException
   {
      if (modelType == null)
         throw new IllegalArgumentException("Model type cannot be null");

      switch (modelType)
      {
         case VeemPeObjectModel:
            adaptor = new VeemObjectModelAdaptor();
            break;
         case HrlObjectModel:
            throw new IllegalArgumentException("IBM HRL Object Model is disconnected in this distribution.");
         default:
            throw new IllegalArgumentException("Unsupported model type:"
                  + ObjectModelAdaptor.ObjectModels.VeemPeObjectModel);
      }
   }

   /**
    * Initialize abstract model object from VEEM local placement engine object
    * model. This is performed for the local site. Peer sites are ignored -
    * their hosts (VEE slots) are not taken into account.
    * 
    * 
    * Created pool of bins: pool of local hosts; the resources of placed
    * non-migratable VEEs are reserved in their hosts.
    * Pool of items: the VEEs that are candidates for migration.
    * Placement array involves the candidate VEEs that are already placed.
    * 
    * @param pom
    *           - a local placement engine object model
    * @return an abstract object model of this local site
    */

   public AbstractPeObjectModel initFromVeemPeObjectModel(PeObjectModel pom)
   {
      ((VeemObjectModelAdaptor) adaptor).reset();

      BinPool localHosts = ((VeemObjectModelAdaptor) adaptor).Hosts2BinPool(
            pom.getHostPool().values(), 2, "local hosts");
      
      ArrayList<Machine> migratabeVees = new ArrayList<Machine>();
      ArrayList<Machine> nonMigratableVees = new ArrayList<Machine>();
      ArrayList<Machine> nonManagedVees = new ArrayList<Machine>();
      Collection<Machine> sites = pom.getSitePool().values();
      Site mySite = null;
      Collection<Site> peerSites = new ArrayList<Site>();
      for (Machine site : sites)
      {
         if (((Site) site).isLocal())
            mySite = ((Site) site);
         else
            peerSites.add((Site) site);
      }

      // get all VEEs
      Collection<Machine> vees = pom.getVeePool().values();
      
      ArrayList<PairIntf> placementPairs = new ArrayList<PairIntf>();

      for (Machine vee : vees)
      {
         // local and not placed: migration candidates
         if (((Vee) vee).getCurrentSite() == null && ((Vee) vee).getPlacement() == null) {
              migratabeVees.add((Vee) vee);
         } else if (((Vee) vee).getCurrentSite() != null)
         {
            // VEEs from peers or off sites
            if (((Vee) vee).getCurrentSite().getId() != mySite.getId()
                  && ((Vee) vee).getHomeSite().getId() == mySite.getId())
               nonManagedVees.add((Vee) vee);
            else if (((Vee) vee).getMigratability() == Vee.MigratabilityLevel.MIGRATABLE_NONE
                  && ((Vee) vee).isPlaced()) {
               /* Non-Migratable VEEs are added to the non-migratable Vees list and reserve (and block)
                * the resources in the hosts.
                */ 
               nonMigratableVees.add((Vee) vee);
               Bin b = (Bin) localHosts.getBin(((Vee) vee).getPlacement().getId());
               Capacity cap = vee.getCapacity();
               ArrayList<Double> consume = new ArrayList<Double>(Arrays.asList(new Double(cap.getCpu()),
                       new Double(cap.getMemory()), new Double(cap.getBandwidth()), new Double(cap.getDisk())));
               b.reduceCapacity(consume);
               b.mandatory();
            } else if (((Vee) vee).getMigratability() == Vee.MigratabilityLevel.MIGRATABLE_NONE
                  && (((Vee) vee).getMigratability() == Vee.MigratabilityLevel.MIGRATABLE_NONE || ((Vee)vee).isPlaced()))
            {
               continue;
            } else {
              migratabeVees.add((Vee) vee);
              if (((Vee) vee).isPlaced()){          
                 Pair pair = new Pair(((VeemObjectModelAdaptor) adaptor).Vee2Item((Vee) vee),
                   ((VeemObjectModelAdaptor) adaptor).Host2Bin((Host) ((Vee) vee)
                   .getPlacement()));
                 placementPairs.add(pair);
              }
            }
         }
      }
      ItemPool candidates = ((VeemObjectModelAdaptor) adaptor)
            .Vees2ItemPool(migratabeVees, 0, "local migratable");

      InfoLogger.getLogger().info(
         "\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  LOCAL CANDIDATE VEES <<<<<<<<<<<<<<<<<\n"
               + candidates.toString());

      InfoLogger.getLogger().info(
            "\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  LOCAL NON-CANDIDATE VEES <<<<<<<<<<<<<<<<<\n"
                  + nonMigratableVees.toString());

      InfoLogger.getLogger().info(
            "\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  REMOTE NON-CANDIDATE VEES <<<<<<<<<<<<<<<<<\n"
		            + nonManagedVees.toString());
      InfoLogger.getLogger().info(
            "\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  LOCAL HOSTS <<<<<<<<<<<<<<<<<\n"
                  + localHosts.toString());

      // assemble abstract model stuff
      AbstractPeObjectModel peObjectModel = new AbstractPeObjectModel(3,
            "local site object model");
      peObjectModel.addBinPool(localHosts);
      peObjectModel.addItemPool(candidates);

      // assemble return placements. 
      Placement currPlacement = new Placement(placementPairs);
      peObjectModel.setPlacement(currPlacement);

      return peObjectModel;
   }

}
