/*
 * Holds the content_authority string, read from app resources once when the class loads.
 */
package com.selletia.nabzebazaar.util;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;

public final class AppConfig {
    public static final String contentAuthority = NabzeBazaarApp.getInstance().getString(R.string.content_authority);
}
