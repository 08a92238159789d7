// Stand-in for Firebase Instance ID's holder of the app version marker (obfuscated class
// com.google.firebase.iid.i); only the field the app reads.
package com.google.firebase.iid;

public class i {

    /** The version marker a token record is checked against. */
    public static String c = "1";
}
