package ca.braretec.mob.fx.clients.contracts;

/**
 * Client service interface
 */
public interface ClientServiceInterface {

    /**
     * API environment port config key
     */
    String API_PORT_CONFIG = "port";

    /**
     * PP API environment port config key
     */
    String PP_API_PORT_CONFIG = "pp-port";

    /**
     * Default API port
     */
    int DEFAULT_API_PORT = -1;

    /**
     * Default PP API port
     */
    int DEFAULT_PP_API_PORT = 8000;
}
