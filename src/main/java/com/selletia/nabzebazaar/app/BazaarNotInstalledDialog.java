/*
 * Shows a one-button notice that the Bazaar app is missing; confirming or declining both only
 * dismiss it, and execute just shows it.
 */
package com.selletia.nabzebazaar.app;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.ConfirmDialog;

/**
 * Tells the user that buying needs the Bazaar app.
 */
final class BazaarNotInstalledDialog extends ConfirmDialog {

	BazaarNotInstalledDialog(PurchaseActivity activity, PurchaseActivity listener) {
		super(activity, R.string.bazaar_not_installed, R.string.ok_informal, 0, Boolean.TRUE);
	}

	void execute() {
		show();
	}

	@Override
	public void onConfirm() {
		dismiss();
	}

	@Override
	public void onDecline() {
		dismiss();
	}
}
