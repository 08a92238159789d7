/*
 * Wraps an inflated toolbar layout and drives its nav button, title, action buttons, progress bar
 * and embedded SearchView. The constructor looks up the child views, makes a submitted search open
 * the in-app search screen and a search back tap go back, and sets up the progress drawable.
 * addActions then builds one clickable view per ToolbarAction, adds it to the container and
 * records it in actionViews, which later calls such as setActionVisible and setActionIcon read.
 * Action taps go to actionListener, which must be set before the user taps one, while the nav
 * button goes back.
 */
package com.selletia.nabzebazaar.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.ProgressDrawable;

import java.util.HashMap;

public final class AppToolbar implements View.OnClickListener {

    public final Activity activity;
    public ImageView navButton;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Holds one view per action added through addActions, and also stops the same action being
     * added twice; lookups for actions never added return null.
     */
    public final HashMap<ToolbarAction, View> actionViews;
    public final LinearLayout actionsContainer;
    /**
     * Last value passed to setStyle.
     */
    private int mode;
    private final View root;
    public SearchView searchView;
    /**
     * Receives every action tap and must be assigned before any action view is tapped, since the
     * click handler calls it directly.
     */
    public ToolbarActionListener actionListener;

    /**
     * root must contain views with each id looked up here, with search_container being a
     * SearchView, because every lookup is cast and used at once.
     */
    public AppToolbar(final Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        navButton = (ImageView) this.root.findViewById(R.id.nav);
        titleView = (TextView) this.root.findViewById(R.id.textView1);
        subtitleView = (TextView) this.root.findViewById(R.id.textView2);
        actionViews = new HashMap<ToolbarAction, View>();
        actionsContainer = (LinearLayout) this.root.findViewById(R.id.actions_container);
        searchView = (SearchView) this.root.findViewById(R.id.search_container);
        searchView.setSearchViewListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String query) {
                NabzeBazaarApp.hideKeyboard(activity);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://search" + query));
                // Limiting the intent to this app's package keeps the ACTION_VIEW from resolving
                // to another app's handler for the same URI.
                i.setPackage("com.selletia.nabzebazaar");
                AppToolbar.this.activity.startActivity(i);
                // Passing 0 for both animations turns off the transition between this screen and
                // the new one.
                AppToolbar.this.activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onBack() {
                NabzeBazaarApp.hideKeyboard(activity);
                AppToolbar.this.activity.onBackPressed();
            }
        });

        navButton.setOnClickListener(this);

        // Only on KitKat and above does the progress bar get the custom indeterminate drawable;
        // older versions keep the layout's default.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.KITKAT)) {
            ProgressBar progressBar = (ProgressBar) this.root.findViewById(R.id.toolbar_progressbar);
            progressBar.setIndeterminateDrawable(new ProgressDrawable(DeviceInfo.dpToPx(2.2f)));
        }
    }

    /**
     * A null array does nothing, and actions already in actionViews are skipped, so a second call
     * with an overlapping array only appends the new actions, in array order.
     */
    public final void addActions(ToolbarAction[] actions) {
        if (actions != null) {
            for (final ToolbarAction action : actions) {
                if (!actionViews.containsKey(action)) {
                    final Context applicationContext = activity.getApplicationContext();
                    final Resources resources = applicationContext.getResources();
                    final View view;
                    // Text-only actions become a single-line TextView with the title, plus the
                    // icon, if any, drawn to the right of the text.
                    if (action.textOnly) {
                        final Drawable drawable;
                        view = new TextView(applicationContext);
                        view.setBackgroundResource(R.drawable.list_selector_holo_light);
                        ((TextView) view).setSingleLine(true);

                        // An iconRes of 0 means no icon, so the text is centred both ways; with an
                        // icon it is only centred vertically.
                        if (action.iconRes != 0) {
                            drawable = resources.getDrawable(action.iconRes);
                            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                        } else
                            ((TextView) view).setGravity(Gravity.CENTER);

                        ((TextView) view).setText(action.titleRes);
                        final int padding = (int) resources.getDimension(R.dimen.toolbar_item_text_padding);
                        view.setPadding(padding, padding, padding, padding);
                        ((TextView) view).setTextColor(-8882056);
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.toolbar_item_text_size));
                        final int height = (int) resources.getDimension(R.dimen.toolbar_item_height);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                        // Weight 1 gives each text action an equal share of the container's spare
                        // space along its orientation.
                        params.weight = 1.0f;
                        view.setLayoutParams(params);
                    } else {
                        // Icon actions become a fixed-size ImageView showing the icon centred
                        // without scaling.
                        view = new ImageView(applicationContext);
                        view.setBackgroundResource(R.drawable.action_item_selector);
                        ((ImageView) view).setImageResource(action.iconRes);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);

                        // Every icon action except the one titled action_more gets a long-press
                        // toast showing its title.
                        if (action.titleRes != R.string.action_more) {
                            // Long press shows the action's title as a toast
                            view.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public final boolean onLongClick(View v) {
                                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                    // 64dp below the top; at density 2.0 that is
                                    // 128px. The x offset of 16 is in raw pixels.
                                    int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, applicationContext.getResources().getDisplayMetrics());
                                    final Toast toast = Toast.makeText(applicationContext, action.titleRes, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.LEFT | Gravity.TOP, 16, yOffset);
                                    toast.show();
                                    // Returning true consumes the long click, so releasing does not also click.
                                    return true;
                                }
                            });
                        }

                        final int width = (int) resources.getDimension(R.dimen.toolbar_item_width);
                        final int height = (int) resources.getDimension(R.dimen.toolbar_item_height);
                        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    }
                    // Each ToolbarAction constant exists only once, so this field is shared by
                    // every toolbar and holds the view from the latest addActions call that added
                    // the action.
                    action.view = view;
                    view.setClickable(true);
                    // The view takes the action's own id, so it can be found by that id within the
                    // layout.
                    view.setId(action.viewId);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            AppToolbar.this.actionListener.onActionSelected(action);
                        }
                    });
                    actionsContainer.addView(view);
                    actionViews.put(action, view);
                }
            }
        }
    }

    /**
     * Values not in NavMode change nothing. TITLE hides the nav button; FADE_IN and ARROW show it
     * with the title, ARROW also swapping in the forward arrow icon; SEARCH shows the search
     * field, focuses its text and hides the separator, leaving the nav and title views as they
     * were.
     */
    public void setNavMode(int navMode) {
        switch (navMode) {
            case NavMode.TITLE:
                navButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case NavMode.FADE_IN:
                navButton.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                navButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case NavMode.ARROW:
                navButton.setImageResource(R.drawable.ic_action_navigation_arrow_forward);
                navButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case NavMode.SEARCH:
                searchView.setVisibility(View.VISIBLE);
                searchView.searchTerm.requestFocus();
                root.findViewById(R.id.toolbar_separator).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the nav button's id is handled, so taps on any other view given this listener are
        // ignored.
        switch (v.getId()) {
            case R.id.nav:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Integer codes accepted by setNavMode.
     */
    public static final class NavMode {
        public static final int ARROW = 0x00000002;
        public static final int FADE_IN = 0x00000001;
        public static final int SEARCH = 0x00000003;
        public static final int TITLE = 0x00000004;

        protected NavMode() {
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleRes(int title) {
        titleView.setText(title);
    }

    /**
     * Stores the style, but only TRANSPARENT changes the view: it hides the separator, switches
     * the nav icon to the forward arrow and ends with the transparent background drawable, since
     * the resource set last replaces the colour. Other values, DEFAULT included, leave the current
     * look as it is.
     */
    public void setStyle(int style) {
        mode = style;
        if (style == ToolbarStyle.TRANSPARENT) {
            root.setBackgroundColor(Color.TRANSPARENT);
            root.findViewById(R.id.toolbar_separator).setVisibility(View.GONE);
            root.setBackgroundResource(R.drawable.toolbar_bg_transparent);
            navButton.setImageResource(R.drawable.ic_action_navigation_arrow_forward);
        }
    }

    /**
     * Takes a View visibility constant and applies it to the whole toolbar root.
     */
    public void setVisibility2(int visibility) {
        root.setVisibility(visibility);
    }

    /**
     * Hidden actions become INVISIBLE, not GONE, so they keep their space and the other actions
     * don't shift. Actions never added are ignored.
     */
    public void setActionVisible(ToolbarAction action, boolean visible) {
        if (actionViews.get(action) != null)
            actionViews.get(action).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setBackgroundDrawable(Drawable background) {
        root.setBackground(background);
    }

    /**
     * Only for actions added as icons: the stored view is cast to ImageView, which addActions
     * creates when textOnly is false. Actions never added are ignored.
     */
    public void setActionIcon(ToolbarAction action, int icon) {
        if (actionViews.get(action) != null)
            ((ImageView) actionViews.get(action)).setImageResource(icon);
    }

    /**
     * Hiding uses GONE, so the progress bar takes no space while not shown.
     */
    public void setProgressVisible(boolean shown) {
        root.findViewById(R.id.toolbar_progressbar).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Integer codes accepted by setStyle.
     */
    public static final class ToolbarStyle {
        public static final int DEFAULT = 0x00000001;
        public static final int TRANSPARENT = 0x00000002;

        protected ToolbarStyle() {
        }
    }
}
