/*
 * One intro slide. newInstance puts the title, description, image and background colour into the
 * arguments bundle for the base fragment. After the base class builds the view, the title and
 * description are set in a serif typeface and the description is sized to 17dp.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntroBaseFragment;
import com.selletia.nabzebazaar.R;

public final class SpecSlideFragment extends AppIntroBaseFragment {

    /**
     * The keys "title", "desc", "drawable" and "bg_color" are passed to the base class through the
     * arguments.
     */
    public static SpecSlideFragment newInstance(String title, String description, int imageDrawable, int bgColor) {
        SpecSlideFragment slide = new SpecSlideFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", description);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", bgColor);
        slide.setArguments(args);
        return slide;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must exist in fragment_intro, because they are dereferenced without a null
        // check.
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        title.setTypeface(Typeface.SERIF);
        description.setTypeface(Typeface.SERIF);
        description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    }
}
