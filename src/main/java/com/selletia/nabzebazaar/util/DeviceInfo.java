/*
 * Singleton of device facts: init builds the instance, getInstance returns it until release, and
 * throws otherwise. The constructor reads tablet and orientation flags from resources, then
 * settles a persistent device id, a size letter and a rounded display scale. Static helpers work
 * without the instance, and the static block needs the app object to exist when the class is first
 * loaded.
 */
package com.selletia.nabzebazaar.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

@TargetApi(17)
public final class DeviceInfo {

    /**
     * Size classes whose order in values() matches the device_size resource index, 0 for SMALL up
     * to 3 for XLARGE.
     */
    public final static class DeviceSize {

        public final static int	SMALL	= 1;
        public final static int	MEDIUM	= 2;
        public final static int	LARGE	= 3;
        public final static int	XLARGE	= 4;

        private final static int[]	VALUES	= { SMALL, MEDIUM, LARGE, XLARGE };

        public static int[] values() {
			return VALUES.clone();
		}
    }

	private static DeviceInfo	instance;

    public static float			density		= 1;
    public static Point			screenSize	= new Point();
    private static boolean		rtl;

    static {
        // Runs at class load, so NabzeBazaarApp.getInstance() must already return the app;
        // getLayoutDirection exists only from API 17, so below it rtl stays false.
        density = NabzeBazaarApp.getInstance().getResources()
                .getDisplayMetrics().density;
		rtl = isApiAtLeast(17)
				&& NabzeBazaarApp.getInstance().getResources()
				.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	private DeviceInfo(final NabzeBazaarApp app) {
		instance = this;

		this.app = app;

        isTablet = app.getResources().getBoolean(R.bool.is_tablet);
        isLargeTablet = app.getResources().getBoolean(R.bool.large_tablet);
        isXLargeTablet = app.getResources().getBoolean(R.bool.xlarge_tablet);
        landscape = app.getResources().getBoolean(R.bool.land);

			// The device id is kept in a file on external storage; if that fails, it is kept in the settings
			final File state = new File(Environment.getExternalStorageDirectory(), storeFolderName);
            String uid;
			try {
				// Only when the file is first created: an id already in settings is reused,
				// otherwise a new one is made, and it is written to the file; later runs just read
				// it.
				if (!state.exists()) {
					final FileOutputStream stream = new FileOutputStream(state);
					uid = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", null);
					if (uid == null) {
						// New ids come from an encoded random UUID, cut to at most 31 characters,
						// with '_' and '-' swapped for 'A' and 'B'.
						uid = StringCodec.encode(EmailValidator.fromUuid(UUID.randomUUID()));
						if (uid.length() > 31) {
							uid = uid.substring(0, 31);
						}
						uid = uid.replace("_", "A");
						uid = uid.replace("-", "B");
					}
					stream.write(uid.getBytes());
					stream.close();
				}
				// The whole file content becomes the id, so an existing file's bytes win over any
				// settings value.
				final RandomAccessFile stream = new RandomAccessFile(state, "r");
				final byte[] bytes = new byte[(int) stream.length()];
				stream.readFully(bytes);
				stream.close();
				uid = new String(bytes);
			} catch (final Exception e) {
				final SharedPreferences prefs = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
				uid = prefs.getString("uid", null);
				if (uid == null) {
					uid = StringCodec.encode(EmailValidator.fromUuid(UUID.randomUUID()));
					if (uid.length() > 31) {
						uid = uid.substring(0, 31);
					}
					uid = uid.replace("_", "A");
					uid = uid.replace("-", "B");
				}
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putString("uid", uid);
				editor.commit();
			}
			this.uid = uid;

			// The device_size integer indexes VALUES: 2 yields LARGE and sizeCode "l"; a value
			// outside 0..3 throws ArrayIndexOutOfBoundsException.
			final int size = DeviceSize.values()[app.getResources().getInteger(R.integer.device_size)];
			switch (size) {
				case DeviceSize.SMALL:
					sizeCode = "s";
					break;
				case DeviceSize.MEDIUM:
					sizeCode = "m";
					break;
				case DeviceSize.LARGE:
					sizeCode = "l";
					break;
				case DeviceSize.XLARGE:
					sizeCode = "x";
					break;
			}

			final float scale = app.getResources().getDisplayMetrics().density;
			// Density is snapped down to 2, 1.5, 1 or 0.75: 2.625 gives 2, 1.33 gives 1, and
			// anything under 0.75 gives 1.
			if (scale >= 2) {
				this.scale = 2;
			} else if (scale >= 1.5f) {
				this.scale = 1.5f;
			} else if (scale >= 1) {
				this.scale = 1;
			} else if (scale >= 0.75f) {
				this.scale = 0.75f;
			} else {
				this.scale = 1;
			}
        }

        public final NabzeBazaarApp app;

        public final boolean isTablet, isLargeTablet, isXLargeTablet;
		public boolean landscape;
		private String uid;

		public String sizeCode;

		private float scale;

		private final String storeFolderName = ".store";

		public static void init(final NabzeBazaarApp app) {
			new DeviceInfo(app);
		}

		public static void release() {
			instance = null;
		}

		public static DeviceInfo getInstance() {
			if (instance == null) {
				throw new RuntimeException("Not initialized");
			}
			return instance;
		}

        public final static int dpToPx(final float dp) {
			// Rounds up, so a positive size gives at least 1px: at density 1.5, 3dp is 4.5 and
			// returns 5.
			return (int) Math.ceil(density * dp);
		}

        public static boolean isBazaarInstalled() {
			return isPackageInstalled("com.farsitel.bazaar");
		}

        public static boolean isPlayStoreInstalled() {
			return isPackageInstalled("com.android.vending");
		}

        public static boolean isPackageInstalled(final String packagename) {
			final PackageManager pm = NabzeBazaarApp.getInstance()
					.getPackageManager();
			boolean installed = false;
			try {
				// getPackageInfo throws NameNotFoundException for an absent package, which maps to
				// false.
				pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
				installed = true;
			} catch (final PackageManager.NameNotFoundException e) {
				installed = false;
			}
			return installed;
		}

		public static boolean isLandscape(final Context context) {
			return context.getResources().getBoolean(R.bool.land);
		}

		public final String getUid() {
			// Returns the literal text "null" rather than null while no id is set.
			return uid != null ? uid : "null";
		}

		public static boolean isApiAtLeast(final int api) {
			return Build.VERSION.SDK_INT >= api;
		}

		public static String getGmsVersion() {
			// Stays empty when the package is not installed; otherwise its versionName.
			String version = "";
			final PackageManager manager = NabzeBazaarApp.getInstance()
					.getPackageManager();
			try {
				final PackageInfo info = manager.getPackageInfo(
						"com.google.android.gms", 0);
				version = info.versionName;
			} catch (final PackageManager.NameNotFoundException e) {
			}
			return version;
		}

        public static String getUserAgent() {
			String userAgent = "";

			// If decoding fails the template stays empty, and the result below is just "G".
			try {
				final byte[] baseBytes = StringCodec
						.decode("TmFiemVCYXphYXIvJXMgKEFuZHJvaWQgJXM7ICVzIEJ1aWxkLyVzKSBTVC8=");

				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(baseBytes);

				userAgent = out.toString();
			} catch (final Exception ignored) {
			}

			// The template's placeholders take app info, OS release, model and build id in that
			// order, and "G" is appended.
			userAgent = String.format(userAgent,
					AppInfo.getInfo(NabzeBazaarApp.getInstance()),
					Build.VERSION.RELEASE, Build.MODEL, Build.ID) + "G";

			return userAgent;
		}
    }
