package com.selletia.nabzebazaar.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Senders put a screen id minus one in "EFN"; MainActivity and BrowseActivity look it up. */
public class AppConstantsTest {

    private static int main(int sent) {
        return AppConstants.getFragmentTypes()[sent - 1];
    }

    private static int browse(int sent) {
        return AppConstants.values()[sent - 1];
    }

    @Test
    public void eachSenderNumberReachesTheScreenItNames() {
        assertEquals(AppConstants.PRODUCTS, main(AppConstants.FRAGMENT_BUNDLE));
        assertEquals(AppConstants.PRODUCTS, main(AppConstants.FRAGMENT_SINGLE));
        assertEquals(AppConstants.PRODUCTS, main(AppConstants.fragmentCount));
        assertEquals(AppConstants.ABOUT, main(AppConstants.FRAGMENT_ABOUTUS));
        assertEquals(AppConstants.SETTINGS, main(AppConstants.FRAGMENT_OPTIONS));
        assertEquals(AppConstants.FAVORITES, main(AppConstants.FRAGMENT_FEEDBACK));

        assertEquals(AppConstants.WEB_VIEW, browse(AppConstants.FRAGMENT_URL));
        assertEquals(AppConstants.INSTANCE_LIST, browse(AppConstants.HISTORY_PAGE));
        assertEquals(AppConstants.INSTANCE_LIST, browse(AppConstants.FRAGMENT_HISTORY));
        assertEquals(AppConstants.HISTORY_CHART, browse(AppConstants.CHART_PAGE));
        assertEquals(AppConstants.HISTORY_CHART, browse(AppConstants.FRAGMENT_CHART));
        assertEquals(AppConstants.COMMENT_REPLY, browse(AppConstants.FRAGMENT_COMMENT_REPLIES));
        for (int screen : new int[]{AppConstants.ABOUT, AppConstants.SETTINGS, AppConstants.FEEDBACK}) {
            assertEquals(screen, browse(screen));
        }
    }
}
