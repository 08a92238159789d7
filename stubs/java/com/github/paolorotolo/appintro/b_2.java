// Stand-in for the intro library's slide under its obfuscated name (AppIntro's slide fragment);
// hands the work on to the served AppIntro 4.1.0.
package com.github.paolorotolo.appintro;

public abstract class b_2 extends AppIntroBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro;
    }
}
