// Stand-in for Fabric Answers' SearchEvent; keeps nothing.
package com.crashlytics.android.answers;

public class SearchEvent {

    public SearchEvent putQuery(String query) {
        return this;
    }
}
