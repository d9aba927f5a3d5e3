/*
 * Keeps the settings in public fields and nothing here reads them; the consent SDK's class gives
 * the under-age tag through isTagForUnderAgeOfConsent.
 */
package com.google.android.ump;

/** Stand-in for the consent SDK's ConsentRequestParameters: holds what the app sets. */
public class ConsentRequestParameters {
    public final boolean tagForUnderAgeOfConsent;
    public final ConsentDebugSettings debugSettings;

    ConsentRequestParameters(Builder builder) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        debugSettings = builder.debugSettings;
    }

    /** Builds ConsentRequestParameters. */
    public static class Builder {
        boolean tagForUnderAgeOfConsent;
        ConsentDebugSettings debugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
