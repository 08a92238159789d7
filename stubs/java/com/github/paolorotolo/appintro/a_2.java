// Stand-in for the intro library's activity under its obfuscated name (AppIntro's AppIntro);
// hands the work on to the served AppIntro 4.1.0.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class a_2 extends AppIntro {

    /** Adds the slides; called once the intro's views exist. */
    public abstract void a();

    /** Skip was pressed. */
    public abstract void b();

    /** Done was pressed. */
    public abstract void c();

    @Override
    public void init(Bundle savedInstanceState) {
        a();
    }

    public void a(Fragment slide) {
        addSlide(slide);
    }

    public void d() {
        setFadeAnimation();
    }

    public void e() {
        showSkipButton(true);
    }

    @Override
    public void onSkipPressed(Fragment currentSlide) {
        super.onSkipPressed(currentSlide);
        b();
    }

    @Override
    public void onDonePressed(Fragment currentSlide) {
        super.onDonePressed(currentSlide);
        c();
    }
}
