/*
 * Public concrete form of the task result: its two constructors pass a value or an exception
 * straight to the protected base constructors, which fix the object's state.
 */
package ca.braretec.mob.fx.utilities.tasks.implementations;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.tasks.abstracts.AbstractTaskResult;
import ca.braretec.mob.fx.utilities.tasks.contracts.TaskResultInterface;

public class TaskResult<V, E extends AbstractException>
        extends AbstractTaskResult<V, E>
        implements TaskResultInterface<V, E>
{
    public TaskResult(V result)
    {
        super(result);
    }

    public TaskResult(E exception)
    {
        super(exception);
    }
}
