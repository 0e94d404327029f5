package eu.braneto.veem.ObjectModelAdaptors;

import eu.braneto.veem.AbstractObjectModel.BinFactory;
import eu.braneto.veem.AbstractObjectModel.ItemFactory;

/**
 * This is an abstract class factory to create bin and item instances of the
 * abstract model from attributes of an object model of other model and
 * subsystems.<br>
 * <br>
 * This object is modeled after the Abstract Factory / Factory Method patterns.
 * 
 */

public abstract class ObjectModelAdaptor
{
   /**
    * Types of object models that can be converted into abstract object model
    */
   public enum ObjectModels
   {
      VeemPeObjectModel, HrlObjectModel
   }

   /**
    * Creates a new abstract bin and re-uses indexes of all models in the system
    */
   static BinFactory binFactory = new BinFactory();

   /**
    * Creates a new abstract item re-uses indexes of all models in the system
    */
   static ItemFactory itemFactory = new ItemFactory();

}
