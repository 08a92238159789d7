/*
 * Turns an incoming push message into either a system notification or a direct activity launch.
 * The payload's string entries supply the title, text, image, target URI and package, category and
 * three boolean flags, and a notification payload's title and body override the data values. If
 * the category's switch in the "settings" preferences is false, handling stops. Otherwise a
 * notification with id 17651 is posted, unless "on_background" is true. In that case a present URI
 * is opened at once. Any exception during handling is caught and printed.
 */
package com.selletia.nabzebazaar.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.image.ImageLoader;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

	@Override
	public final void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);

		try {
			// Collect the string entries of the payload, leaving out the reserved keys
			if (message.b == null) {
				message.b = new ArrayMap<String, String>();
				for (final String key : message.a.keySet()) {
					final Object value = message.a.get(key);
					if (!(value instanceof String)) {
						continue;
					}
					final String stringValue = (String) value;
					if (key.startsWith("google.") || key.startsWith("gcm.")
							|| key.equals("from") || key.equals("message_type")
							|| key.equals("collapse_key")) {
						continue;
					}
					message.b.put(key, stringValue);
				}
			}
			Map<String, String> data = message.b;
			String title = data.get("title");
			String text = data.get("message");
			String thumbnailUrl = data.get("image_url");
			String uriString = data.get("intent_uri");
			String packageName = data.get("intent_package");
			String category = data.get("category");

			// parseBoolean is true only for "true" (any case), so a missing key or any other value
			// gives false.
			boolean onBackground = Boolean.parseBoolean(data.get("on_background"));
			boolean vibrate = Boolean.parseBoolean(data.get("vibrate"));
			boolean sound = Boolean.parseBoolean(data.get("sound"));

			// Title and text of a notification payload take precedence over the data
			if (message.getNotification() != null) {
				// Either of these may be null and then replaces the data value. A null or empty
				// title is later replaced by the app name.
				title = message.getNotification().title;
				text = message.getNotification().body;
			}

			boolean doNotCreate = false;

			// Each switch defaults to true, so a category is dropped only when its flag was stored
			// as false. Empty or unlisted categories are never dropped.
			if (!TextUtils.isEmpty(category)) {
				SharedPreferences settings = NabzeBazaarApp.getInstance().getSharedPreferences //
						("settings", Context.MODE_PRIVATE);

				if (!settings.getBoolean("anac", true) &&
						category.equals("accept-comment")) {
					doNotCreate = true;
				} else if (!settings.getBoolean("anrtc", true) &&
						category.equals("reply-comment")) {
					doNotCreate = true;
				} else if (!settings.getBoolean("anfnp", true) &&
						category.equals("new-product")) {
					doNotCreate = true;
				}
			}

			if (doNotCreate) {
				return;
			}

			if (TextUtils.isEmpty(title)) {
				title = NabzeBazaarApp.getInstance().getString(R.string.app_name_fa);
			}

			if (!onBackground) {
				// Without a URI this empty intent is used as is. With one, it becomes ACTION_VIEW
				// on the parsed URI, restricted to packageName when one is given.
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(uriString)) {
					final Uri uri = Uri.parse(uriString);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					if (!TextUtils.isEmpty(packageName)) {
						intent.setPackage(packageName);
					}
				}

				int color = NabzeBazaarApp.getInstance().getResources().getColor(R.color.notification_small_bg);
				// A null text becomes "" before it reaches the builder and the styles.
				if (TextUtils.isEmpty(text)) {
					text = "";
				}

				Context context = NabzeBazaarApp.getInstance();
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
						.setContentTitle(title)
						.setSmallIcon(R.drawable.ic_stat_launcher)
						.setContentText(text)
						.setColor(color)
						.setLights(color, 3000, 3000)
						.setAutoCancel(true);
				if (!TextUtils.isEmpty(title)) {
					builder.setTicker(title);
				}
				// loadBitmap blocks this thread until the image is fetched, and it may return
				// null.
				if (!TextUtils.isEmpty(thumbnailUrl)) {
					NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
					bigPictureStyle.bigPicture(ImageLoader.getInstance().loadBitmap(thumbnailUrl));
					bigPictureStyle.setSummaryText(text);
					builder.setStyle(bigPictureStyle);
				} else {
					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					bigTextStyle.bigText(text);
					builder.setStyle(bigTextStyle);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With request code 0 and FLAG_CANCEL_CURRENT, an earlier PendingIntent that
				// matches this intent is cancelled and replaced.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Notification notification = builder.build();
				// Vibration and sound are added to the built Notification's defaults, after
				// build().
				if (vibrate) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				if (sound) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				notification.contentIntent = pendingIntent;
				NotificationManager notificationManager = (NotificationManager) context.getSystemService //
						(Context.NOTIFICATION_SERVICE);
				// Because the id is fixed, each new notification replaces the one shown before it
				// instead of stacking.
				notificationManager.notify(17651, notification);
			} else if (!TextUtils.isEmpty(uriString)) {
				Intent browserIntent = null;
				// Any exception from building or starting this intent, such as no activity for the
				// URI, is caught here and dropped without reaching the outer catch.
				try {
					browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
					if (!TextUtils.isEmpty(packageName)) {
						browserIntent.setPackage(packageName);
					}
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
					// context, which is not an activity.
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NabzeBazaarApp.getInstance().startActivity(browserIntent);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getSystemServiceName(Class<?> serviceClass) {
		// The same fixed name is returned for any serviceClass.
		return "com.selletia.nabzebazaar.fcm.FcmService";
	}
}
