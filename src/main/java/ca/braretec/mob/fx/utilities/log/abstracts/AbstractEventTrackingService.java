package ca.braretec.mob.fx.utilities.log.abstracts;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Base implementation for the ETS
 */
public abstract class AbstractEventTrackingService implements EventTrackingServiceInterface {

    //--------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------

    protected static final String TAG = AbstractEventTrackingService.class.getSimpleName();

    //--------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------

    private final LoggingServiceInterface mLoggingService;

    //--------------------------------------------------------------------------------------
    // Protected
    //--------------------------------------------------------------------------------------

    protected AbstractEventTrackingService()    {

        // The logging service is resolved once, when the instance is built, and kept in a final
        // field. A LoggingServiceInterface must already be registered with the current locator
        // before any subclass is created. A later registration is not seen by this instance.
        mLoggingService = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);

    }

    //--------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------

    protected LoggingServiceInterface getLoggingService()   { return mLoggingService; }

    //--------------------------------------------------------------------------------------
    // EventTrackingServiceInterface overrides
    //--------------------------------------------------------------------------------------

    /**
     * Tracks an event
     * @param event The name of the event
     * @param data Optional data for that event
     */
    @Override
    public void track(String event, Map<String, String> data) {

        // Only the event name reaches the log. The data map is never read here, so a null map is
        // accepted. A null event name is printed as "null" by String.format.
        LogEvent logEvent = new LogEvent(LogEventType.INFO, String.format("Tracking event: %s", event), TAG);
        getLoggingService().log(logEvent);

    }

    /**
     * Tracks a purchase
     * @param total Price of that purchase
     * @param currency Currency in which is the purchase
     * @param itemName Name of the item purchased
     * @param itemCategory Category of that item
     * @param itemId Id of that item
     */
    @Override
    public void trackPurchase(BigDecimal total, String currency, String itemName, String itemCategory, String itemId) {

        // Only the item name is logged. Total, currency, category and id are not read by this base
        // version.
        LogEvent logEvent = new LogEvent(LogEventType.INFO, String.format("Tracking event: PURCHASED %s", itemName), TAG);
        getLoggingService().log(logEvent);

    }

    /**
     * Tracks a login event
     * @param usingMethod The login method (Facebook, Google, Twitter, whatever)
     */
    @Override
    public void trackLogin(String usingMethod) {

        // The login method is not part of the message, so every login logs the same text.
        LogEvent logEvent = new LogEvent(LogEventType.INFO, "Tracking event: LOGIN", TAG);
        getLoggingService().log(logEvent);

    }

    /**
     * Tracks a logout event
     */
    @Override
    public void trackLogout() {

        LogEvent logEvent = new LogEvent(LogEventType.INFO, "Tracking event: LOGOUT", TAG);
        getLoggingService().log(logEvent);

    }

}
