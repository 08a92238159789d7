/*
 * End-to-end tests of the product comments flow against the test server. A product link opens
 * ProductActivity, the test waits for the comments tab's list, and then it reads rows, writes
 * comments and replies, opens reply lists and votes. The helpers store a signed-in account, open
 * the comments list while handing the activity back through an array, bind a row past the list's
 * single spacer header, and turn the next started intent into a running activity of the expected
 * class. A comment or reply written in a test is seen when that test reopens the list.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.LoginActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.app.WriteCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductCommentsFragmentTest extends AppTestBase {

    /** Stores Sara's account as a sign-in does (the server knows her fixed token). */
    public static void signedIn() {
        // Sign-in state is needed by the write, reply and vote tests. The guest test leaves the
        // account unset.
        AccountData.Builder b = new AccountData.Builder();
        b.authToken = "tok-sara-0001";
        b.authTokenLabel = "Full access";
        b.fullName = "سارا";
        b.email = "sara@example.com";
        AccountStorage.saveAccount(b.build());
    }

    /** Opens product 101 from its link and shows its comments tab; gives the tab's list. */
    static ListView openComments(ProductActivity[] out) throws Exception {
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://product?id=101&title=x"))).setup().get();
        // Handing the activity back through out[0] lets callers click its floating button and read
        // its started intents while they still get the list as the result.
        out[0] = product;
        ViewPager pager = product.findViewById(R.id.pager);
        // The pager only has pages after the product loads, so the test waits for more than one
        // page before selecting page 0.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(0);
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment f : product.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductCommentsFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.listView);
                }
            }
            // A count above 1 means at least one comment row has arrived beyond the spacer header.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        });
        return list[0];
    }

    /** Row i of the list (0 = first comment; the list has a spacer header). */
    static View row(ListView list, int i) {
        // The +1 skips the spacer header. getView is given no convert view, so each call builds
        // and binds a fresh row, which shows the latest data.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Activity started(Activity from, Class<? extends Activity> type) {
        // A start of another class fails the assertion. The activity is then built from the same
        // intent, so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void commentsTabShowsTheNewestFirstAndPagesOnScroll() throws Exception {
        ListView list = openComments(new ProductActivity[1]);

        // The spacer header plus the first page of 10 comments.
        assertEquals(1 + 10, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Great phone for the price.", text(first, R.id.textView2));
        assertEquals("سارا", text(first, R.id.textView1));
        // The replies link shows the count 1 through the replies_ format string, in Persian
        // digits.
        assertEquals(NabzeBazaarApp.getInstance().getString(R.string.replies_, "۱"), text(first, R.id.repliesList));

        // binding a row near the end fetches the next (last, short) page; then paging stops
        row(list, 9);
        // 12 = 10 + 2. The second page holds only 2 comments, and row 11 is the last of them.
        waitFor(() -> list.getAdapter().getCount() == 1 + 12);
        assertEquals("Fingerprint reader is fast.", text(row(list, 11), R.id.textView2));
    }

    @Test
    public void signedInUserWritesACommentThatTopsTheList() throws Exception {
        signedIn();
        ProductActivity[] product = new ProductActivity[1];
        openComments(product);
        product[0].findViewById(R.id.fab1).performClick();
        // The floating button starts the writer only for a signed-in user; a guest gets a prompt
        // instead, as the last test shows.
        WriteCommentActivity write = (WriteCommentActivity) started(product[0], WriteCommentActivity.class);

        ((RatingBar) write.findViewById(R.id.rate)).setRating(4);
        ((TextView) write.findViewById(R.id.user_comment)).setText("  Battery lasts two days  ");
        // The text is typed with surrounding spaces, and the reopened list shows it without them.
        write.findViewById(R.id.submit_comment).performClick();

        waitFor(write::isFinishing);
        assertEquals(write.getString(R.string.send_comment_ok), ShadowToast.getTextOfLatestToast());
        // A new ProductActivity fetches the comments again, so the new comment at row 0 confirms
        // the newest-first order and the 4-star rating.
        ListView list = openComments(new ProductActivity[1]);
        assertEquals("Battery lasts two days", text(row(list, 0), R.id.textView2));
        assertEquals(4f, ((RatingBar) row(list, 0).findViewById(R.id.ratingBar1)).getRating(), 0f);
    }

    @Test
    public void replyIsListedUnderTheComment() throws Exception {
        signedIn();
        ProductActivity[] product = new ProductActivity[1];
        ListView list = openComments(product);
        row(list, 0).findViewById(R.id.buttonReply).performClick();
        WriteCommentActivity write = (WriteCommentActivity) started(product[0], WriteCommentActivity.class);
        assertEquals("Great phone for the price.", text(write.getWindow().getDecorView(), R.id.commenter_comment));

        ((TextView) write.findViewById(R.id.user_comment)).setText("Same here");
        write.findViewById(R.id.submit_comment).performClick();
        waitFor(write::isFinishing);
        // The toast is the reply message, not the comment one, so the writer knows it was opened
        // as a reply.
        assertEquals(write.getString(R.string.reply_comment_ok), ShadowToast.getTextOfLatestToast());

        // the comment's "replies" link opens its reply list
        ListView again = openComments(product);
        row(again, 0).findViewById(R.id.repliesList).performClick();
        BrowseActivity browse = (BrowseActivity) started(product[0], BrowseActivity.class);
        ListView replies = browse.findViewById(R.id.listView);
        // The spacer header plus the existing reply and the one just written, in that order.
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1 + 2);
        assertEquals("I agree.", text(replies.getAdapter().getView(1, null, replies), R.id.textView2));
        assertEquals("Same here", text(replies.getAdapter().getView(2, null, replies), R.id.textView2));
    }

    @Test
    public void replyLinkOpensTheRepliesList() throws Exception {
        // A commentReply link opens the reply list directly, without going through a product.
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("nabz://commentReply?id=5003&user_name=Mina&text=Camera"))).setup().get();
        ListView replies = browse.findViewById(R.id.listView);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1 + 2);
        View reply = replies.getAdapter().getView(2, null, replies);
        assertEquals("نظر من هم همین است.", text(reply, R.id.textView2));
        assertEquals(View.GONE, reply.findViewById(R.id.buttonReply).getVisibility());
    }

    @Test
    public void voteUpdatesTheRowCounts() throws Exception {
        signedIn();
        ListView list = openComments(new ProductActivity[1]);
        // Row 1 is the second comment, so the up count goes from 1 to 2, shown in Persian digits.
        row(list, 1).findViewById(R.id.buttonVote).performClick();   // comment 5002: +1 -2
        Dialog vote = ShadowDialog.getLatestDialog();
        vote.findViewById(R.id.vote_up).performClick();

        // The same row is rebound after the dialog closes, so it reflects the updated count.
        waitFor(() -> !vote.isShowing());
        assertEquals(NabzeBazaarApp.getInstance().getString(R.string.vote_saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("+۲", text(row(list, 1), R.id.votesUp));
    }

    @Test
    public void guestIsAskedToSignInAndCanVoteRightAfter() throws Exception {
        ProductActivity[] product = new ProductActivity[1];
        ListView list = openComments(product);
        product[0].findViewById(R.id.fab1).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(product[0].getString(R.string.login_to_write_comment), text(prompt.getWindow().getDecorView(), R.id.textView1));
        prompt.findViewById(R.id.button1).performClick();

        Intent loginIntent = shadowOf(product[0]).getNextStartedActivity();
        assertEquals(4, loginIntent.getIntExtra("ENA", -1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.accountEmail)).setText("sara@example.com");
        ((TextView) login.findViewById(R.id.accountPassword)).setText("secret123");
        login.findViewById(R.id.submit).performClick();
        // Login finishes itself instead of starting another screen, so the earlier ProductActivity
        // and its list stay in use.
        waitFor(login::isFinishing);
        assertEquals(null, shadowOf(login).getNextStartedActivity());   // back to the product page

        // Row 1 starts with 2 down votes and voting down makes it 3. The vote works right after
        // login without reopening the product.
        row(list, 1).findViewById(R.id.buttonVote).performClick();
        Dialog vote = ShadowDialog.getLatestDialog();
        vote.findViewById(R.id.vote_down).performClick();
        waitFor(() -> !vote.isShowing());
        assertEquals("-۳", text(row(list, 1), R.id.votesDown));
    }
}
