package com.selletia.nabzebazaar.app.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.TermsDialogFragment;
import com.selletia.nabzebazaar.listeners.Expandable;
import com.selletia.nabzebazaar.util.AppInfo;
import com.selletia.nabzebazaar.util.NumberFormatter;

public final class AboutFragment extends TitledFragment implements Expandable {

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        View rootView = inflater.inflate(R.layout.fragment_about, null);
		setHasOptionsMenu(true);

        TextView textView = (TextView) rootView.findViewById(R.id.textView1);
		String version = AppInfo.getVersion(getActivity());
		// Digits in the formatted version string are localized first, then every "beta" substring
		// is replaced with the fixed escaped text, so both changes apply to a beta version string.
		textView.setText(NumberFormatter.localize(
				getString(R.string.app_name_version_, version)
		).replace("beta", "\u0628\u062a\u0627"));

        textView = (TextView) rootView.findViewById(R.id.textView8);
        // Link movement lets links inside the HTML title be followed, while the click listener
        // below opens the terms dialog for a tap anywhere on the view.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(
                getActivity().getString(R.string.terms_of_use_title)
        ));
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsDialogFragment newFragment = new TermsDialogFragment();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                transaction.add(newFragment, null);
                // Committing while allowing state loss keeps the transaction from throwing if the
                // tap lands after the activity has saved its state.
                transaction.commitAllowingStateLoss();
            }
        });

        textView = (TextView) rootView.findViewById(R.id.textView3);
        textView.setText(NumberFormatter.localize(getString(R.string.copyright)));

		return rootView;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the superclass call leaves this screen with no options items at all.
        menu.clear();
    }

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleRes(R.string.about);
	}

	@Override
	protected final String getScreenName() {
		return "/About";
	}

    @Override
    public final boolean isExpanded() {
        return true;
    }

    @Override
    public final void collapse() {

    }
}
