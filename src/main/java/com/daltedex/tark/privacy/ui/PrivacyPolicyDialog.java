/*
 * Builds the privacy policy consent dialog on a custom layout with three parts: a title formatted
 * with the app name, a message whose user agreement and privacy policy phrases are clickable
 * links, and an agree button. Title and links are bound from the current label texts each time
 * createDialog or create runs, so the text setters must be called before then. Agree clicks record
 * acceptance through PrivacyHelper, log usage and dismiss the dialog; link clicks open the
 * matching document. Shows, clicks and cancels are logged under a /GDPR_DATA/PRIVACY_POLICY_DIALOG
 * path, with the builder id as source.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.daltedex.tark.privacy.PrivacyHelper;
import com.daltedex.tark.privacy.R;
import com.daltedex.tark.privacy.listener.PrivacyPolicyListener;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyDialog extends PrivacyDialogBuilder
{
	private AppCompatTextView agreeButton;
	private PrivacyPolicyListener acceptListener;

	private CharSequence privacyPolicyText;
	private CharSequence userAgreementText;

	public PrivacyPolicyDialog(Context context, String dialogBuilderId) {
		super(context, R.style.Theme_Privacy_Detail_Dialog, dialogBuilderId);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// setPositiveButton is redirected to the layout's own agree button instead of a standard
		// AlertDialog button, and callers get this builder back.
		return setPositiveAction(text, listener);
	}

	@Override
	protected void createContentView() {
		// The inherited titleView and messageView fields point into this layout; if findViewById
		// finds no agree button, agreeButton is null and the button setters do nothing.
		contentView = inflater.inflate(R.layout.privacy_policy_dialog_layout, null);
		titleView = (AppCompatTextView) contentView.findViewById(R.id.privacy_policy_guide_title_text);
		messageView = (AppCompatTextView) contentView.findViewById(R.id.privacy_policy_guide_summary_middle_text);
		agreeButton = contentView.findViewById(R.id.privacy_policy_guide_agree_btn);
	}

	public PrivacyPolicyDialog setPrivacyPolicyText(CharSequence text) {
		privacyPolicyText = text;
		return this;
	}

	public PrivacyPolicyDialog setUserAgreementText(CharSequence text) {
		userAgreementText = text;
		return this;
	}

	@Override
	public AlertDialog createDialog() {
		bindTitle();
		return super.createDialog();
	}

	@Override
	public AlertDialog create() {
		bindTitle();
		AlertDialog dialog = super.create();
		if (dialog != null) {
			// transparent background for the custom layout
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		return dialog;
	}

	/**
	 * Returns the title resource formatted with the app name, or null if formatting throws;
	 * bindTitle then hides the title.
	 */
	private String initView() {

		String appName = PrivacyHelper.getInstance(context).getAppName();
		String result = null;
		try {
			result = String.format(context.getString(R.string.privacy_guide_touchpal_title), appName);
		} catch (Exception ignored) {
		}

		return result;
	}


	/**
	 * A non-empty custom label wins; otherwise the default string resource is used.
	 */
	private String getUserAgreementLabel() {
		String result;
		if (!TextUtils.isEmpty(userAgreementText)) {
			result = userAgreementText.toString();
		} else {
			result = context.getString(R.string.privacy_guide_touchpal_user_agreement_text);
		}
		return result;
	}


	/**
	 * Same rule as the user agreement label: a non-empty custom text wins over the resource.
	 */
	private String getPrivacyPolicyLabel() {
		String result;
		if (!TextUtils.isEmpty(privacyPolicyText)) {
			result = privacyPolicyText.toString();
		} else {
			result = context.getString(R.string.privacy_guide_touchpal_privacy_policy_text);
		}
		return result;
	}


	/**
	 * Returns null when either label is empty or the format fails, which leaves the message view's
	 * text unchanged.
	 */
	private String buildContentMessage(String userAgreement, String privacyPolicy) {
		String result = null;
		if (!TextUtils.isEmpty(userAgreement) && !TextUtils.isEmpty(privacyPolicy)) {
			String appName = PrivacyHelper.getInstance(context).getAppName();
			try {
				result = String.format(context.getString(R.string.privacy_guide_touchpal_content_message), appName, userAgreement, privacyPolicy);
			}catch (Exception ignored) { }
		}
		return result;
	}

	private void bindTitle() {
		String titleText = initView();
		if (titleView != null) {
			if (TextUtils.isEmpty(titleText)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(titleText);
				titleView.setVisibility(View.VISIBLE);
			}
		}
		bindContentLinks();
	}

	private void bindContentLinks() {

		if (messageView == null) {
			return;
		}

		String userAgreement = getUserAgreementLabel();
		String privacyPolicy = getPrivacyPolicyLabel();
		String content = buildContentMessage(userAgreement, privacyPolicy);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(content);
		// indexOf finds the first occurrence: content "Read Terms and Policy" with userAgreement
		// "Terms" gives aStart 5 and aEnd 10. If a label also appears earlier in the text, such as
		// inside the app name, the link lands on that earlier match.
		int aStart = content.indexOf(userAgreement);
		int aEnd = aStart + userAgreement.length();
		int bStart = content.indexOf(privacyPolicy);
		int bEnd = bStart + privacyPolicy.length();
		int linkColor = context.getResources().getColor(R.color.user_privacy_policy_text_color);

		// A label missing from the formatted text gives -1 and simply gets no link.
		if (aStart >= 0) {
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// acceptListener is read at click time, so a listener set after binding still
					// receives onLinkClicked.
					if (acceptListener != null) {
						acceptListener.onLinkClicked();
					}
					logUsage("USER_AGREEMENT_LINK", "clicked");
					PrivacyHelper.getInstance(context).showUserAgreement();
				}
			}, aStart, aEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(linkColor), aStart, aEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (bStart >= 0) {
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (acceptListener != null) {
						acceptListener.onLinkClicked();
					}
					logUsage("PRIVACY_POLICY_LINK", "clicked");
					PrivacyHelper.getInstance(context).showPrivacyPolicy();
				}
			}, bStart, bEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(linkColor), bStart, bEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		messageView.setText(builder);
		// Without LinkMovementMethod the ClickableSpans would not respond to taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Empty text hides the button, but the click handler is still attached. A click records
	 * acceptance, logs the click, passes BUTTON_POSITIVE and the inherited dialog to the listener,
	 * then dismisses.
	 */
	public PrivacyPolicyDialog setPositiveAction(CharSequence text, final DialogInterface.OnClickListener listener) {
		if (agreeButton != null) {
			if (TextUtils.isEmpty(text)) {
				agreeButton.setVisibility(View.GONE);
			} else {
				agreeButton.setVisibility(View.VISIBLE);
				agreeButton.setText(text);
			}
			// This replaces any handler set by setAcceptListener; whichever of the two methods
			// runs last decides what a click does.
			agreeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivacyHelper.getInstance(context).acceptPrivacyPolicy();
					logUsage("BTN_ACCEPT", "clicked");
					if (listener != null) {
						listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dismissDialog();
				}
			});
		}
		return this;
	}


	public PrivacyPolicyDialog setAcceptListener(final PrivacyPolicyListener listener) {
		// Also used by the link spans, so this listener hears link clicks as well as accept and
		// cancel.
		acceptListener = listener;

		if (agreeButton != null) {
			agreeButton.setText(R.string.privacy_guide_accept_btn_text);
			// Overrides any handler set by setPositiveAction, and the button text is reset to the
			// default accept text.
			agreeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivacyHelper.getInstance(context).acceptPrivacyPolicy();
					logUsage("BTN_ACCEPT", "clicked");
					if (listener != null) {
						listener.onAccept();
					}
					dismissDialog();
				}
			});
		}

		// The dismiss listener runs after every dismissal, including the one an accept click
		// causes.
		setDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog) {
				// onCancel fires only if the policy is not recorded as accepted at dismissal; both
				// accept handlers call acceptPrivacyPolicy before dismissDialog.
				if (listener != null && !PrivacyHelper.getInstance(context).isPrivacyPolicyAccepted()) {
					logUsage("BTN_CANCEL", "action");
					listener.onCancel();
				}
			}
		});

		return this;
	}


	@Override
	public void onDialogShown() {
		logUsage("DIALOG", "shown");
	}

	private void logUsage(String page, String key) {
		// For example, page "BTN_ACCEPT" with key "clicked" records tab
		// "/GDPR_DATA/PRIVACY_POLICY_DIALOG/BTN_ACCEPT" with value "clicked" and the builder id as
		// source.
		String tab = "/GDPR_DATA/PRIVACY_POLICY_DIALOG/" + page;
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("source", dialogBuilderId);
		valueMap.put("value", key);
		PrivacyHelper.getInstance(context).recordUsage("usage_gdpr",
				tab,
				valueMap);
	}
}
