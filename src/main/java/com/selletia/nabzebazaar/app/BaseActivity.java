/*
 * Base activity for the app's screens. On creation it restores a saved account into the global
 * `Session`, starts loading favorites and tags crash reports with the user. On API 19 only, it
 * also makes the system bars translucent and picks a status bar tint per screen type. Subclasses
 * register request callbacks with `addCallback`, and `onPause` asks `RequestManager` to cancel all
 * of them. `setInsets` pads a toolbar view so it sits below the status bar and clear of a side
 * navigation bar.
 */
package com.selletia.nabzebazaar.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.listeners.Marker;
import com.selletia.nabzebazaar.data.FavoritesLoader;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.StatusBarTinter;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements Marker {

    /**
     * Nothing in this class ever removes entries, so each `onPause` passes every callback added
     * since creation.
     */
    private ArrayList<Object> callbacks = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStorage.getInstance();
        // Without a stored account, `Session.instance` is left as it was.
        if (AccountStorage.hasAccount()) {
            AccountStorage.getInstance();
            AccountData account = AccountStorage.loadAccount();
            Session.instance = new Session();
            Session.instance.email = account.email;
            Session.instance.token = account.authToken;
            Session.instance.fullName = account.fullName;
            // Creates the shared loader lazily. A favorites request is sent on every activity
            // creation while an account exists.
            if (FavoritesLoader.instance == null) FavoritesLoader.instance = new FavoritesLoader();
            FavoritesLoader.instance.requestFavorites();
            Crashlytics.getInstance().core.setUserName(account.fullName);
            Crashlytics.getInstance().core.setUserEmail(Session.instance.email);
            Crashlytics.getInstance().core.setUserIdentifier(DeviceInfo.getInstance().getUid());
        }
        // An exact match, so only API 19 gets translucent bars here. Later versions skip this
        // block.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            WindowManager.LayoutParams attributes = w.getAttributes();
            // The navigation bar is made translucent only for the login, sign-up, splash and
            // product-images screens. The status bar is translucent on all screens.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | (this instanceof LoginActivity || this instanceof SignUpActivity || this instanceof SplashActivity || this instanceof ProductImagesActivity ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : 0);
            attributes.flags |= bits;
            w.setAttributes(attributes);

            StatusBarTinter tinter = new StatusBarTinter(this);
            tinter.apply();
            // Colors are ARGB, so 0x99000000 is partly transparent black, and the other two have a
            // full alpha byte.
            if (this instanceof LoginActivity || this instanceof SignUpActivity) {
                tinter.setTintColor(Color.TRANSPARENT);
            } else if (this instanceof ProductImagesActivity) {
                tinter.setTintColor(0x99000000);
            } else if (this instanceof CategoriesActivity) {
                tinter.setTintColor(0xFF689F38);
            } else {
                tinter.setTintColor(0xFF294661);
            }
            tinter.tintEnabled = true;
            if (tinter.statusBarAvailable) {
                tinter.tintView.setVisibility(View.VISIBLE);
            }
            if (tinter.statusBarAvailable) {
                tinter.tintView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RequestManager.getInstance().cancelAll(callbacks);
    }

    protected final void addCallback(Object callback) {
        callbacks.add(callback);
    }

    public void setInsets(View toolbar) {
        // Below API 19 the bars are not translucent, so the toolbar needs no extra padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarTinter tinter = new StatusBarTinter(this);
        StatusBarTinter.SystemBarInsets insets = tinter.insets;
        int topPadding = insets.hasTopInset ? insets.topPadding : 0;
        // Right padding is used only when the navigation bar sits at the side. When it is at the
        // bottom, the bottom padding is used instead.
        int sideMargin = insets.sideInsets && !insets.isNavBarAtBottom() ? insets.rightPadding : 0;
        toolbar.setPadding(0, insets.basePadding + topPadding, sideMargin, insets.sideInsets && insets.isNavBarAtBottom()? insets.bottomPadding : 0);
    }
}
