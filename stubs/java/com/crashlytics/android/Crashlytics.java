// Stand-in for Crashlytics' kit (com.crashlytics.android.Crashlytics); reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static Crashlytics instance;

    public final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** The last built instance, or a default one, so callers never get null. */
    public static synchronized Crashlytics getInstance() {
        if (instance == null) {
            instance = new Crashlytics(new CrashlyticsCore.Builder().build());
        }
        return instance;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            Crashlytics built = new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
            synchronized (Crashlytics.class) {
                // Building also makes this the object getInstance returns; in the real kit,
                // getInstance looks the kit up among those registered through Fabric.with.
                instance = built;
            }
            return built;
        }
    }
}
