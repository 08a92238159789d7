/*
 * Routes incoming deep links by host and path to other screens, then closes. Account links open
 * LoginActivity to log in or add an account, and bundle links open MainActivity with a numeric
 * bundle id. Category and item links send their hash to the translation endpoint, and targetType
 * records which kind was sent so that deliverResponse knows what to do with the returned id. A
 * category id opens MainActivity. An item id starts a detail request, whose answer opens either a
 * product link inside the app or the item's website. Routing runs in onResume from the current
 * intent, and any request error shows a message and finishes.
 */
package com.selletia.nabzebazaar.app;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.util.AppConfig;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.model.server.InstanceDetailResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.ProgressDrawable;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class IntentHandlerActivity extends ToolbarActivity implements ResultHandler {
	private AccountManager accountManager;
	/**
	 * Set just before translateHash and read in deliverResponse; while it is still 0, a
	 * translation answer is parsed but leads nowhere.
	 */
	private int targetType; // 1 => item, 2 => category

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intent_handler);
		toolbar.setNavMode(AppToolbar.NavMode.ARROW);
		toolbar.setTitleRes(R.string.app_name_fa);

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
		// On API 14 and later, the default spinner is replaced by a custom drawable sized from 4
		// dp.
		if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) progressBar.setIndeterminateDrawable(new ProgressDrawable(DeviceInfo.dpToPx(4.0F)));

		accountManager = AccountManager.get(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, reading whatever intent the activity currently holds.
		final Uri data = getIntent().getData();
		if (data == null) return;

		final String host = data.getHost();
		if (host == null) return;

		// short links
		if (host.equals("links.example") || host.equals("go.example")) {
			// account links
			if (data.getPath().startsWith("/u/")) {
				// "/u/v/CODE" gives the segments ["u", "v", "CODE"]: the middle one picks
				// add-account ("v") or login ("f"), and the screen finishes whatever the middle
				// segment is.
				final List<String> paths = data.getPathSegments();

				if (paths != null && paths.size() == 3) {
					if (paths.get(1).equals("v")) openAddAccount(paths.get(2));
					else if (paths.get(1).equals("f")) openLogin(paths.get(2));
					finish();
				}
			} else if (data.getPath().startsWith("/c/")) {
				final List<String> segments = data.getPathSegments();
				// Only the segment after "c" is used as the hash; any later segments are ignored.
				if (segments != null && segments.size() >= 2) {
					targetType = 2;
					translateHash(segments.get(1));
				}
			} else if (data.getPath().startsWith("/b/")) {
				final List<String> segments = data.getPathSegments();
				// Bundle links carry the id itself, so no translation request is needed.
				if (segments != null && segments.size() >= 2) startMainActivity(segments.get(1));
			} else if (data.getPath().startsWith("/i/")) {
				final List<String> segments = data.getPathSegments();
				if (segments != null && segments.size() >= 2) {
					targetType = 1;
					translateHash(segments.get(1));
				}
			}
		} else if (host.equals("catalog.example")) {
			if (data.getPath().startsWith("/user/")) {
				final List<String> paths = data.getPathSegments();
				if (paths != null && paths.size() == 3) {
					if (paths.get(1).equals("v")) openAddAccount(paths.get(2));
					else if (paths.get(1).equals("f")) openLogin(paths.get(2));
					finish();
				}
			} else if (data.getPath().startsWith("/category/")) {
				final List<String> segments = data.getPathSegments();
				if (segments != null && segments.size() >= 2) {
					targetType = 2;
					translateHash(segments.get(1));
				}
			} else if (data.getPath().startsWith("/bundle/")) {
				final List<String> segments = data.getPathSegments();
				if (segments != null && segments.size() >= 2) startMainActivity(segments.get(1));
			} else if (data.getPath().startsWith("/item/")) {
				final List<String> segments = data.getPathSegments();
				if (segments != null && segments.size() >= 2) {
					targetType = 1;
					translateHash(segments.get(1));
				}
			}
		}
	}

	private void startMainActivity(String bundleId) {
		final Intent intent = new Intent(this, MainActivity.class);
		// Uses the same "EFN" value as the category path in deliverResponse, so both land on the
		// same fragment of MainActivity.
		intent.putExtra("EFN", AppConstants.FRAGMENT_BUNDLE - 1);
		// A non-numeric bundle id closes the screen.
		try {
			// Parsed before starting anything, so a non-numeric id never reaches MainActivity.
			intent.putExtra("EBI", Integer.parseInt(bundleId));
		} catch (NumberFormatException e) {
			finish();
			return;
		}
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void openLogin(String code) {
		final Intent intent = new Intent(IntentHandlerActivity.this, LoginActivity.class);
		intent.putExtra("extvc", code);
		startActivity(intent);
	}

	private void openAddAccount(String code) {
		final Bundle options = new Bundle();
		// These options are merged into the intent extras, and LoginActivity hands all its extras
		// to LoginFragment; "IS_ADDING_ACCOUNT" also makes LoginActivity close with a notice if an
		// account already exists.
		options.putInt("ENA", 0);
		options.putString("extvc", code);
		options.putInt("ENLA", 2);

		final Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("ACCOUNT_TYPE", AppConfig.contentAuthority);
		intent.putExtra("AUTH_TYPE", "Full access");
		intent.putExtra("IS_ADDING_ACCOUNT", true);
		intent.putExtras(options);
		startActivity(intent);
	}

	private void translateHash(String itemHash) {
		JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.TRANSLATE_HASH_ID, this, itemHash);
		// The answer returns to deliverResponse under TRANSLATE_HASH_ID, where targetType decides
		// the next step.
		addCallback(request.hashCode());
		RequestManager.getInstance().addRequest(request);
	}

	@Override
	public final ToolbarAction[] getActions() {
		return new ToolbarAction[] {};
	}

	@Override
	public final void deliverResponse(ApiEndpoint endpoint, Object response) {
		switch (endpoint) {
			case TRANSLATE_HASH_ID:
				try {
					final JSONObject jsonObject = new JSONObject(response
							.toString());
					// A missing status reads as 0, so it closes the screen the same way as any
					// status other than 200.
					if (jsonObject.optInt("status") != HttpURLConnection.HTTP_OK) finish();
					else {
						if (targetType == 1) {
							int id = jsonObject.getInt("id");
							// The item detail is fetched in a second request, and its answer is
							// handled in the INSTANCE_DETAIL case below.
							JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.INSTANCE_DETAIL, this, id);
							RequestManager.getInstance().addRequest(request);
						} else if (targetType == 2) {
							final Intent intent = new Intent(this, MainActivity.class);
							intent.putExtra("EFN", AppConstants.FRAGMENT_BUNDLE - 1);
							// The category id is passed as a string: an id of 15 becomes "15".
							intent.putExtra("ECI", "" + jsonObject.getInt("id"));
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}
					}
				} catch (Exception ignored) {
					DialogUtils.showError(this, R.string.server_error);
					finish();
				}
				break;
			case INSTANCE_DETAIL:
				final InstanceDetailResponse detailResponse = new Gson().fromJson(response.toString(),
						InstanceDetailResponse.class);
				// Navigation happens only when the body parses to a detail object.
				if (detailResponse != null && detailResponse.detail != null) {
					// A positive product id opens the in-app product link; otherwise the item's
					// website URL is opened through a browse intent.
					if (detailResponse.detail.product_id > 0) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://product?id="+detailResponse.detail.product_id)));
						overridePendingTransition(0, 0);
						finish();
					} else {
						startActivity(IntentFactory.browseIntent(detailResponse.detail.website_url));
						overridePendingTransition(0, 0);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void deliverError(ApiEndpoint endpoint, VolleyError error) {
		// Any endpoint's error, whether translation or detail, shows the same message and closes
		// the screen.
		DialogUtils.showError(this, R.string.server_error);
		finish();
	}
}
