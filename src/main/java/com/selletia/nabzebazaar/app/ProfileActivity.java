/*
 * Builds the profile screen in onCreate: it leaves at once when AccountStorage holds no account,
 * otherwise fills name, e-mail and letter avatar from storage, sets up a one-page pager with the
 * user's products and sends a VIEW_USER request with the stored token. The answer arrives in
 * deliverResponse, which writes phone and join date into the info line. The edit button opens
 * EditProfileDialog, which leads back to refresh, and the logout button clears the stored account
 * and the session before closing.
 */
package com.selletia.nabzebazaar.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.EditProfileDialog;
import com.selletia.nabzebazaar.app.fragments.UserProductsFragment;
import com.selletia.nabzebazaar.listeners.Refreshable;
import com.selletia.nabzebazaar.fcm.FcmInstanceIDListenerService;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.model.server.UserViewResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.time.JalaliDateFormatter;
import com.selletia.nabzebazaar.util.LetterAvatar;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;

import java.net.HttpURLConnection;

/**
 * The signed-in user's profile: name, e-mail, phone and join date under a flexible header, the
 * user's products in the tab below, editing the name (EditProfileDialog) and signing out. Without
 * an account it closes at once.
 */
public class ProfileActivity extends FlexibleHeaderActivity implements Refreshable, View.OnClickListener, ResultHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		toolbar.setNavMode(AppToolbar.NavMode.ARROW);
		toolbar.setTitleRes(R.string.account);

		// Called before the static AccountStorage methods below; its return value is not used.
		AccountStorage.getInstance();
		// Returning right after finish keeps the code below, which reads loadAccount().authToken
		// and the account fields, from running without an account.
		if (!AccountStorage.hasAccount()) {
			finish();
			return;
		}

		refresh();
		findViewById(R.id.editProfile).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);

		pagerAdapter = new ProfileTabsAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabBar.setShouldExpand(true);
		tabBar.setViewPager(pager);
		tabBar.setIndicatorColor(getResources().getColor(R.color.nabz));

		final JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.VIEW_USER, this, AccountStorage.loadAccount().authToken);
		// The callback is registered under the request's hashCode before the request is queued.
		addCallback(request.hashCode());
		RequestManager.getInstance().addRequest(request);

		NabzeBazaarApp.getInstance().getTracker().trackScreen("/User/Profile");
	}

	/**
	 * Shows the stored name and e-mail; EditProfileDialog calls it after the name changed.
	 */
	@Override
	public void refresh() {
		final AccountData account = AccountStorage.loadAccount();
		((TextView) findViewById(R.id.name)).setText(account.fullName);
		((TextView) findViewById(R.id.email)).setText(account.email);
		((ImageView) findViewById(R.id.avatar)).setImageDrawable(LetterAvatar.createAvatar(account.fullName, account.email));
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.editProfile) {
			new EditProfileDialog(this).show();
		} else if (id == R.id.logout) {
			AccountStorage.clearAccount();
			// The session is dropped together with the stored account, so the signed-out user's
			// state is not kept in memory.
			Session.instance = null;
			// The device is registered again, now without an e-mail.
			FcmInstanceIDListenerService.registerDevice();
			DialogUtils.showToast(this, R.string.logged_out);
			finish();
		}
	}

	@Override
	public void deliverResponse(ApiEndpoint endpoint, Object response) {
		final UserViewResponse answer = new Gson().fromJson(response.toString(), UserViewResponse.class);
		// A failed parse, a status other than 200 or a missing detail leaves the info line as it
		// was.
		if (answer == null || answer.status != HttpURLConnection.HTTP_OK || answer.detail == null) return;
		final StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(answer.detail.phone)) info.append(answer.detail.phone);
		// With both phone and date the line reads phone, " - ", then the joined text; with only
		// one of them no separator is added, and with neither the line is set to empty. The 1000L
		// makes the product a long, e.g. 1500000000 s becomes 1500000000000 ms.
		if (answer.detail.created_at > 0) {
			if (info.length() > 0) info.append(" - ");
			// The server sends seconds.
			info.append(getString(R.string.joined_, JalaliDateFormatter.format("%y/%m/%d", answer.detail.created_at * 1000L)));
		}
		((TextView) findViewById(R.id.profileInfo)).setText(info.toString());
	}

	/**
	 * Errors are ignored; the info line keeps whatever it showed before.
	 */
	@Override
	public void deliverError(ApiEndpoint endpoint, VolleyError error) {
	}

	/**
	 * One tab: the user's products.
	 */
	final class ProfileTabsAdapter extends HeaderPagerAdapter {

		ProfileTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return getString(R.string.my_products);
		}

		@Override
		public final int getCount() {
			// A single page, so position is always 0 in getPageTitle and createFragment.
			return 1;
		}

		@Override
		protected final Fragment createFragment(int position) {
			final UserProductsFragment fragment = new UserProductsFragment();
			// Each created fragment gets an empty argument bundle and the activity's tab bar.
			fragment.initialize(new Bundle(), tabBar);
			return fragment;
		}
	}
}
