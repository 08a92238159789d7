/*
 * Shows one listing instance in a tabbed pager under a flexible header, taking the instance either
 * serialized in the intent extras or from a deep link that must first be loaded from the server. A
 * link with a numeric id goes straight to a detail request. A link with a hash first goes to a
 * translation request, whose answer supplies the id for that same detail request. Both answers
 * arrive in deliverResponse, and once the detail is parsed, populateViews builds the parallel tab
 * lists, fills the header and installs TabPagerAdapter, which reads those lists and the instance
 * field. A failed request or an unreadable answer shows an error and closes the screen.
 */
package com.selletia.nabzebazaar.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.ListDialog;
import com.selletia.nabzebazaar.app.fragments.BaseTabFragment;
import com.selletia.nabzebazaar.app.fragments.InstanceImagesFragment;
import com.selletia.nabzebazaar.app.fragments.ProductDetailFragment;
import com.selletia.nabzebazaar.app.fragments.SpecListFragment;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.model.server.InstanceDetailResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.adapter.OptionsAdapter;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.NabzeBazaarListView;
import com.selletia.nabzebazaar.widget.RetryView;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class InstanceActivity extends FlexibleHeaderActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResultHandler {
	/**
	 * Parallel to tabNames, so the same index is the same tab: title ids give the page titles and
	 * choose the fragment, and names go into the tracked screen path.
	 */
	private final List<Integer> tabTitleIds = new ArrayList<Integer>();
	private final List<String> tabNames = new ArrayList<String>();

	private ProgressBar progressBar;
	/**
	 * Set by handleIntentData or deliverResponse, and read by populateViews, onPageSelected and
	 * createFragment, so it must hold a value before populateViews runs.
	 */
	private Instance instance;
	/**
	 * A new receiver is made on each onResume and unregistered in onPause, so one is registered
	 * only while the screen is in front.
	 */
	private BroadcastReceiver receiver;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		toolbar.setNavMode(AppToolbar.NavMode.ARROW);
		toolbar.setStyle(AppToolbar.ToolbarStyle.TRANSPARENT);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Also on recreation from saved state: the instance is not kept in it.
		handleIntentData();
	}

	/**
	 * Routes by URI host. "instance" carries a numeric id and a title as query parameters. The
	 * other known hosts carry a hash after "item/" or "i/" that must first be translated to an id.
	 * An unknown host, a missing host, an instance link without a numeric id or a link without a
	 * hash closes the screen.
	 */
	private void handleIntentData() {
		final Uri uri = getIntent().getData();
		if (uri != null) {
			final String host = uri.getHost();
			if (host != null) {
				if (host.equals("instance")) {
					final String id = uri.getQueryParameter("id");
					final String title = uri.getQueryParameter("title");
					instance = new Instance();
					try {
						instance.setId(Integer.valueOf(id));
					} catch (NumberFormatException e) {
						finish();
						return;
					}
					toolbar.setTitle(title);
					loadInstanceDetail();
				} else if (host.equals("catalog.example")) {
					// Splits the whole link text rather than the path, and keeps the hash up to
					// the next slash: ".../item/abc123/name" gives "abc123/name", then "abc123".
					final String[] segments = getIntent().getDataString().split("item/");
					if (segments.length > 1) loadInstanceByHash(segments[1].split("/")[0]);
					else finish();
				} else if (host.equals("go.example") || host.equals("links.example")) {
					final String[] segments = getIntent().getDataString().split("i/");
					if (segments.length > 1) loadInstanceByHash(segments[1].split("/")[0]);
					else finish();
				} else finish();
			} else finish();
		} else {
			// With no link data, the caller put a ready Instance in the extras, so the views fill
			// at once without any request.
			instance = (Instance) getIntent().getExtras().getSerializable("EPINS");
			populateViews();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent matters because handleIntentData and createFragment both
		// read getIntent and would otherwise see the old link.
		setIntent(intent);
		handleIntentData();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void populateViews() {
		// Cleared first so that a second call, for example after onNewIntent, rebuilds the tabs
		// instead of appending duplicates.
		tabTitleIds.clear();
		tabNames.clear();
		if (instance.hasImageTab()) {
			tabTitleIds.add(R.string.photos);
			tabNames.add("Images");
		}
		if (instance.hasSpecTab()) {
			tabTitleIds.add(R.string.details);
			tabNames.add("Specs");
		}
		// The price tab is added in every case, so the lists are never empty and the order is
		// images, specs, price, with the first two optional.
		tabTitleIds.add(R.string.price);
		tabNames.add("PriceList");

		toolbar.setTitle(instance.getDisplayName());
		// The header background is made fully opaque here rather than fading with scroll.
		toolbarBackground.setAlpha(255);
		findViewById(R.id.top_shadow).setVisibility(View.GONE);
		toolbar.setBackgroundDrawable(toolbarBackground);
		ImageLoader.getInstance().load(instance.getImage(), (ImageView) findViewById(R.id.imageView1));

		((TextView) findViewById(R.id.productTitle)).setText(instance.getDisplayName());
		((TextView) findViewById(R.id.productTitle)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.productInfo)).setText(instance.getInfo());
		((TextView) findViewById(R.id.productInfo)).setTextColor(Color.BLACK);

		// init tab and view pager
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		// Converts 4 dp to pixels for the current screen: at density 2.0 this gives 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		// This activity listens so that onPageSelected can track each tab the user views.
		pager.addOnPageChangeListener(this);
		// ViewPager clamps an index past the end, so with one or two tabs this still lands on the
		// last tab, which is always the price tab.
		pager.setCurrentItem(2);
		tabBar.setShouldExpand(true);
		// Bound after the adapter is set, so the tab bar can read the titles from it.
		tabBar.setViewPager(pager);
		tabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.nabz));
		tabBar.setDividerColor(Color.TRANSPARENT);
		tabBar.setTextColor(Color.BLACK);
		tabBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		tabBar.setVisibility(View.VISIBLE);
		pager.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		pager.setVisibility(View.VISIBLE);
	}

	private void loadInstanceDetail() {
		progressBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		progressBar.setVisibility(View.VISIBLE);
		// The response comes back through deliverResponse under INSTANCE_DETAIL; the request's
		// hash code is passed to addCallback before the request is queued.
		JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.INSTANCE_DETAIL, this, instance.getId());
		addCallback(request.hashCode());
		RequestManager.getInstance().addRequest(request);
	}

	private void loadInstanceByHash(String itemHash) {
		progressBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		progressBar.setVisibility(View.VISIBLE);
		// The answer arrives under TRANSLATE_HASH_ID, where the returned id becomes a new Instance
		// and loadInstanceDetail is called.
		JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.TRANSLATE_HASH_ID, this, itemHash);
		addCallback(request.hashCode());
		RequestManager.getInstance().addRequest(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On any connectivity change, the retry view in the layout is asked to retry, if there is
		// one.
		receiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				final RetryView retryView = (RetryView) findViewById(R.id.retryView1);
				if (retryView != null) retryView.retry();
			}
		};
		final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (receiver != null) unregisterReceiver(receiver);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Index into the same list the adapter was built from: with an image tab present, position
		// 0 and id 42 give "/Instance/Images/42/<display name>".
		String screenName = tabNames.get(position);
		NabzeBazaarApp.getInstance().getTracker().trackScreen(String.format(Locale.ENGLISH, "/Instance/%s/%s/%s", screenName, instance.getId(), instance.getDisplayName()));
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onActionSelected(ToolbarAction action) {
		switch (action) {
			case ACTION_SHARE:
				// Opens a list dialog of share options built for the instance currently shown.
				new ListDialog(this, R.string.share_price_with, new OptionsAdapter(this, instance)).show();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the outer tab lists directly, so its count, titles and fragments follow the most
	 * recent populateViews.
	 */
	public final class TabPagerAdapter extends HeaderPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return getString(tabTitleIds.get(position));
		}

		@Override
		public final int getCount() {
			return tabTitleIds.size();
		}

		@Override
		protected final Fragment createFragment(int position) {
			// The original extras are used only when there is no link; a deep-linked intent has no
			// serialized instance, so a fresh bundle carries the one loaded from the server under
			// "EPINS".
			Bundle args = getIntent().getExtras();
			// we reach here maybe from deeplink intent, no args
			if (args == null || getIntent().getData() != null) {
				args = new Bundle();
				args.putSerializable("EPINS", instance);
			}

			BaseTabFragment<NabzeBazaarListView> fragment = null;
			// Chosen by title id rather than by position, because positions shift when the image
			// or spec tab is left out.
			switch (tabTitleIds.get(position)) {
				case R.string.photos:
					fragment = new InstanceImagesFragment();
					break;
				case R.string.details:
					fragment = new SpecListFragment();
					break;
				case R.string.price:
					fragment = new ProductDetailFragment();
					break;
			}
			fragment.setup(args, tabBar);
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public final ToolbarAction[] getActions() {
		return new ToolbarAction[] {};
	}

	@Override
	public final void deliverResponse(ApiEndpoint endpoint, Object response) {
		if (endpoint == ApiEndpoint.INSTANCE_DETAIL) {
			// Parsed first only to check the status; only 200 goes on, and the same text is then
			// parsed again as the full detail response.
			final BaseResponse serverResponse = new Gson().fromJson(response.toString(), BaseResponse.class);
			if (serverResponse == null || serverResponse.status != HttpURLConnection.HTTP_OK) {
				DialogUtils.showError(this, R.string.server_error);
				finish();
				return;
			}

			try {
				// The progress bar is hidden before the views are filled.
				progressBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
				progressBar.setVisibility(View.GONE);

				final InstanceDetailResponse detailResponse = new Gson().fromJson(response.toString(), InstanceDetailResponse.class);
				// A parse error or a missing detail throws inside this block and ends in the same
				// error dialog and finish.
				instance = new Instance(detailResponse.detail);
				populateViews();
			} catch (Exception ignored) {
				DialogUtils.showError(this, R.string.server_error);
				finish();
			}
		} else if (endpoint == ApiEndpoint.TRANSLATE_HASH_ID) {
			try {
				final JSONObject jsonObject = new JSONObject(response.toString());
				// optInt gives 0 when "status" is missing, which is not 200, so the screen closes
				// without a message; a missing "id" throws and shows the error instead.
				if (jsonObject.optInt("status") != HttpURLConnection.HTTP_OK) finish();
				else {
					instance = new Instance();
					instance.setId(jsonObject.getInt("id"));
					loadInstanceDetail();
				}
			} catch (Exception ignored) {
				DialogUtils.showError(this, R.string.server_error);
				finish();
			}
		}
	}

	@Override
	public final void deliverError(ApiEndpoint endpoint, VolleyError error) {
		// A failed detail or hash translation request shows an error and closes the screen.
		if (endpoint == ApiEndpoint.INSTANCE_DETAIL || endpoint == ApiEndpoint.TRANSLATE_HASH_ID) {
			DialogUtils.showError(this, R.string.server_error);
			finish();
		}
	}
}
