package ca.braretec.mob.fx.entities;

import ca.braretec.mob.fx.annotations.source.Table;

/**
 * Base class for POJO informational entities that are persisted to the datastore or constructed in memory
 */

@Table
public class AbstractEntity {

}
