// Stand-in for Google App Invites' AppInviteInvitation and its IntentBuilder (not served); builds
// the invite Intent for Google Play services, nothing more.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {

    private AppInviteInvitation() {
    }

    public static final class IntentBuilder {
        /** The invite Intent. */
        public final Intent intent;
        /** Email subject; never set here. */
        public String emailSubject;
        /** Email html content; never set here. */
        public String emailHtmlContent;

        public IntentBuilder(CharSequence title) {
            if (title == null) {
                throw new NullPointerException("null reference");
            }
            intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
            intent.setPackage("com.google.android.gms");
        }
    }
}
