/*
 * Base for the privacy dialogs: an AlertDialog.Builder that places a subclass-built content view
 * in a themed dialog and routes title, message and dismiss setup through it. Construction checks
 * the builder id, then calls createContentView and installs the result with setView, so a subclass
 * must have its views ready by the end of that hook. create() keeps the built dialog so
 * dismissDialog can close it later.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class PrivacyDialogBuilder extends AlertDialog.Builder {
    protected String dialogBuilderId;

    protected Context context;
    private int themeResId;
    protected LayoutInflater inflater;
    protected View contentView;
    protected AppCompatTextView titleView;
    protected AppCompatTextView messageView;
    protected AlertDialog dialog;

    private static Context createThemedContext(Context context, int themeResId) {
        return new ContextThemeWrapper(context, themeResId);
    }

    public PrivacyDialogBuilder(Context context, int themeResId, String dialogBuilderId) {
        super(createThemedContext(context, themeResId), themeResId);
        // The id must be non-empty; it is checked before initView so no views are built for a
        // rejected builder.
        if (TextUtils.isEmpty(dialogBuilderId)) throw new IllegalArgumentException("Param mDialogBuilderId is null");
        this.context = context;
        this.themeResId = themeResId;
        this.dialogBuilderId = dialogBuilderId;
        initView();
    }

    private void initView() {
        // A second themed wrapper is made here because the context given to the super constructor
        // is not kept; inflated views use the dialog theme.
        inflater = LayoutInflater.from(createThemedContext(context, themeResId));
        createContentView();
        setView(contentView);
    }

    public String getDialogBuilderId() {
        return dialogBuilderId;
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        return setDismissListener(listener);
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        if (dialog.getWindow() != null) {
            // Makes the dialog itself its window's callback, so key, touch and window events go to
            // the dialog.
            dialog.getWindow().setCallback(dialog);
        }
        return dialog;
    }

    public AlertDialog createDialog() {
        return create();
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = null;
        try {
            // If showing throws, the stack trace is printed and an unshown dialog is returned
            // instead; it comes from the base create(), so this class's create() steps are skipped
            // for it.
            dialog = super.show();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            dialog = super.create();
        }

        return dialog;
    }

    public PrivacyDialogBuilder setTitleText(CharSequence title) {
        if (titleView != null) {
            // Empty or null hides the title view; nothing happens when the content view supplied
            // no title view.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return setTitleText(title);
    }

    public PrivacyDialogBuilder setMessageText(CharSequence message) {
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return setMessageText(message);
    }

    public PrivacyDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public void dismissDialog() {
        // Does nothing before create() or once the dialog is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public abstract void onDialogShown();

    protected abstract void createContentView();
}
