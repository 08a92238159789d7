// Stand-in for the obfuscated Google App Invites class (AppInviteInvitation, with a_3 = IntentBuilder);
// builds the invite Intent for Google Play services, nothing more.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class a_2 {

    private a_2() {
    }

    /** IntentBuilder */
    public static final class a_3 {
        /** The invite Intent. */
        public final Intent a;
        /** Email subject; never set here. */
        public String b;
        /** Email html content; never set here. */
        public String c;

        public a_3(CharSequence title) {
            if (title == null) {
                throw new NullPointerException("null reference");
            }
            a = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
            a.putExtra("com.google.android.gms.appinvite.TITLE", title);
            a.setPackage("com.google.android.gms");
        }
    }
}
