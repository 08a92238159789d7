/*
 * Hosts the main screen: a view pager of tab fragments, each with its own child fragment back
 * stack, into which content fragments are pushed through showFragment. onCreate builds the pager
 * and tab bar, then waits for the first global layout to select tab currentPage and replay the
 * launch intent. onNewIntent turns a link host or an "EFN" extra into a content fragment on the
 * current tab. onPageSelected fills an empty tab with its default fragment, and onBackPressed pops
 * a tab's stack before it returns to tab 2 or finishes. currentPage, updated by onPageSelected,
 * decides which tab showFragment, back presses and toolbar actions act on.
 */
package com.selletia.nabzebazaar.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.MainPagerAdapter;
import com.selletia.nabzebazaar.app.fragments.AboutFragment;
import com.selletia.nabzebazaar.app.fragments.BaseFragment;
import com.selletia.nabzebazaar.app.fragments.FavoritesFragment;
import com.selletia.nabzebazaar.app.fragments.HomeFragment;
import com.selletia.nabzebazaar.app.fragments.ProductListFragment;
import com.selletia.nabzebazaar.app.fragments.SearchResultFragment;
import com.selletia.nabzebazaar.app.fragments.SettingsFragment;
import com.selletia.nabzebazaar.app.fragments.NewsFragment;
import com.selletia.nabzebazaar.app.fragments.TabFragment;
import com.selletia.nabzebazaar.app.fragments.TitledFragment;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.core.UpdateManager;
import com.selletia.nabzebazaar.fcm.FcmInstanceIDListenerService;
import com.selletia.nabzebazaar.widget.FixedViewPager;
import com.selletia.nabzebazaar.widget.PagerTabBar;
import com.selletia.nabzebazaar.widget.RetryView;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

public class MainActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Index of the active tab. It starts at 2, the tab that back navigation returns to and the
	 * only one where back can finish the activity.
	 */
	public int currentPage = 2;
	private FixedViewPager viewPager;
	private PagerTabBar tabBar;
	public MainPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		//init toolbar
		toolbar.setTitleRes(R.string.app_name);
		toolbar.setNavMode(AppToolbar.NavMode.TITLE);

		//init pager
		viewPager = (FixedViewPager) findViewById(R.id.pager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so tab fragments and
		// their child back stacks survive swiping between tabs.
		viewPager.setOffscreenPageLimit(3);

		//init TabBar
		tabBar = (PagerTabBar) findViewById(R.id.tabs);
		tabBar.setViewPager(viewPager);
		tabBar.setOnPageChangeListener(this);

		// The first tab is selected only after layout, so the pager and its tab fragments exist by
		// then. The listener removes itself so it runs once. On a restore the pager keeps its
		// restored page and no intent is replayed.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new
				ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public final void onGlobalLayout() {
						if (savedInstanceState == null) {
							viewPager.setCurrentItem(currentPage, false);
							// A link or screen number that started this activity is shown as well.
							if (getIntent().getData() != null || getIntent().getExtras() != null) onNewIntent(getIntent());
						}
						getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});

		WhatsNewActivity.launchIfUpdated();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Later getIntent calls, here and in the catch below, then see this intent rather than the
		// one that first launched the activity.
		setIntent(intent);

		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Uri data = getIntent().getData();
			Fragment fragment = null;
			if (data != null) {
				String host = data.getHost();
				if (host != null) {
					switch (host) {
						case "home":
							viewPager.setCurrentItem(2, false);
							fragment = new HomeFragment();
							showFragment(fragment);
							break;
						case "cat": {
							viewPager.setCurrentItem(1, false);
							// The "id" query value goes under "ECI" unchanged and is null when the
							// link has no id.
							String categoryId = data.getQueryParameter("id");
							fragment = new ProductListFragment();
							Bundle extra = new Bundle();
							extra.putString("ECI", categoryId);
							fragment.setArguments(extra);
							showFragment(fragment);
						}
						break;
						case "bundle": {
							viewPager.setCurrentItem(1, false);
							String bundleId = data.getQueryParameter("id");
							String title = data.getQueryParameter("title");
							fragment = new ProductListFragment();
							Bundle extra = new Bundle();
							// A missing or non-numeric "id" makes Integer.valueOf throw, and the
							// catch below restarts the app on its home screen.
							extra.putInt("EBI", Integer.valueOf(bundleId));
							extra.putString(Intent.EXTRA_TITLE, title);
							fragment.setArguments(extra);
							showFragment(fragment);
						}
						break;
						// "favorites" and any unknown host push nothing and leave the pager where
						// it is.
						case "favorites":
						default:
							break;
					}
				}
			} else if (getIntent().getExtras() != null) {
				// getInt gives 0 when "EFN" is absent, so the first entry of
				// AppConstants.getFragmentTypes() is used. A position past the array's end throws
				// into the catch.
				int position = getIntent().getExtras().getInt("EFN");

				int type = AppConstants.getFragmentTypes()[position];
				switch (type) {
					case AppConstants.NEWS:
						fragment = new NewsFragment();
						break;
					case AppConstants.PRODUCTS:
						viewPager.setCurrentItem(1, false);
						fragment = new ProductListFragment();
						break;
					case AppConstants.ABOUT:
						fragment = new AboutFragment();
						break;
					case AppConstants.FAVORITES:
						fragment = new FavoritesFragment();
						break;
					case AppConstants.SETTINGS:
						fragment = new SettingsFragment();
						break;
					default:
						//possibly a search action result
						String query = getIntent().getExtras().getString("query");
						if (query != null) {
							fragment = new SearchResultFragment();
						}
						break;
				}
				// All of the intent's extras, "EFN" and "query" included, become the new
				// fragment's arguments.
				fragment.setArguments(getIntent().getExtras());
				showFragment(fragment);
			} else {
				// With neither data nor extras, the current tab's back stack is cleared before home
				// is shown again.
				pagerAdapter.fragments[currentPage].getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragment = new HomeFragment();
				Bundle extras = new Bundle();
				extras.putString("EST", getString(R.string.app_name));
				fragment.setArguments(extras);
				showFragment(fragment);
			}
		} catch (Exception e) {
			//if app crashes from this switch section, we restart it on its home screen (not with the same link again)
			NabzeBazaarApp.getInstance().restartApp(new Intent(this, MainActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 67 is handled here. A result other than RESULT_OK is tracked as a
		// cancel.
		if (requestCode == 67) {
			if (resultCode == RESULT_OK) {
				NabzeBazaarApp.getInstance().getTracker().trackButtonPress("inviteApp/done");
				Answers.getInstance().logInvite(new InviteEvent().putMethod("google"));
			} else {
				NabzeBazaarApp.getInstance().getTracker().trackButtonPress("inviteApp/cancel");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh receiver is made on each resume and unregistered in onPause, so it listens only
		// while the activity is in the foreground. On a connectivity change it retries the view
		// with id retryView1 if the current layout has one.
		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				RetryView retryView = (RetryView) findViewById(R.id.retryView1);
				if (retryView != null) {
					retryView.retry();
				}
			}
		};
		final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectivityReceiver, intentFilter);
		// The update check and device registration run again on every resume, not just once.
		new UpdateManager(this);
		FcmInstanceIDListenerService.registerDevice();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The field stays null until the first onResume has run.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
	}

	@Override
	public final ToolbarAction[] getActions() {
		// The main screen has no toolbar actions of its own. Actions reach content fragments
		// through onActionSelected.
		return new ToolbarAction[0];
	}

	@Override
	public void onBackPressed() {
		TabFragment tabFragment = pagerAdapter.fragments[currentPage];

		//first try to pop last fragment from backstack
		boolean fragmentPopped = tabFragment.getChildFragmentManager().getBackStackEntryCount() > 1;
		if (fragmentPopped) {
			tabFragment.getChildFragmentManager().popBackStack();
		}

		if (!fragmentPopped) {
			// Back on any tab other than 2 jumps to tab 2. Back on tab 2 with only its root left
			// closes the activity.
			if (currentPage == 2) {
				finish();
			} else {
				viewPager.setCurrentItem(2, false);
			}
		}
	}



	@Override
	public final void onActionSelected(ToolbarAction action) {
		TabFragment tabFragment = pagerAdapter.fragments[currentPage];
		final Fragment fragment = tabFragment.getChildFragmentManager().findFragmentById(R.id.content_frame);
		// The action goes only to a visible BaseFragment in the current tab's content_frame and is
		// dropped otherwise.
		if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onToolbarAction(action);
		}
	}

	/**
	 * Replaces content_frame in the current tab's child fragment manager and records the change on
	 * that tab's own back stack, so each tab navigates on its own. commitAllowingStateLoss lets
	 * this run even after the activity's state is saved, e.g. from onNewIntent, though such a
	 * transaction is not kept if that saved state is later restored.
	 */
	private void showFragment(Fragment fragment) {
		TabFragment tabFragment = pagerAdapter.fragments[currentPage];
		FragmentManager fragmentManager = tabFragment.getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		currentPage = position;
		TabFragment tabFragment = pagerAdapter.fragments[position];
		// An empty back stack means the tab was never filled, so its default fragment from
		// MainPagerAdapter.createFragment is pushed. Otherwise the top TitledFragment refreshes
		// its title and is told that its tab became visible.
		boolean tabFilled = tabFragment.getChildFragmentManager().getBackStackEntryCount() > 0;
		if (!tabFilled) {
			Fragment fragment;
			try {
				fragment = MainPagerAdapter.createFragment(position);
				showFragment(fragment);
				resetToolbar();
			} catch (Exception e) {
				// A second fragment is created only to read its launchIntent, which restartApp
				// then starts.
				TitledFragment titledFragment = (TitledFragment) MainPagerAdapter.createFragment(position);
				//if we cant create fragment, restart the whole app.
				NabzeBazaarApp.getInstance().restartApp(titledFragment.launchIntent);
			}
		} else {
			Fragment fragment = pagerAdapter.fragments[position].getChildFragmentManager().findFragmentById(R.id.content_frame);
			if (fragment instanceof TitledFragment) {
				((TitledFragment) fragment).refreshToolbarTitle();
				resetToolbar();
				((TitledFragment) fragment).onTabVisible();
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}
}
