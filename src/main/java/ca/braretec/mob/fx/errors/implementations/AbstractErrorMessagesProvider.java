package ca.braretec.mob.fx.errors.implementations;

import ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface;

/**
 *  Abstract provider of error messages based on an ExceptionInterface instance
 */
public abstract class AbstractErrorMessagesProvider implements ErrorMessagesProviderInterface {
}
