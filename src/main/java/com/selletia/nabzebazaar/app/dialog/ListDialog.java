/*
 * Shows an OptionsAdapter as a list under a title, with a cancel button; choosing an item or
 * cancelling dismisses the dialog.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.OptionsAdapter;

public final class ListDialog extends BaseDialog {

	public ListDialog(Activity activity, int titleResId, OptionsAdapter adapter) {
		super(activity, titleResId);

		ListView list = new ListView(activity);
		list.setDividerHeight(0);
		list.setAdapter(adapter);

		// This assignment overwrites any onItemClickListener the adapter already held.
		adapter.onItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
			}
		};

		addContentView(list);

		setNegativeButton(R.string.cancel_informal, new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
