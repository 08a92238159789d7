package com.selletia.nabzebazaar.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletia.nabzebazaar.R;

/**
 * One tab of MainActivity: an empty container whose child fragment manager holds the tab's own
 * back stack in R.id.content_frame.
 */
public class TabFragment extends Fragment {

    public TabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }
}
