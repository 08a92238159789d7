/*
 * Tests sharing from a product row. A fake app that accepts text/plain ACTION_SEND is registered
 * with the package manager shadow, and category 11's list is opened through the ListScreens
 * helpers. Share is then chosen from the first row's context menu, and the test checks the
 * app-choice dialog and the intent it sends.
 */
package com.selletia.nabzebazaar.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.fragments.ListScreens;
import com.selletia.nabzebazaar.app.fragments.ProductListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ListDialogTest extends ListScreens {

    @Test
    public void shareFromAProductRowSendsItsTextToTheChosenApp() throws Exception {
        // one app on the device takes shared text
        ResolveInfo chat = new ResolveInfo();
        // The activity info's package and class names are what the dialog uses to address the
        // chosen app. nonLocalizedLabel is the label the dialog row shows.
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.nonLocalizedLabel = "Chat";
        MainActivity main = openMain("nabz://cat?id=11");
        // The share target is registered after MainActivity exists but before share is picked, so
        // it is in place when the dialog queries for matching apps.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        ListView list = list(((ProductListFragment) shown(main)).getView());
        // Twelve titles mean the first page of category 11 has loaded and the rows can be used.
        waitFor(() -> titles(list).size() == 12);

        row(list, 0).findViewById(R.id.imgContextMenu).performClick();
        choose(R.id.action_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = find(dialog.getWindow().getDecorView(), ListView.class);
        // The dialog row's text is the app label followed by a newline.
        assertEquals("Chat\n", text(options.getAdapter().getView(0, null, options)));
        options.getAdapter().getView(0, null, options).performClick();

        Intent sent = started(main);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        // The shared text is the did_you_know format string filled with the product's title, with
        // a trailing newline.
        assertEquals(String.format(main.getString(R.string.did_you_know), "Nova S21 128GB") + "\n",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing an app also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
