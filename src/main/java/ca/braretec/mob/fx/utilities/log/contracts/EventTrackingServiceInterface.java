package ca.braretec.mob.fx.utilities.log.contracts;

import java.math.BigDecimal;
import java.util.Map;

/**
 * EventTrackingService contract
 */
public interface EventTrackingServiceInterface {

    /**
     * Tracks an event
     * @param event The name of the event
     * @param data Optional data for that event
     */
    void track(String event, Map<String, String> data);

    /**
     * Tracks a purchase
     * @param total Price of that purchase
     * @param currency Currency in which is the purchase
     * @param itemName Name of the item purchased
     * @param itemCategory Category of that item
     * @param itemId Id of that item
     */
    void trackPurchase(BigDecimal total, String currency, String itemName, String itemCategory, String itemId);

    /**
     * Tracks a login event
     * @param usingMethod The login method (Facebook, Google, Twitter, whatever)
     */
    void trackLogin(String usingMethod);

    /**
     * Tracks a logout event
     */
    void trackLogout();
}
