// Stand-in for Crashlytics' core (com.crashlytics.android.core.CrashlyticsCore); reports nothing.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    public void setUserName(String name) {
    }

    public void setUserEmail(String email) {
    }

    public void setUserIdentifier(String identifier) {
    }

    public static class Builder {

        public Builder disabled(boolean disabled) {
            // The flag is ignored; in the library it turns crash reporting off.
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
