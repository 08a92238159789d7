/*
 * Shows a price list for one category and source, with action bar list navigation to switch
 * between sources and menu actions for sorting, searching, source details, sharing and settings.
 * onCreateView reads the arguments `sub_category`, `category`, `source_code` and `brand`, and
 * picks the layout: categories "currency" and "car" get their own layout and no sort menu. onStart
 * wires the views through initViews and restores the saved sort order, while onResume and onPause
 * register and unregister a connectivity receiver. A reload is started either by clicking
 * reloadButton or by clearing the adapter, showing the loading layout and starting a
 * NewItemListLoader. The helper listeners and tasks all receive `this`, so the fields below are
 * the state they share with the fragment.
 */
package com.selletia.nabzebazaar.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selletia.core.component.StickyListHeaders.StickyListHeadersListView;
import com.selletia.core.utils.CacheUtils;
import com.selletia.core.utils.FontHelper;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.ArrayListAdapter;
import com.selletia.nabzebazaar.model.PriceItem;
import com.selletia.nabzebazaar.model.PriceLoader;
import com.selletia.nabzebazaar.model.PriceSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnNavigationListener because setupActionBar puts the action bar in list navigation
 * mode, which routes each source selection to onNavigationItemSelected.
 */
public class PriceFragment extends SherlockListFragment implements ActionBar.OnNavigationListener {
	LinearLayout messageLayout;
	LinearLayout noInternetFloatLayout;
	TextView noInternetText;
	TextView messageText;
	TextView infoText;
	Button okButton;
	Button reloadButton;
	Button reloadErrorButton;
	Button feedbackButton;
	Button wifiButton;
	Button dataButton;
	MenuItem refreshItem;
	MenuItem sortItem;
	StickyListHeadersListView stickyList;
	TextView dialogMessage;
	ViewStub emptyStub;
	View rootView;
	
    ActionBar actionBar;
    /**
     * Holds PriceSource entries indexed by action bar navigation position;
     * onNavigationItemSelected and the source-info dialog cast elements by that index.
     */
    List navItems;
    /**
     * Holds PriceItem entries indexed by list row position; both context-menu methods look up the
     * long-pressed row here through AdapterContextMenuInfo.position.
     */
    List items;
    HashMap itemMap;
    
    List extraList;
    HashMap extraMap;
    
	/**
	 * Starts at 0, so choosing navigation position 0 before any other selection returns false and
	 * triggers no reload.
	 */
	int selectedIndex = 0;
    String subCategory;
    String sourceCode;
    /**
     * Either "" or "_" followed by the brand argument, e.g. brand "x" gives "_x".
     */
    String brandSuffix;
    String category;
    String filter = "";
    
    Exception lastError;
    @SuppressWarnings("unused")
	int offset = 0;
    PriceLoader loader;

    LinearLayout sourceInfoLayout;
    TextView descriptionText;
    TextView phone1Text;
    TextView phone2Text;
    TextView phone3Text;
    TextView workHourText;
    TextView siteText;
    ImageView sourceImage;
    LinearLayout noInternetLayout;
    LinearLayout loadingLayout;
    /**
     * Either "desc" or "asc". onStart overwrites it from the `mSourceSort` preference, and the two
     * sort menu items write both the preference and this field.
     */
    String sortOrder = "desc";
	
	/**
	 * Created once per fragment and paired across onResume/onPause; unregistering a receiver that
	 * is not registered throws IllegalArgumentException, so the two calls must stay balanced.
	 */
	private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	/**
	 * Needs rootView from onCreateView, which is why onStart calls it. Every listener is given
	 * this fragment so it can act on the shared fields.
	 */
	private void initViews() {
		noInternetLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_internet);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
    	messageLayout = (LinearLayout) rootView.findViewById(R.id.layout_message);
    	noInternetFloatLayout = (LinearLayout) rootView.findViewById(R.id.mlayout_no_internet_float);
    	messageText = (TextView) rootView.findViewById(R.id.textMessage);
    	FontHelper.setFontText(this.getActivity(), messageText,R.string.internet_connection_required,FontHelper.defaultFont,Typeface.BOLD);
    	okButton = (Button) rootView.findViewById(R.id.btnOK);
    	FontHelper.setFontText(this.getActivity(), okButton,R.string.informal_ok,FontHelper.defaultFont,Typeface.NORMAL, Gravity.CENTER);
    	okButton.setOnClickListener(new OkClickListener(this));
		
    	noInternetText = (TextView) rootView.findViewById(R.id.txtNoInternet);
    	FontHelper.setFontText(this.getActivity(), noInternetText,R.string.connection_problem,FontHelper.defaultFont,Typeface.BOLD,Gravity.CENTER);
    	infoText = (TextView) rootView.findViewById(R.id.txtMessage);
    	// Starts empty; the text is filled in later by code that holds a reference to infoText.
    	FontHelper.setFontText(this.getActivity(), infoText,"",FontHelper.defaultFont,Typeface.BOLD,Gravity.CENTER);
    	
    	reloadButton = (Button) rootView.findViewById(R.id.btnReload);
    	FontHelper.setFontText(this.getActivity(), reloadButton,R.string.retry,FontHelper.defaultFont,Typeface.NORMAL,Gravity.CENTER);
    	reloadButton.setOnClickListener(new ReloadClickListener(this));
    	
    	reloadErrorButton = (Button) rootView.findViewById(R.id.btnReloadError);
    	FontHelper.setFontText(this.getActivity(), reloadErrorButton,R.string.retry,FontHelper.defaultFont,Typeface.NORMAL,Gravity.CENTER);
    	reloadErrorButton.setOnClickListener(new ReloadErrorClickListener(this));
    	
    	feedbackButton = (Button) rootView.findViewById(R.id.btnFeedback);
    	FontHelper.setFontText(this.getActivity(), feedbackButton,R.string.report_a_problem,FontHelper.defaultFont,Typeface.NORMAL,Gravity.CENTER);
    	feedbackButton.setOnClickListener(new FeedbackClickListener(this));
    	
    	wifiButton = (Button) rootView.findViewById(R.id.btnWIFI);
    	FontHelper.setFontText(this.getActivity(), wifiButton,R.string.enable_wifi,FontHelper.defaultFont,Typeface.NORMAL,Gravity.CENTER);
    	wifiButton.setOnClickListener(new WifiClickListener(this));
    	
    	dataButton = (Button) rootView.findViewById(R.id.btnGPRS);
    	FontHelper.setFontText(this.getActivity(), dataButton,R.string.enable_data,FontHelper.defaultFont,Typeface.NORMAL,Gravity.CENTER);
    	// Mobile data can only be toggled when a usable SIM is present
    	TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Any SIM state other than READY (absent, locked, unknown) hides the button; its click
        // listener is still attached below.
        if (simState != TelephonyManager.SIM_STATE_READY) {
        	dataButton.setVisibility(View.GONE);
        }
    	dataButton.setOnClickListener(new DataClickListener(this));
    	
    	// Without this registration a long press on a row would never reach onCreateContextMenu.
    	registerForContextMenu(getListView());
    	
    	getListView().setOnItemClickListener(new ItemClickListener(this));
	}

	private void setupActionBar() {
		// The cast requires the host activity to be a SherlockFragmentActivity.
		actionBar = ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	}

	/**
	 * Re-reads the same argument keys that onCreateView reads, then reloads by simulating a click
	 * on reloadButton so ReloadClickListener performs the load. It uses sortItem and reloadButton,
	 * so it depends on onCreateOptionsMenu and onStart having already run.
	 */
	public void readArguments(Bundle arguments) {
		this.subCategory = arguments.getString("sub_category");
		this.category = arguments.getString("category");
		this.sourceCode = arguments.getString("source_code");
		// The match is case-insensitive, so "Car" also takes the empty branch; for those
		// categories sortItem is left unchanged.
		if((category != null && category.equalsIgnoreCase("currency")) || (category != null && category.equalsIgnoreCase("car"))) {
			
		}else{
			sortItem.setVisible(true);
		}
		try {
			this.brandSuffix = arguments.getString("brand");
		} catch (Exception e) {
		} finally {
			// Running in finally normalizes the suffix even if the lookup throws: a null brand
			// becomes "" and brand "x" becomes "_x".
			this.brandSuffix = this.brandSuffix!=null? "_"+this.brandSuffix : "";
		}
		reloadButton.performClick();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Built before the switch, so the text is formatted for any id, including ids that match
		// no case.
		String toSend = String.format(getString(R.string.did_you_know), ((PriceItem) items.get(mInfo.position)).title, ((PriceItem) items.get(mInfo.position)).price);
		switch (item.getItemId()) {
		case 0:
			GoogleAnalyticsTracker.getInstance().trackEvent("ShareItem", "AppChooser", ((PriceItem) items.get(mInfo.position)).title, 1);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			  sendIntent.setType("text/plain");
			  sendIntent.putExtra(Intent.EXTRA_SUBJECT, ((PriceItem) items.get(mInfo.position)).title);
			  sendIntent.putExtra(Intent.EXTRA_TEXT, toSend);
			  startActivity(Intent.createChooser(sendIntent, getString(R.string.send_to_others)));
			break;
		case 1:
			GoogleAnalyticsTracker.getInstance().trackEvent("ShareItem", "SMS", ((PriceItem) items.get(mInfo.position)).title, 1);
			sendIntent = new Intent(Intent.ACTION_VIEW);
			// The `vnd.android-dir/mms-sms` type together with the `sms_body` extra asks a
			// messaging app to open a new message with the text prefilled.
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("sms_body", toSend); 
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sendIntent);
			break;
		case 2:
			GoogleAnalyticsTracker.getInstance().trackEvent("ShareItem", "Email", ((PriceItem) items.get(mInfo.position)).title, 1);
			Intent mailto = new Intent(Intent.ACTION_SENDTO);
			// A mailto URI with no address leaves the recipient blank for the user to fill in.
			mailto.setData(Uri.parse("mailto:"+""));
			mailto.putExtra(Intent.EXTRA_TEXT, toSend);
			startActivity(mailto);
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	  // Responds only to the fragment's list (android.R.id.list); long presses on other registered
	  // views get no menu.
	  if (v.getId()==android.R.id.list) {
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
	    menu.setHeaderTitle(((PriceItem) items.get(mInfo.position)).title);
	    // All three entries have order 0, so they appear in the order they are added.
	    menu.add(ContextMenu.NONE, 0, 0, FontHelper.getFontText(getActivity(), R.string.share_to));
		menu.add(ContextMenu.NONE, 1, 0, FontHelper.getFontText(getActivity(), R.string.sms_to));
		menu.add(ContextMenu.NONE, 2, 0, FontHelper.getFontText(getActivity(), R.string.email_to));
	  }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Keeps refreshItem and sortItem in fields for later use; readArguments depends on
		// sortItem having been assigned here.
		inflater.inflate(R.menu.main, menu);
		refreshItem = menu.findItem(R.id.menu_refresh);
		
		menu.findItem(R.id.menu_feedback).setTitle(FontHelper.getFontText(getActivity(),R.string.feedback));
		menu.findItem(R.id.menu_about).setTitle(FontHelper.getFontText(getActivity(),R.string.about));
		menu.findItem(R.id.menu_share).setTitle(FontHelper.getFontText(getActivity(),R.string.share));
		menu.findItem(R.id.menu_settings).setTitle(FontHelper.getFontText(getActivity(),R.string.options));
		
		// Source info
		menu.findItem(R.id.menu_source_info).setTitle(FontHelper.getFontText(getActivity(),R.string.about_source)).setVisible(true);
		// Source sort
		menu.findItem(R.id.menu_sort_price_desc).setTitle(FontHelper.getFontText(getActivity(),R.string.source_sort_price_desc));
		menu.findItem(R.id.menu_sort_price_asc).setTitle(FontHelper.getFontText(getActivity(),R.string.source_sort_price_asc));
		sortItem = menu.findItem(R.id.menu_sort).setTitle(FontHelper.getFontText(getActivity(),R.string.source_sort_title));
		// A null category keeps the sort submenu in its inflated state. Otherwise it is shown for
		// any category except currency and car, and "asc" is checked when that is the current
		// order.
		if(category != null && !category.equalsIgnoreCase("currency") && !category.equalsIgnoreCase("car")){
			sortItem.setVisible(true);
			if(sortOrder.equalsIgnoreCase("asc")){
				menu.findItem(R.id.menu_sort_price_asc).setChecked(true);
			}
		}
		
		menu.findItem(R.id.menu_search).setTitle(FontHelper.getFontText(getActivity(),R.string.search));
		// From FROYO on, a SearchView created in code feeds SearchQueryListener; older versions
		// use the menu's own action view, wired in onOptionsItemSelected.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
			// Using the action bar's themed context makes the SearchView match the action bar
			// theme.
			SearchView searchView = new SearchView(actionBar.getThemedContext());
			searchView.setQueryHint(getSherlockActivity().getString(R.string.search_for));
			menu.findItem(R.id.menu_search).setActionView(searchView);
			searchView.setOnQueryTextListener(new SearchQueryListener(this));
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The action bar is configured before the layout is inflated. The argument reads sit in a
		// try block, so a missing bundle (getArguments() is null) leaves the fields null, and a
		// null category selects activity_digital.
		setupActionBar();
		setHasOptionsMenu(true);
		try {
			subCategory = getArguments().getString("sub_category");
			category = getArguments().getString("category");
			sourceCode = getArguments().getString("source_code");
			brandSuffix = getArguments().getString("brand");
			brandSuffix = brandSuffix!=null? "_"+brandSuffix : "";
		} catch (Exception e) {
		}
		
		if((category != null && category.equalsIgnoreCase("currency")) || (category != null && category.equalsIgnoreCase("car"))){
			rootView = inflater.inflate(R.layout.activity_currency, container, false);
		} else {
			rootView = inflater.inflate(R.layout.activity_digital, container, false);
		}
		
		return rootView;
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if(itemPosition != this.selectedIndex) {
			this.selectedIndex = itemPosition;
			sourceCode = ((PriceSource) navItems.get(itemPosition)).code;
			CacheUtils.saveObject(subCategory+"_last", ((PriceSource) navItems.get(itemPosition)).code);
			setListAdapter(new ArrayListAdapter(getActivity(), new ArrayList<>(), new HashMap<>()));
			messageLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			new NewItemListLoader(this, getActivity(), false).execute(getActivity());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
	    case android.R.id.home:
	        break;
	    case R.id.menu_refresh:
	    	// Refresh reuses the reload button's listener, so both take the same path.
	    	reloadButton.performClick();
	        break;
	    case R.id.menu_settings:
	    	Intent i = new Intent(this.getActivity(), com.selletia.nabzebazaar.activity.SettingsActivity.class);
	    	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
	    	break;
	    case R.id.menu_about:
	    	i = com.selletia.nabzebazaar.activity.Pages.about(this.getActivity());
	    	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
	    	break;
	    case R.id.menu_feedback:
	    	i = com.selletia.nabzebazaar.activity.Pages.feedback(this.getActivity());
	    	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
	    	break;
	    case R.id.menu_share:
	    	GoogleAnalyticsTracker.getInstance().trackEvent("ShareApp", "", "", 1);
			i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_app_text));
			startActivity(i);
			break;
	    
	    // Source info
	    case R.id.menu_source_info:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
            View layout = LayoutInflater.from(this.getActivity()).inflate(R.layout.source_info, null);
            
            // The dialog title is the name of the source at the action bar's current navigation
            // index.
            FontHelper.setFontText(this.getActivity(), (TextView)layout.findViewById(R.id.textView1), ((PriceSource) navItems.get(actionBar.getSelectedNavigationIndex())).name, FontHelper.defaultFont, 0);
            sourceInfoLayout = (LinearLayout) layout.findViewById(R.id.layout_sourceinfo);
            descriptionText = (TextView) layout.findViewById(R.id.textDescription);
            phone1Text = (TextView) layout.findViewById(R.id.textPhone1);
            phone2Text = (TextView) layout.findViewById(R.id.textPhone2);
            phone3Text = (TextView) layout.findViewById(R.id.textPhone3);
            workHourText = (TextView) layout.findViewById(R.id.textWorkHour);
            siteText = (TextView) layout.findViewById(R.id.textSite);
            sourceImage = (ImageView) layout.findViewById(R.id.imageView1);

			dialog.setView(layout);
			dialog.setCancelable(true);
			// The dialog is shown first; its views are then kept in fields that the
			// ReloadSourceInfo task started below can reach, since it receives this fragment.
			dialog.create().show();
			
			dialogMessage = (TextView) layout.findViewById(R.id.txtDialogMessage);
	    	FontHelper.setFontText(this.getActivity(), dialogMessage,R.string.not_connected_to_internet,FontHelper.defaultFont,Typeface.BOLD,Gravity.CENTER);
			emptyStub = (ViewStub) layout.findViewById(android.R.id.empty);
	    	// A ViewStub can be inflated only once, which works here because each menu selection
	    	// inflates a new source_info layout and so gets a new stub.
	    	emptyStub.inflate();
			new ReloadSourceInfo(this).execute(new Context[0]);
			
			break;
	    // Source sort
	    case R.id.menu_sort_price_desc:
	    	// Saves "desc" with commit, which writes synchronously, then clears the list, shows
	    	// the loading layout and reloads with the loader flag set to true. The "asc" case does
	    	// the same steps with "asc".
	    	item.setChecked(true);
	    	SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			editor.putString("mSourceSort","desc");
			editor.commit();
	    	sortOrder = "desc";
	    	setListAdapter(new ArrayListAdapter(getActivity(), new ArrayList<>(), new HashMap<>()));
			messageLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			new NewItemListLoader(this, getActivity(), true).execute(new Context[0]);
	    	break;
	    case R.id.menu_sort_price_asc:
	    	item.setChecked(true);
	    	defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			editor = defaultSharedPreferences.edit();
			editor.putString("mSourceSort","asc");
			editor.commit();
	    	sortOrder = "asc";
	    	setListAdapter(new ArrayListAdapter(getActivity(), new ArrayList<>(), new HashMap<>()));
			messageLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			new NewItemListLoader(this, getActivity(), true).execute(new Context[0]);
	    	break;
	    case R.id.menu_search:
			// Before FROYO the search UI is the menu's action view: the hint is set in the app
			// font and the go button gets a listener that reads the search box.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO){
				EditText searchBox = (EditText) item.getActionView().findViewById(R.id.txtSearch);
				FontHelper.setFontHint(getActivity(), searchBox, getString(R.string.search_for), FontHelper.defaultFont, 0);
				((ImageView)item.getActionView().findViewById(R.id.btnGo)).setOnClickListener(new SearchButtonClickListener(this, searchBox));
			}
			return super.onOptionsItemSelected(item);
	    	
	    default:
	      return super.onOptionsItemSelected(item);
	    }
		return true;
	}
	
	@Override
	public void onPause(){
		// Unregistering here matches the registration in onResume; see the receiver field.
		this.getActivity().unregisterReceiver(connectivityReceiver);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Listens for the CONNECTIVITY_CHANGE broadcast only while the fragment is resumed.
		this.getActivity().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so views are looked up and listeners attached again each time; it
		// comes after onCreateView in the fragment lifecycle, which supplies rootView.
		initViews();
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sortOrder = defaultSharedPreferences.getString("mSourceSort","desc");
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			getActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		} else {
			getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			getActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		} else {
			getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}
}
