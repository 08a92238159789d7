/*
 * Builds the account screen: it inflates the layout, shows the stored account's name, email and
 * letter avatar (or guest texts with a "?" avatar), and appends three menu rows under otherList.
 * onResume calls bindUserInfo again, so a login or logout made in another screen shows on return.
 * Clicks all go to one onClick: the account, avatar and favorites ids open ProfileActivity when an
 * account exists and a LoginHelperDialog otherwise. Each menu row uses its label string resource
 * as its view id and starts MainActivity with an "EFN" extra.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.ProfileActivity;
import com.selletia.nabzebazaar.app.dialog.LoginHelperDialog;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.LetterAvatar;
import com.selletia.nabzebazaar.util.TypefaceHelper;
import com.selletia.nabzebazaar.widget.SideMenuListView;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

/**
 * User profile fragment.
 */
public final class ProfileFragment extends TitledFragment implements View.OnClickListener {

    public static ProfileFragment newInstance() {
        ProfileFragment instance = new ProfileFragment();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://profile/"));
        intent.setPackage("com.selletia.nabzebazaar");
        instance.launchIntent = intent;
        return instance;
    }

    /**
     * Set only by bindUserInfo when an account loads; the guest branch leaves it as it was.
     */
    private AccountData currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Runs after onCreateView, so the ids looked up here exist in the inflated layout. The user
     * info is bound before the menu rows are added.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // iconify the fonts
        TypefaceHelper.applyAlternateTypeface(
                view.findViewById(R.id.favorites_icon)
        );

        view.findViewById(R.id.account).setOnClickListener(this);
        view.findViewById(R.id.favorites).setOnClickListener(this);

        bindUserInfo(view);

        // add menu items
        SideMenuListView otherList = (SideMenuListView) view.findViewById(R.id.otherList);
        // Rows appear in the order they are added here: feedback, options, about. The label
        // resource id doubles as the row's view id, and onClick switches on it.
        otherList.addView(createMenuItem(view.getContext(), R.string.feedback, R.string.feedback_icon));
        otherList.addView(createMenuItem(view.getContext(), R.string.options, R.string.options_icon));
        otherList.addView(createMenuItem(view.getContext(), R.string.about, R.string.about_icon));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title comes from this resource, which is why getTitle can return null.
        setTitleRes(R.string.account);
    }

    /**
     * Both conditions must pass to show a user: hasAccount() must be true and loadAccount() must
     * return non-null. Otherwise the guest name, the login prompt and a "?" avatar are shown.
     */
    private void bindUserInfo(View view) {
        // load account
        boolean hasAccount = AccountStorage.getInstance().hasAccount();
        // loadAccount is called a first time only to test for null. The result of the second call
        // is the one that gets bound.
        if (hasAccount && AccountStorage.getInstance().loadAccount() != null) {
            currentUser = AccountStorage.getInstance().loadAccount();
            ((TextView) view.findViewById(R.id.name)).setText(currentUser.fullName);
            ((TextView) view.findViewById(R.id.email)).setText(currentUser.email);
            ((ImageView) view.findViewById(R.id.avatar))
                    .setImageDrawable(LetterAvatar.createAvatar(currentUser.fullName, currentUser.email));
        } else {
            ((TextView) view.findViewById(R.id.name)).setText(R.string.guest_user);
            ((TextView) view.findViewById(R.id.email)).setText(R.string.login_to_your_account);
            ((ImageView) view.findViewById(R.id.avatar))
                    .setImageDrawable(LetterAvatar.createAvatar("?", "?"));
        }
    }

    /**
     * The row is inflated with no parent, so its layout params are set by hand: full width and
     * 48dp high, with dp converted by DeviceInfo.dpToPx.
     */
    private View createMenuItem(Context context, int labelRes, int iconRes) {
        View item = LayoutInflater
                .from(context)
                .inflate(R.layout.item_side_menu, null);

        // set id
        item.setId(labelRes);
        // set text
        ((TextView) item.findViewById(android.R.id.text1)).setText(labelRes);
        // set icon
        ((TextView) item.findViewById(R.id.textIcon)).setText(iconRes);
        // iconify icon
        TypefaceHelper.applyAlternateTypeface(
                item.findViewById(R.id.textIcon)
        );
        // make items properly layout
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(48)));
        // set on item click listener
        item.setOnClickListener(this);
        return item;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // View ids and string resource ids share one switch. This works because Java requires
        // every case constant to be distinct, and the menu rows take string ids.
        switch (v.getId()) {
            case R.id.account:
            case R.id.avatar:
            case R.id.favorites: {
                int itemId = v.getId();

                // if not logged-in
                if (!AccountStorage.getInstance().hasAccount()) {
                    // The outer case only lets account, avatar or favorites through, so one of the
                    // inner cases always replaces this 0.
                    int msg = 0;
                    switch (itemId) {
                        case R.id.account:
                        case R.id.avatar: {
                            msg = R.string.login_to_view_profile;
                            break;
                        }
                        case R.id.favorites: {
                            msg = R.string.login_to_view_favorites;
                            break;
                        }
                    }

                    LoginHelperDialog dlg = new LoginHelperDialog(activity,
                            activity.getString(msg), 0
                    );
                    dlg.show();
                    // Returning here means a guest sees only the dialog and never reaches
                    // ProfileActivity.
                    return;
                }

                // show profile details
                Intent profileIntent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(profileIntent);
                break;
            }
            case R.string.options: {
                Intent intent = new Intent(activity, MainActivity.class);
                // Each menu row passes its AppConstants fragment constant minus one as "EFN". The
                // about and feedback rows below follow the same pattern.
                intent.putExtra("EFN", AppConstants.FRAGMENT_OPTIONS - 1);
                activity.startActivity(intent);
                break;
            }
            case R.string.about: {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("EFN", AppConstants.FRAGMENT_ABOUTUS - 1);
                activity.startActivity(intent);
                break;
            }
            case R.string.feedback: {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("EFN", AppConstants.FRAGMENT_FEEDBACK - 1);
                activity.startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected String getTitle() {
        // Returns null because the title is set as a resource in onActivityCreated.
        return null;
    }

    @Override
    public ToolbarAction[] getToolbarActions() {
        return new ToolbarAction[] {
                ToolbarAction.ACTION_SEARCH
        };
    }

    @Override
    public void onResume() {
        // getView() is null if the view was never created or was already destroyed. bindUserInfo
        // then throws, the catch swallows the error, and the labels keep their old values.
        super.onResume();
        try {
            View view = getView();
            bindUserInfo(view);
        } catch (Exception e) {
            // ignore
        }
    }
}
