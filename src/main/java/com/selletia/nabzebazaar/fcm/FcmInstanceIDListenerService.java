/*
 * When the push token changes, it is saved under "gcm_id" in the private "settings" preferences,
 * and registerDevice then sends it to the REGISTER_DEVICE endpoint through the shared
 * RequestManager, along with device, OS, app and GMS version details and the stored account's
 * email. registerDevice reads the token back from those preferences, so onTokenRefresh must write
 * it before the call, and a later call can resend the stored token. A reply with status 200 sets
 * the "apshnf" flag in the same preferences. The error callback does nothing, so the flag keeps
 * its value on failure.
 */
package com.selletia.nabzebazaar.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.i;
import com.google.firebase.iid.r;
import com.google.gson.Gson;
import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.AppInfo;
import com.selletia.nabzebazaar.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {
	private static final String TAG = FcmInstanceIDListenerService.class.getSimpleName();

	@Override
	public final void onTokenRefresh() {
		FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();

		r instanceIdResult = instanceId.b();
		if (instanceIdResult == null || instanceIdResult.b(i.c)) {
			FirebaseInstanceIdService.a(instanceId.a.getApplicationContext());
		}

		// With no result the token is null, and putString with null removes the key, so
		// registerDevice then reads the default empty string.
		String token = (instanceIdResult != null) ? instanceIdResult.a : null;

		SharedPreferences settings = NabzeBazaarApp.getInstance().getSharedPreferences //
				("settings", Context.MODE_PRIVATE);
		// commit() writes synchronously and returns before registerDevice reads the value back
		// from the same preferences.
		settings.edit().putString("gcm_id", token).commit();

		registerDevice();
	}

	// Sends the push token and device details to the server
	public static void registerDevice() {
		String email = "";
		AccountData accountData = AccountStorage.getInstance().loadAccount();
		// accountData is used only when hasAccount() is true; otherwise email stays empty.
		if (AccountStorage.getInstance().hasAccount()) email = accountData.email;

		final SharedPreferences settings = NabzeBazaarApp.getInstance().getSharedPreferences //
				("settings", Context.MODE_PRIVATE);
		// Empty when no token has been saved yet; the request is still sent.
		String token = settings.getString("gcm_id", "");

		JsonObjectRequest request;
		String osVer = null, deviceModel = null, appVersion = null, gmsVersion = null;
		// Each value is URL-encoded as UTF-8, e.g. model "Pixel 3" with build ID "QQ1A" becomes
		// "Pixel+3+Build%2FQQ1A". UTF-8 is required on every Java platform, so the catch is not
		// expected to run. If it did, values not yet encoded would stay null.
		try {
			osVer = URLEncoder.encode("Android " + android.os.Build.VERSION.RELEASE, "UTF-8");
			deviceModel = URLEncoder.encode(Build.MODEL + " Build/" + Build.ID, "UTF-8");
			appVersion = URLEncoder.encode(AppInfo.getVersionName(NabzeBazaarApp.getInstance().getApplicationContext()), "UTF-8");
			gmsVersion = URLEncoder.encode(DeviceInfo.getGmsVersion(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		// After the handler the arguments go in this order: device uid, OS version, model, app
		// version, the literal "G", token, email and GMS version, with each position fixed by
		// JsonObjectRequest.
		request = new JsonObjectRequest(ApiEndpoint.REGISTER_DEVICE,
				new ResultHandler() {
					@Override
					public final void deliverResponse(final ApiEndpoint endpoint, final Object result) {
						SharedPreferences settings = NabzeBazaarApp.getInstance().getSharedPreferences
								("settings", Context.MODE_PRIVATE);

						// The result's string form is parsed as a BaseResponse. Only status 200
						// sets "apshnf", and nothing here sets it back to false.
						BaseResponse baseResponse = new Gson().fromJson(result.toString(), BaseResponse.class);
						if (baseResponse != null && baseResponse.status == HttpURLConnection.HTTP_OK) {
							settings.edit().putBoolean("apshnf", true).commit();
						}
					}

					@Override
					public final void deliverError(final ApiEndpoint endpoint, final VolleyError error) {

					}
				}, DeviceInfo.getInstance().getUid(), osVer, deviceModel,
				appVersion, "G", token, email, gmsVersion);

		// The request is only queued, so registerDevice returns before deliverResponse runs.
		RequestManager.getInstance().addRequest(request);
	}

	@Override
	public String getSystemServiceName(Class<?> serviceClass) {
		// The same fixed name is returned for any serviceClass.
		return "com.selletia.nabzebazaar.fcm.FcmInstanceIDListenerService";
	}
}
