/*
 * Base for error handlers that adds the cancellation flag; subclasses still supply handleError
 * themselves.
 */
package ca.braretec.mob.fx.utilities.concurrent.abstracts;

import ca.braretec.mob.fx.utilities.concurrent.contracts.ErrorHandlerInterface;

public abstract class ErrorHandler 
                                extends AbstractCancellableRunnable implements ErrorHandlerInterface {

}
