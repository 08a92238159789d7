// Stand-in for Fabric Answers (com.crashlytics.android.answers.Answers); logs nothing.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        // Always one fixed object; the real Answers is looked up among Fabric's registered kits.
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
    }

    public void logShare(ShareEvent event) {
    }

    public void logCustom(CustomEvent event) {
    }

    public void logInvite(InviteEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }

    public void logSearch(SearchEvent event) {
    }
}
