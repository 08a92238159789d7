// Stand-in for Fabric Answers' ContentViewEvent; keeps nothing.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    public ContentViewEvent putContentName(String contentName) {
        return this;
    }
}
