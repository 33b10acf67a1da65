/*
 * Lists the three states a task result can report: not yet settled, succeeded, or failed.
 */
package ca.braretec.mob.fx.utilities.tasks;

public enum TaskResultState
{
    NEW,
    SUCCEEDED,
    FAILED
}
