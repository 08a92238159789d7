// Stand-in for Fabric Answers' InviteEvent; keeps nothing.
package com.crashlytics.android.answers;

public class InviteEvent {

    public InviteEvent putMethod(String method) {
        return this;
    }
}
