// Stand-in for the Google Cast framework's CastOptions, returned by the app's OptionsProvider.
package com.google.android.gms.cast.framework;

/**
 * Holds only the receiver ID; the Cast SDK's other options are absent.
 */
public class CastOptions {
    private final String mReceiverApplicationId;

    private CastOptions(String receiverApplicationId) {
        mReceiverApplicationId = receiverApplicationId;
    }

    public String getReceiverApplicationId() {
        return mReceiverApplicationId;
    }

    public static class Builder {
        private String mReceiverApplicationId;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            mReceiverApplicationId = receiverApplicationId;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(mReceiverApplicationId);
        }
    }
}
