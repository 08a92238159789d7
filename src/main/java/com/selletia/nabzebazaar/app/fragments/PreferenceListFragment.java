/*
 * Shows a PreferenceScreen, taken through PreferenceHelper from a PreferenceManager, in a ListView
 * with id android.R.id.list. The manager is created in onCreate. Its listener is set while the
 * fragment is started, and stop, destroy and activity results are passed on to PreferenceHelper.
 * Binding needs the fragment's view: it can be deferred through the pendingBind flag or the
 * MSG_BIND_PREFERENCES message, and each new view gets its ListView looked up once. The screen's
 * hierarchy state is saved under "android:preferences" and restored in onActivityCreated. Back
 * presses go to the host activity when it implements BackPressHandler.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;

public abstract class PreferenceListFragment extends TitledFragment implements PreferenceHelper.BackPressListener {
    PreferenceManager preferenceManager;
    /**
     * Created without a looper, so it runs on the thread that built the fragment. It calls
     * bindPreferences for MSG_BIND_PREFERENCES and also runs focusRunnable.
     */
    final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND_PREFERENCES:
                    bindPreferences();
                    break;
            }
        }
    };

    static final int MSG_BIND_PREFERENCES = 1;
    private ListView listView;
    /**
     * Posted rather than run directly, so the focus request happens after the current binding step
     * has finished.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public final void run() {
            // Give it focus
            listView.focusableViewAvailable(listView);
        }
    };

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            Object selectedItem = listView.getSelectedItem();
            if (selectedItem instanceof Preference) {
                listView.getSelectedView();
            }
            return false;
        }
    };
    /**
     * Becomes true in onActivityCreated, after any pending bind has run.
     */
    boolean listReady;
    /**
     * When this is true as onActivityCreated runs, binding happens there.
     */
    boolean pendingBind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = PreferenceHelper.createPreferenceManager(getActivity());
        PreferenceHelper.initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preference_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingBind) {
            bindPreferences();
        }
        listReady = true;
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes. It is skipped when there is no saved
            // bundle or no screen to restore into.
            Bundle container = savedInstanceState.getBundle("android:preferences");
            if (container != null) {
                PreferenceScreen preferenceScreen = PreferenceHelper.getPreferenceScreen(preferenceManager);
                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(container);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set only between onStart and onStop.
        PreferenceHelper.setListener(preferenceManager, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceHelper.dispatchActivityStop(preferenceManager);
        PreferenceHelper.setListener(preferenceManager, null);
    }

    @Override
    public void onDestroyView() {
        // Clearing the list makes the next bind look it up again in the new view. Removing the
        // queued runnable and messages keeps them from touching a destroyed view.
        listView = null;
        handler.removeCallbacks(focusRunnable);
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceHelper.dispatchActivityDestroy(preferenceManager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final PreferenceScreen preferenceScreen = PreferenceHelper.getPreferenceScreen(preferenceManager);
        if (preferenceScreen != null) {
            Bundle container = new Bundle();
            preferenceScreen.saveHierarchyState(container);
            outState.putBundle("android:preferences", container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceHelper.dispatchActivityResult(preferenceManager, requestCode, resultCode, data);
    }


    @Override
    public final boolean handleBackPress() {
        // True only when the activity implements BackPressHandler and reports that it consumed the
        // press.
        return getActivity() instanceof BackPressHandler && ((BackPressHandler) getActivity()).consumeBackPress();
    }


    public final Preference findPreference(CharSequence key) {
        // Returns null before onCreate has created the manager.
        if (preferenceManager == null) {
            return null;
        }
        return preferenceManager.findPreference(key);
    }

    private void bindPreferences() {

        PreferenceScreen preferenceScreen = PreferenceHelper.getPreferenceScreen(preferenceManager);
        if (preferenceScreen == null) {
            return;
        }

        // The lookup happens once per view. It throws IllegalStateException when there is no view
        // yet, and RuntimeException when the view with id android.R.id.list is missing or is not a
        // ListView.
        if (listView == null) {
            View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' "
                                + "that is not a ListView class");
            }
            listView = (ListView) rawListView;
            if (listView == null) {
                throw new RuntimeException(
                        "Your content must have a ListView whose id attribute is "
                                + "'android.R.id.list'");
            }
            listView.setOnKeyListener(keyListener);
            handler.post(focusRunnable);
        }

        preferenceScreen.bind(listView);
    }

    /**
     * Implemented by a host activity that wants to handle back presses for this fragment.
     */
    public interface BackPressHandler {
        boolean consumeBackPress();
    }
}
