/*
 * A plain preference with the same row styling as the list preference. Once super.onBindView fills
 * the row, each title and summary view that is found gets FontHelper's font at normal weight, with
 * the title at 18 dip and the summary at 17 dip.
 */
package com.selletia.core.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selletia.core.utils.FontHelper;

public class SelletiaPreference extends Preference {

    Context context;

    public SelletiaPreference(Context context) {
        super(context);
        this.context = context;
    }

    public SelletiaPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SelletiaPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onBindView(View view) {
        // Styling comes after the superclass call because that call puts the title and summary
        // text into the views, and that text is what gets passed to FontHelper here.
        super.onBindView(view);

        TextView title = (TextView) view.findViewById(android.R.id.title);
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        if (title != null) {
            FontHelper.apply(context, title, title.getText(), FontHelper.font, Typeface.NORMAL);
            // COMPLEX_UNIT_DIP makes these sizes scale with screen density instead of being raw
            // pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        if (summary != null) {
            FontHelper.apply(context, summary, summary.getText(), FontHelper.font, Typeface.NORMAL);
            summary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
    }
}
