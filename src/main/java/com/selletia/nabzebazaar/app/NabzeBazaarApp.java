/*
 * Holds process-wide setup. The constructor publishes the instance for the static getInstance.
 * onCreate then, in order, starts crash reporting, DeviceInfo, the analytics tracker, the storage
 * roots, RequestManager, the typefaces, account storage and, on Android O and up, a notification
 * channel. restartApp releases part of this state and ends the process, so the next launch repeats
 * the whole sequence.
 */
package com.selletia.nabzebazaar.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.selletia.account.AccountStorage;
import com.selletia.account.AccountPrefs;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.StorageUtils;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.util.TypefaceHelper;
import com.selletia.nabzebazaar.util.AppInfo;
import com.selletia.nabzebazaar.util.DeviceInfo;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.lang.reflect.Field;

public class NabzeBazaarApp extends Application {
	/**
	 * Set in the constructor, before onCreate, and set to null by restartApp just before the
	 * process exits.
	 */
	private static NabzeBazaarApp instance;
	private AnalyticsTracker tracker;

	public NabzeBazaarApp() {
		super();
		instance = this;
	}

	public static NabzeBazaarApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this,
				new Crashlytics.Builder()
						.core(new CrashlyticsCore.Builder().disabled(false).build())
						.build());

		//initialize DeviceInfo
		DeviceInfo.init(this);

		//initialize tracker
		tracker = new AnalyticsTracker();

		boolean isExternalAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// With external storage mounted, the external root is the app's cache folder on external
		// storage, e.g. <storage>/Android/data/<package>/cache/<folder>/. Otherwise it takes the
		// same path as the internal root, which always lies under getCacheDir. Both roots end with
		// a separator.
		if (isExternalAvailable) {
			StorageUtils.externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() +
					File.separator + "Android" + File.separator + "data" + File.separator +
					getPackageName() + File.separator + "cache" + File.separator +
					AppInfo.getFolderName(this) + File.separator;
		} else {
			StorageUtils.externalRoot = getCacheDir().getPath() + File.separator +
					AppInfo.getFolderName(this) + File.separator;
		}
		StorageUtils.internalRoot = getCacheDir().getPath() + File.separator +
				AppInfo.getFolderName(this) + File.separator;

		StorageUtils.getExternalDataDir();
		StorageUtils.getInternalDataDir();

		RequestManager.initialize(this);

		//initialize TypefaceHelper
		AssetManager assets = getAssets();
		// The default typeface must be loaded before the SERIF replacement below, which copies it.
		TypefaceHelper.defaultTypeface = Typeface.createFromAsset(assets, "fonts/IRANSansMobile_Light-5.0.ttf");
		TypefaceHelper.alternateTypeface = Typeface.createFromAsset(assets, "fonts/nabz.ttf");

		//Replace the system SERIF typeface with the default typeface
		try {
			// Reflection overwrites the static Typeface.SERIF, so anything asking for the serif
			// face gets the default font. If this fails, the trace is printed and the system serif
			// stays.
			Field field = Typeface.class.getDeclaredField("SERIF");
			field.setAccessible(true);
			field.set(null, TypefaceHelper.defaultTypeface);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AccountStorage.initialize();

		// Double-checked locking on AccountStorage.class means only one AccountPrefs is created
		// even if another thread tests the field at the same time.
		if (AccountPrefs.instance == null) {
			synchronized (AccountStorage.class) {
				if (AccountPrefs.instance == null) {
					AccountPrefs.instance = new AccountPrefs(this);
				}
			}
		}

		if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.O)) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// On Android O and later, notifications must name a channel; this one has the id
			// "default".
			NotificationChannel channel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * Synchronized lazy creation hands out a tracker even if the field is still null, e.g. when
	 * called before onCreate has set it.
	 */
	public final synchronized AnalyticsTracker getTracker() {
		if (tracker == null) {
			tracker = new AnalyticsTracker();
		}
		return tracker;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		// Re-reads R.bool.land, whose value the resources pick from the new configuration.
		deviceInfo.landscape = deviceInfo.app.getResources().getBoolean(R.bool.land);
	}

	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Any failure, such as getCurrentFocus returning null when no view has focus, is
			// swallowed, and the keyboard is left as it is.
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ignored) {
		}
	}

	public final void restartApp(Intent intent) {
		//release things and restart the app
		instance = null;
		DeviceInfo.release();
		RequestManager.destroy();

		if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			// CLEAR_TASK drops the old activity stack, and NEW_TASK is needed when starting from
			// the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// System.exit(2) follows right away, so static state such as instance is rebuilt from
		// scratch on the next launch.
		startActivity(intent);
		//stop the process immediately
		System.exit(2);
	}
}
