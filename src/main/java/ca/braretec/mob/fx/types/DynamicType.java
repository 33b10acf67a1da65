package ca.braretec.mob.fx.types;

import java.util.HashMap;

/**
 * Type that accepts named objects of any type.
 */

public class DynamicType extends HashMap<String, Object> {

}
