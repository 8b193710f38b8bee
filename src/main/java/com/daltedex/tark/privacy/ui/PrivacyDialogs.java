/*
 * Static helpers that take a dialog builder (or build the region picker), create its AlertDialog,
 * show it and then call the builder's onDialogShown hook. Each returns the dialog, or null when
 * there is no builder or create() returns none. Showing goes through showSafely, which stops
 * outside touches from cancelling the dialog and catches any exception from show(). The
 * input-method variant first attaches the dialog window to the service's window token.
 */
package com.daltedex.tark.privacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.daltedex.tark.privacy.listener.RegionSelectListener;
import com.daltedex.tark.privacy.region.PrivacyCountryRegions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PrivacyDialogs
{
	public static AlertDialog showDialog(Context context, PrivacyDialogBuilder dialogBuilder) {
		AlertDialog result = null;
		if (dialogBuilder == null) {
			return result;
		}
		result = dialogBuilder.create();
		if (result != null) {
			// The boolean from showSafely is ignored, so onDialogShown runs and the dialog is
			// returned even if show() threw.
			showSafely(result);
			dialogBuilder.onDialogShown();
		}
		return result;
	}

	public static AlertDialog showDialogInService(InputMethodService context, PrivacyDialogBuilder dialogBuilder) {
		AlertDialog result = null;
		if (dialogBuilder == null || context == null) {
			return result;
		}
		result = dialogBuilder.create();
		if (result != null) {
			// A dialog shown from an input method needs the service's window token, which
			// attachAndShow sets before showing.
			attachAndShow(context, result);
			dialogBuilder.onDialogShown();
		}
		return result;
	}


	public static AlertDialog showRegionsDialog(Context context, RegionSelectListener selectListener) {
		// "GUIDE" becomes the dialog's builder id, which its usage records report as the source.
		final RegionsExpandableDialog regionsDialog = new RegionsExpandableDialog(context, "GUIDE");
		PrivacyCountryRegions[] regionGroups = PrivacyCountryRegions.getPrivacyCountryRegions(context);
		final RegionExpandableAdapter regionsAdapter = new RegionExpandableAdapter(context, regionGroups);
		// The adapter and listener are installed before create(), so the list has its data and
		// click handlers when the dialog first shows.
		regionsDialog.setRegionsAdapter(regionsAdapter);
		regionsDialog.setSelectListener(selectListener);

		AlertDialog result = regionsDialog.create();
		if (result != null) {
			showSafely(result);
			regionsDialog.onDialogShown();
		}
		return result;
	}


	private static boolean showSafely(Dialog dialog) {
		boolean result = false;
		try {
			// Touches outside the window no longer cancel the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			result = true;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}


	// Attaches the dialog to the input method window before showing it
	private static boolean attachAndShow(InputMethodService service, Dialog dialog) {
		boolean result;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The token comes from the input method's own decor view; together with
		// TYPE_APPLICATION_ATTACHED_DIALOG it attaches the dialog window to the keyboard window.
		lp.token = service.getWindow().getWindow().getDecorView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// Plain assignment leaves FLAG_ALT_FOCUSABLE_IM as the only window flag.
		lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		if (lp.token == null) {
			// A missing token is only reported as a stack trace; showing still goes ahead, and any
			// failure it causes is caught in showSafely.
			ThrowableExtension.printStackTrace(new Exception());
		}
		result = showSafely(dialog);
		return result;
	}

}
