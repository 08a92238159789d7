/*
 * Handles GCM callbacks: registration and unregistration go straight to GcmRegistrar, and each
 * message's string extras decide what is shown. A message whose category is switched off in the
 * "settings" preferences is dropped. When on_background is true, the message opens intent_uri
 * directly, if one is given, without a notification. Otherwise it posts a notification with a big
 * picture when image_url is set, or big text when it is not. Any exception while reading or
 * displaying is swallowed, so a malformed message shows nothing.
 */
package com.selletia.nabzebazaar.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.image.ImageLoader;

public class GcmService extends GCMBaseIntentService {
    public GcmService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected final void onRegistered(Context context, String registrationId) {
        GcmRegistrar.register(context, registrationId);
    }

    @Override
    protected final void onUnregistered(Context context) {
        GcmRegistrar.unregister(context);
    }

    @Override
    protected final void onMessage(Intent intent) {
        try {
            // A message without extras makes getExtras() return null and throws here, which the
            // catch at the end turns into a silent drop.
            String title = intent.getExtras().getString("title");
            String message = intent.getExtras().getString("message");
            String imageUrl = intent.getExtras().getString("image_url");
            String intentUri = intent.getExtras().getString("intent_uri");
            String intentPackage = intent.getExtras().getString("intent_package");
            String category = intent.getExtras().getString("category");

            // Boolean.parseBoolean is true only for "true" in any case, and a missing extra gives
            // null and so false; by default the message is notified, with no vibration and no
            // sound.
            boolean onBackground = Boolean.parseBoolean(intent.getExtras().getString("on_background"));
            boolean vibrate = Boolean.parseBoolean(intent.getExtras().getString("vibrate"));
            boolean sound = Boolean.parseBoolean(intent.getExtras().getString("sound"));

            boolean isDisabled = false;
            // An empty or missing category is never muted.
            if (!TextUtils.isEmpty(category)) {
                SharedPreferences prefs = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Each preference defaults to true, so a category is muted only when its flag was
                // explicitly set to false, and categories other than these three are never muted.
                if ((!prefs.getBoolean("anac", true) && category.equals("accept-comment"))
                        || (!prefs.getBoolean("anrtc", true) && category.equals("reply-comment"))
                        || (!prefs.getBoolean("anfnp", true) && category.equals("new-product"))) {
                    isDisabled = true;
                }
            }
            if (!isDisabled) {
                // An empty title falls back to the app name, so title is non-empty from here on
                // and the ticker below is always set.
                if (TextUtils.isEmpty(title)) title = NabzeBazaarApp.getInstance().getString(R.string.app_name_fa);
                if (onBackground) {
                    // In background mode a message without intent_uri does nothing at all.
                    if (!TextUtils.isEmpty(intentUri)) {
                        Intent intentNavigation = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
                        if (!TextUtils.isEmpty(intentPackage))
                            intentNavigation.setPackage(intentPackage);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity.
                        intentNavigation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NabzeBazaarApp.getInstance().startActivity(intentNavigation);
                    }
                } else {
                    // Without intent_uri the pending intent wraps this bare Intent.
                    Intent intentNavigation = new Intent();
                    if (!TextUtils.isEmpty(intentUri)) {
                        intentNavigation = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
                        if (!TextUtils.isEmpty(intentPackage))
                            intentNavigation.setPackage(intentPackage);
                    }
                    int color = NabzeBazaarApp.getInstance().getResources().getColor(R.color.notification_small_bg);
                    // A null message becomes an empty string before it is used as content text,
                    // summary and big text.
                    if (TextUtils.isEmpty(message)) message = "";
                    NabzeBazaarApp context = NabzeBazaarApp.getInstance();
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setContentTitle(title)
                            .setSmallIcon(R.drawable.ic_stat_launcher)
                            .setContentText(message)
                            .setColor(color)
                            .setLights(color, 3000, 3000)
                            .setAutoCancel(true);
                    if (!TextUtils.isEmpty(title))
                        builder.setTicker(title);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        style.bigPicture(ImageLoader.getInstance().loadBitmap(imageUrl));
                        style.setSummaryText(message);
                        builder.setStyle(style);
                    } else {
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(message);
                        builder.setStyle(style);
                    }
                    intentNavigation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0,
                    // so tapping opens this message's URI rather than an older one.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentNavigation, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Notification notification = builder.build();
                    // Vibration and sound are OR'd into the defaults of the built notification
                    // only when their extras were "true".
                    if (vibrate) notification.defaults |= Notification.DEFAULT_VIBRATE;
                    if (sound) notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.contentIntent = contentIntent;
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is fixed, so each new notification replaces the one currently shown
                    // instead of stacking.
                    notificationManager.notify(17651, notification);
                }
            }
        }
        catch (Exception e)
        {
            // Ignore The Bad GCM Notification FORMAT
        }
    }

    @Override
    protected final boolean onRecoverableError(Context context, String error) {
        // Defers to the base class's handling of recoverable errors.
        return super.onRecoverableError(context, error);
    }
}
