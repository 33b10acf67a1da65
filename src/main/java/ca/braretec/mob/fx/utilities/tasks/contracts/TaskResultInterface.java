/*
 * Read-only contract for a task's outcome: a value, an exception of the library's error type, and
 * the state derived from them.
 */
package ca.braretec.mob.fx.utilities.tasks.contracts;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.tasks.TaskResultState;

public interface TaskResultInterface<V, E extends AbstractException>
{
    public V getResult();

    public E getException();

    public TaskResultState getTaskResultState();
}
