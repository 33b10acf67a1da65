package ca.braretec.mob.fx.errors.contracts;

/**
 * Interface for a type that provides localized error messages for ExceptionInterface types
 */
public interface ErrorMessagesProviderInterface {

    /**
     * Returns a generic error message
     * @return
     */
    String getGenericErrorMessage();

    /**
     * Returns an exception message for web request error
     * @return
     */
    String getGenericWebRequestErrorMessage();

    /**
     * Returns an message for no connectivity error
     * @return
     */
    String getNoConnectivityErrorMessage();

}
