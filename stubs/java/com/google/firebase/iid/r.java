// Stand-in for Firebase Instance ID's stored token record (obfuscated class com.google.firebase.iid.r).
package com.google.firebase.iid;

public class r {

    /** The token. */
    public final String a;
    private final String version;

    public r(String token, String version) {
        this.a = token;
        this.version = version;
    }

    /** Whether the record needs a refresh for the given app version marker. */
    public boolean b(String appVersion) {
        return appVersion == null || !appVersion.equals(version);
    }
}
