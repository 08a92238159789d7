/*
 * Robolectric tests of the first-run intro. It shows three slides, and either the skip button or
 * the done button on the last slide opens the terms dialog. Accepting stores the "satos" flag as
 * false, opens MainActivity and finishes, while declining finishes without writing the flag or
 * starting anything. Both tests read the flags from the "settings" preferences with a default of
 * true, so an unset flag and a flag written false give different results.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.TermsDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroActivityTest extends AppTestBase {

    private static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE, and the name matches the file the app writes its flags to.
        return NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0);
    }

    private static Dialog termsDialog(IntroActivity a) {
        // Idling the main looper lets the dialog fragment committed by the click attach before the
        // fragment list is searched.
        MainActivityTest.idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TermsDialogFragment) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError("no terms dialog");
    }

    @Test
    public void threeSlidesThenSkipShowsTheTermsAndAcceptOpensTheMainScreen() throws Exception {
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(a.getString(R.string.save_time), ((TextView) pager.findViewById(R.id.title)).getText().toString());
        TextView skip = a.findViewById(R.id.skip);
        assertEquals(a.getString(R.string.cancel_informal), skip.getText().toString());

        skip.performClick();
        Dialog terms = termsDialog(a);
        // Skipping has already written "saint" as false; the true default shows that the write
        // took place.
        assertFalse(settings().getBoolean("saint", true));
        // The dialog is shown with its accept and decline buttons.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.buttonsContainer).getVisibility());

        terms.findViewById(R.id.button1).performClick();
        // "satos" is written false only by accepting the terms.
        assertFalse(settings().getBoolean("satos", true));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void declinedTermsCloseTheIntroAndStayUnaccepted() throws Exception {
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        MainActivityTest.idle();
        a.findViewById(R.id.done).performClick();

        termsDialog(a).findViewById(R.id.button2).performClick();
        assertTrue(a.isFinishing());
        // Still true, because the default is returned when declining never writes "satos".
        assertTrue(settings().getBoolean("satos", true));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
