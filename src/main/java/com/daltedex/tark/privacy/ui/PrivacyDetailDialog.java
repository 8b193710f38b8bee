/*
 * Builds the privacy detail dialog: a themed layout holding a detail message and two buttons of
 * its own, all hidden until text is given. The standard setPositiveButton and setNegativeButton
 * calls are redirected to these buttons, whose clicks record a usage event, call the supplied
 * listener with the created dialog and then dismiss it. Usage events carry the builder id so each
 * dialog's source can be told apart.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.tark.privacy.PrivacyHelper;
import com.daltedex.tark.privacy.R;

import java.util.HashMap;
import java.util.Map;

public class PrivacyDetailDialog extends PrivacyDialogBuilder {
    /**
     * These fields have no initializers because createContentView assigns them while the
     * superclass constructor runs; an initializer would run afterwards and reset them to null.
     */
    private AppCompatButton positiveButton;
    private AppCompatButton negativeButton;

    public PrivacyDetailDialog(Context context, String dialogBuilderId) {
        super(context, R.style.Theme_Privacy_Detail_Dialog, dialogBuilderId);
    }

    @Override
    protected void createContentView() {
        // Runs inside the base constructor, so it may rely only on base fields such as inflater.
        contentView = inflater.inflate(R.layout.privacy_detail_dialog_layout, null);
        messageView = (AppCompatTextView) contentView.findViewById(R.id.privacy_policy_detail_text);
        negativeButton = contentView.findViewById(R.id.privacy_detail_negative_btn);
        positiveButton = contentView.findViewById(R.id.privacy_detail_positive_btn);

        if (messageView != null) messageView.setVisibility(View.GONE);
        if (negativeButton != null) negativeButton.setVisibility(View.GONE);
        if (positiveButton != null) positiveButton.setVisibility(View.GONE);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Routes to the layout's own button instead of AlertDialog's button bar, so the base
        // builder's button is not set by this call.
        return setPositiveAction(text, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeAction(text, listener);
    }

    public PrivacyDetailDialog setPositiveAction(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (positiveButton != null) {
            // Empty or null text hides the button, but the click listener is still attached.
            if (TextUtils.isEmpty(text)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
            }
            positiveButton.setText(text);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent("BTN_OK", "clicked");
                    // dialog is the field filled by create(); the listener is optional and the
                    // dialog is dismissed either way.
                    if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dismissDialog();
                }
            });
        }
        return this;
    }

    public PrivacyDetailDialog setNegativeAction(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (negativeButton != null) {
            if (TextUtils.isEmpty(text)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }
            negativeButton.setText(text);

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("BTN_CANCEL", "clicked");
                    if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dismissDialog();
                }
            });
        }
        return this;
    }

    @Override
    public void onDialogShown() {
        trackEvent("DIALOG", "shown");
    }

    private void trackEvent(String category, String action) {
        // For category BTN_OK this builds /GDPR_DATA/PRIVACY_FEATURE_DIALOG/BTN_OK; the map
        // carries the builder id as source and the action as value.
        String code = "/GDPR_DATA/" + "PRIVACY_FEATURE" + "_DIALOG/" + category;
        Map<String,Object> value = new HashMap<String,Object>();
        value.put("source", dialogBuilderId);
        value.put("value", action);
        PrivacyHelper.getInstance(context).recordUsage("usage_gdpr", code, value);
    }
}
