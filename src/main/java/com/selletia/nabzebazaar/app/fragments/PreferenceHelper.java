/*
 * Lets a support fragment drive a platform PreferenceManager through reflection.
 * createPreferenceManager builds one for the activity, createRoot gives an empty screen,
 * createScreen inflates R.xml.preferences into it, and bindScreen makes it the manager's screen.
 * The dispatch methods pass on the host's stop, destroy and activity results. Calls made through
 * invoke give null on a null manager or a missing member rather than throwing.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.selletia.nabzebazaar.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reaches the PreferenceManager members that the platform keeps for PreferenceActivity and
 * PreferenceFragment, so a support fragment can host a preference screen. Failures are swallowed
 * (a null or false result).
 */
final class PreferenceHelper {

    /**
     * Told when a preference of the screen is clicked and no click listener of its own took it.
     */
    interface BackPressListener {
        boolean handleBackPress();
    }

    private PreferenceHelper() {
    }

    static PreferenceManager createPreferenceManager(Activity activity) {
        try {
            // The non-public (Activity, int) constructor, found by reflection; any failure gives
            // null, and each later helper accepts a null manager.
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, 100);
        } catch (Exception e) {
            return null;
        }
    }

    static void initialize() {
    }

    /**
     * Looks up a declared PreferenceManager method by name and parameter types and calls it on
     * manager. A null manager and any reflection failure both give null, so callers cannot tell a
     * failed call from a method that returned null.
     */
    private static Object invoke(PreferenceManager manager, String name, Class<?>[] types, Object... args) {
        if (manager == null) {
            return null;
        }
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(manager, args);
        } catch (Exception e) {
            return null;
        }
    }

    static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
        return (PreferenceScreen) invoke(manager, "getPreferenceScreen", new Class<?>[0]);
    }

    static void setListener(PreferenceManager manager, final BackPressListener listener) {
        try {
            // The listener interface is looked up by name; if the class is absent, nothing is set.
            Class<?> type = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
            Object proxy = null;
            if (listener != null) {
                // The proxy implements that interface: a tree click is answered by
                // listener.handleBackPress, equals and hashCode use the proxy's identity, and any
                // other method returns a fixed string. A null listener leaves proxy null, and that
                // null is what setOnPreferenceTreeClickListener receives.
                proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method method, Object[] args) {
                        if ("onPreferenceTreeClick".equals(method.getName())) {
                            return listener.handleBackPress();
                        }
                        if ("equals".equals(method.getName())) {
                            return p == args[0];
                        }
                        if ("hashCode".equals(method.getName())) {
                            return System.identityHashCode(p);
                        }
                        return "PreferenceTreeClickListener";
                    }
                });
            }
            invoke(manager, "setOnPreferenceTreeClickListener", new Class<?>[]{type}, proxy);
        } catch (ClassNotFoundException ignored) {
        }
    }

    static void dispatchActivityStop(PreferenceManager manager) {
        invoke(manager, "dispatchActivityStop", new Class<?>[0]);
    }

    static void dispatchActivityDestroy(PreferenceManager manager) {
        invoke(manager, "dispatchActivityDestroy", new Class<?>[0]);
    }

    static void dispatchActivityResult(PreferenceManager manager, int requestCode, int resultCode, Intent data) {
        invoke(manager, "dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    /**
     * An empty screen for the settings to be inflated into.
     */
    static PreferenceScreen createRoot(PreferenceManager manager) {
        Context context = (Context) invoke(manager, "getContext", new Class<?>[0]);
        // Null when getContext could not be read; createPreferenceScreen is public and is called
        // directly.
        return context == null ? null : manager.createPreferenceScreen(context);
    }

    /**
     * The settings screen (R.xml.preferences) inflated into root.
     */
    static PreferenceScreen createScreen(PreferenceManager manager, Activity activity, PreferenceScreen root) {
        return (PreferenceScreen) invoke(manager, "inflateFromResource",
                new Class<?>[]{Context.class, int.class, PreferenceScreen.class}, activity, R.xml.preferences, root);
    }

    /**
     * Makes screen the manager's screen; true when it changed.
     */
    static boolean bindScreen(PreferenceManager manager, PreferenceScreen screen) {
        Object changed = invoke(manager, "setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        // A failed call gives null, which is not a Boolean, so a failure reads as false.
        return changed instanceof Boolean && (Boolean) changed;
    }
}
