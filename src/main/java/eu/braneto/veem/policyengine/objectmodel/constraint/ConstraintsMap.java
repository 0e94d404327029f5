package eu.braneto.veem.policyengine.objectmodel.constraint;

import java.util.Hashtable;
import java.util.List;

/**
 * Table of constraints where they are grouped by their types
 */
public class ConstraintsMap extends Hashtable<Integer,List<Constraint>> {

}
