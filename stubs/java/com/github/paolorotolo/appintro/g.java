// Stand-in for the intro library's resource ids under their obfuscated names (AppIntro's R.id).
package com.github.paolorotolo.appintro;

public final class g {

    public static final class b_2 {
        public static final int skip = R.id.skip;
        public static final int done = R.id.done;
    }
}
