/*
 * Tests PriceRangeDialog on a plain Activity for a minimal Category. Each test opens the dialog
 * with a terms string, reads the min and max labels, presses its buttons and collects the terms
 * passed back to the callback.
 */
package com.selletia.nabzebazaar.app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.widget.rangeseekbar.LogarithmicRangeSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The bar is in toman, the terms in rial; only bounds moved off the category's limits are sent. */
public class PriceRangeDialogTest extends AppTestBase {

    /**
     * The callback appends here in order, and the list is kept across every open within one test,
     * so two opens leave two entries.
     */
    private final List<String> chosen = new ArrayList<>();
    private Dialog dialog;

    private LogarithmicRangeSeekBar open(int categoryId, String terms) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the id differs between the tests; it decides which category's price limits apply,
        // 11 or 1 here.
        Category category = new Category(categoryId, new ArrayList<Category>(), "c", "c", null, null, null, 0);
        new PriceRangeDialog(activity, category, terms, chosen::add).show();
        // The latest dialog is kept so label and press look up views in the dialog that was just
        // opened.
        dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.rangeBar);
    }

    private String label(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void press(int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void currentTermsAreShownAndSentBackUnchanged() {
        open(11, "&min_price=960000&max_price=5000000");

        // Rial terms are divided by ten for display: 960000 shows as 96,000 toman and 5000000 as
        // 500,000 toman, in Persian digits.
        assertEquals(NumberFormatter.toPersianDigits("96,000 تومان"), label(R.id.min));
        assertEquals(NumberFormatter.toPersianDigits("500,000 تومان"), label(R.id.max));
        press(R.id.button_positive);
        // Pressing positive without moving the bar returns the same terms string.
        assertEquals("&min_price=960000&max_price=5000000", chosen.get(0));
    }

    @Test
    public void resetAndBoundsMeanNoLimit() {
        open(11, "&max_price=5000000");
        // The neutral button resets the bar to the category's limits, so max shows "..." and
        // positive passes back an empty string.
        press(R.id.button_neutral);
        assertEquals("...", label(R.id.max));
        press(R.id.button_positive);

        // category 1 starts at 20,000,000 toman: a lower minimum is held at that bound
        open(1, "").setSelectedMinValue(5000000L);
        // A minimum held at the category's bound shows as "...", the same as no limit, and adds
        // nothing to the terms.
        assertEquals("...", label(R.id.min));
        press(R.id.button_positive);
        assertEquals(List.of("", ""), chosen);
    }
}
