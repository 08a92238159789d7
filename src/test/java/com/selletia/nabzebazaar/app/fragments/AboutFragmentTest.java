package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.BrowseActivityTest;
import com.selletia.nabzebazaar.app.MainActivityTest;
import com.selletia.nabzebazaar.app.dialog.TermsDialogFragment;

import org.junit.Test;

public class AboutFragmentTest extends AppTestBase {

    @Test
    public void aboutShowsTheVersionAndItsTermsLineOpensTheTerms() throws Exception {
        BrowseActivity a = BrowseActivityTest.open("nabz://about").get();
        assertEquals(a.getString(R.string.about), a.toolbar.titleView.getText().toString());
        View about = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        TextView version = about.findViewById(R.id.textView1);
        // version name 3.2.0 in Persian digits
        assertTrue(version.getText().toString(), version.getText().toString().contains("۳.۲.۰"));

        about.findViewById(R.id.textView8).performClick();
        // Idling the main looper lets the pending fragment transaction run, so the terms dialog
        // fragment is added before the search.
        MainActivityTest.idle();
        DialogFragment terms = null;
        // Every fragment is checked, and the last TermsDialogFragment found is kept.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TermsDialogFragment) terms = (DialogFragment) f;
        }
        assertTrue(terms.getDialog().isShowing());
        // When the terms are opened from the about screen, the dialog's button row is hidden.
        assertEquals(View.GONE, terms.getDialog().findViewById(R.id.buttonsContainer).getVisibility());
    }
}
