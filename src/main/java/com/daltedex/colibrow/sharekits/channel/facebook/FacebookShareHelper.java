/*
 * Wraps three Facebook SDK flows behind ResultListener callbacks: the share dialog, login and the
 * app-invite dialog. Each flow registers a ListenerCallback on the caller's CallbackManager. The
 * host activity must therefore forward its activity results to that manager, or no outcome
 * arrives. createShareDialog returns the dialog without showing it, and buildShareContent builds
 * the link post to show in it.
 */
package com.daltedex.colibrow.sharekits.channel.facebook;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.colibrow.sharekits.pattern.ResultListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * The Facebook SDK calls of ShareActivity. Outcomes reach the ResultListener as ShareActivity
 * reads them: success to onSuccess, a cancel to onStart, an error to onError.
 */
public class FacebookShareHelper {

    /**
     * The callback is registered before the dialog is returned, so the caller only has to call
     * show with the content.
     */
    public ShareDialog createShareDialog(Activity activity, CallbackManager callbackManager, ResultListener<Sharer.Result> listener) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new ListenerCallback<>(listener));
        return dialog;
    }

    /** A link post; an empty hashtag adds none. */
    public ShareContent buildShareContent(Activity activity, String url, String hashTag) {
        // The url is turned into the post's content URL through Uri.parse.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url));
        if (!TextUtils.isEmpty(hashTag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
        }
        return builder.build();
    }

    public void login(Activity activity, CallbackManager callbackManager, ResultListener<LoginResult> listener) {
        // The callback is registered before login starts, so the login result can reach this
        // listener through the given CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new ListenerCallback<>(listener));
        // Asks for read permissions only: the public profile and the friend list.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    /** Invites friends to the app; where the invite dialog can't show, it is an error. */
    public void invite(Activity activity, CallbackManager callbackManager, FacebookInviteParam param, ResultListener<AppInviteDialog.Result> listener) {
        // canShow is checked before anything is built. On failure the listener gets code 0, the
        // same code the SDK error path uses, and no dialog is created.
        if (!AppInviteDialog.canShow()) {
            listener.onError(0, new FacebookException("App invites can't be shown"));
            return;
        }
        AppInviteDialog dialog = new AppInviteDialog(activity);
        dialog.registerCallback(callbackManager, new ListenerCallback<>(listener));
        dialog.show(new AppInviteContent.Builder()
                .setApplinkUrl(param.getAppLinkUrl())
                .setPreviewImageUrl(param.getPreviewImageUrl())
                .build());
    }

    /**
     * Adapts a FacebookCallback to a ResultListener. The error code is always 0, so listeners can
     * tell failures apart only by the exception.
     */
    private static class ListenerCallback<R> implements FacebookCallback<R> {
        private final ResultListener<R> listener;

        ListenerCallback(ResultListener<R> listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(R result) {
            listener.onSuccess(result);
        }

        @Override
        public void onCancel() {
            // ResultListener has no cancel callback, so a listener sees a cancel only as onStart.
            listener.onStart();
        }

        @Override
        public void onError(FacebookException error) {
            listener.onError(0, error);
        }
    }
}
