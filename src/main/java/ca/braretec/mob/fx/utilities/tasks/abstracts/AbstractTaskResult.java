/*
 * Holds a task's outcome as either a value or an exception and derives its state from which one is
 * non-null; both fields are final, so a result never changes state after construction.
 */
package ca.braretec.mob.fx.utilities.tasks.abstracts;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.tasks.TaskResultState;
import ca.braretec.mob.fx.utilities.tasks.contracts.TaskResultInterface;

public class AbstractTaskResult<V, E extends AbstractException>
        implements TaskResultInterface<V, E>
{
    private final V mResult;
    private final E mException;

    @Override
    public V getResult()
    {
        return  mResult;
    }

    @Override
    public TaskResultState getTaskResultState()
    {
        // The result is checked first, so a non-null value means SUCCEEDED; a result built from a
        // null value or a null exception has neither field set and reports NEW.
        return (mResult != null)? TaskResultState.SUCCEEDED : ((mException != null)? TaskResultState.FAILED : TaskResultState.NEW);
    }

    @Override
    public E getException()
    {
        return mException;
    }

    protected AbstractTaskResult(V result)
    {
        mResult = result;
        mException = null;
    }

    protected AbstractTaskResult(E exception)
    {
        mResult = null;
        mException = exception;
    }
}
