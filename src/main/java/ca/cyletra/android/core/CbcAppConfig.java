/*
 * Builds a fixed set of feature flags. The Builder records which features were switched on, and
 * the private constructor folds them into one bit mask that getCapabilities returns.
 */
package ca.cyletra.android.core;

/**
 * Configuration Builder for CbcAppManager
 */
public class CbcAppConfig {

    private int mCapabilities;

    /**
     * Each flag is a distinct bit, so they combine with OR. A Builder given enableDebug and
     * enableAdFree yields 0x0001 | 0x0004 = 0x0005.
     */
    public static final int FEATURE_DEBUGGING = 0x0001;
    public static final int FEATURE_STAGING = 0x0002;
    public static final int FEATURE_AD_FREE = 0x0004;

    private CbcAppConfig(Builder builder) {
        if (builder.mDebugEnabled) {
            mCapabilities |= FEATURE_DEBUGGING;
        }
        if (builder.mStagingEnabled) {
            mCapabilities |= FEATURE_STAGING;
        }
        if (builder.mAdFreeEnabled) {
            mCapabilities |= FEATURE_AD_FREE;
        }
    }

    public int getCapabilities() {
        return mCapabilities;
    }

    public static class Builder {
        /**
         * All three start false, so a Builder with no enable calls builds a mask of 0.
         */
        private boolean mDebugEnabled;
        private boolean mStagingEnabled;
        private boolean mAdFreeEnabled;

        public CbcAppConfig build() {
            return new CbcAppConfig(this);
        }

        public Builder enableDebug() {
            this.mDebugEnabled = true;
            return this;
        }

        public Builder enableStaging() {
            this.mStagingEnabled = true;
            return this;
        }

        public Builder enableAdFree() {
            this.mAdFreeEnabled = true;
            return this;
        }
    }
}
