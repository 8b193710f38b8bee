/*
 * Lets a screen share one image, whose path a subclass stores in filePath, to Facebook, Twitter,
 * Instagram or any other app through the share kit's launcher. A tap on a share button goes to an
 * overridable hook, which by default calls the matching share method, so a subclass can draw or
 * refresh the image in the hook before passing on. Every share method reads filePath at tap time
 * and does nothing while it is empty, so the image must be saved and the path set before the tap.
 * Facebook is handed the plain path, and the other channels get a content URI built through
 * FileProvider.
 */
package stepcounter.pedometer.steps.steptracker.share;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.colibrow.sharekits.ShareLauncher;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import java.io.File;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.BaseActivity;

/**
 * A screen that shares an image of its card through the share kit. The four buttons
 * (shareFacebook, shareTwitter, shareInstagram, shareOthers) share the image at filePath, which
 * each subclass draws before calling the handler of this class.
 * The Java screens override getLayoutId/getToolbarType and the handlers onShareFacebook,
 * onShareTwitter, onShareInstagram and shareToOthers; the
 * Kotlin ones getLayoutResource/curToolbarType and shareFacebook, shareTwitter, shareInstagram,
 * shareOther. The first set calls the second.
 */
public abstract class AbstractShareActivity extends BaseActivity {

    /**
     * Stays empty until a subclass stores the drawn image's path; every share method checks for
     * this empty value and skips the share.
     */
    protected String filePath = "";

    protected ImageView shareFacebook;
    protected ImageView shareTwitter;
    protected View shareInstagram;
    protected View shareOthers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups below run after super.onCreate, so the layout has to be set by then. An id
        // missing from it leaves its field null, and the listener call in bindShareButtons then
        // throws.
        super.onCreate(savedInstanceState);
        shareFacebook = findViewById(R.id.shareFacebook);
        shareTwitter = findViewById(R.id.shareTwitter);
        shareInstagram = findViewById(R.id.shareInstagram);
        shareOthers = findViewById(R.id.shareOthers);
        bindShareButtons();
    }

    /** Wires the share buttons (the fields, which a subclass may set again) to the handlers. */
    protected void bindShareButtons() {
        // Each lambda calls the hook, not the share method, so a subclass's override of the hook
        // takes effect for taps.
        shareFacebook.setOnClickListener(v -> onShareFacebook());
        shareTwitter.setOnClickListener(v -> onShareTwitter());
        shareInstagram.setOnClickListener(v -> onShareInstagram());
        shareOthers.setOnClickListener(v -> shareToOthers());
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResource();
    }

    /** The layout; a subclass overrides this or getLayoutId. */
    protected int getLayoutResource() {
        // 0 is not a valid layout id, so a subclass that overrides neither method has no layout.
        return 0;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return curToolbarType();
    }

    protected SmToolbarType curToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    protected void onShareFacebook() {
        shareFacebook();
    }

    protected void onShareTwitter() {
        shareTwitter();
    }

    protected void onShareInstagram() {
        shareInstagram();
    }

    protected void shareToOthers() {
        shareOther();
    }

    /** Facebook gets the file itself (the kit uploads it) and the install's token. */
    protected void shareFacebook() {
        if (!TextUtils.isEmpty(filePath)) {
            FacebookParam param = new FacebookParam();
            param.setFilePath(filePath);
            param.setValidToken(ActivateGate.getToken(this));
            ShareLauncher.getInstance().shareToFacebook(this, param);
        }
    }

    protected void shareTwitter() {
        Uri uri = getShareUri();
        if (uri != null) {
            TwitterParam param = new TwitterParam();
            param.setFileUri(uri.toString());
            ShareLauncher.getInstance().shareToTwitter(this, param);
        }
    }

    protected void shareInstagram() {
        Uri uri = getShareUri();
        if (uri != null) {
            ShareLauncher.getInstance().shareToInstagram(this, new InstagramParam(uri.toString()));
        }
    }

    protected void shareOther() {
        Uri uri = getShareUri();
        if (uri != null) {
            ShareLauncher.getInstance().shareToOthers(this, new OtherParam("", uri.toString(), ""));
        }
    }

    /** The image as a content URI the other apps may read; null when nothing was drawn. */
    private Uri getShareUri() {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // declared for that authority, so filePath must point inside them.
        return FileProvider.getUriForFile(this, getString(R.string.step_share_authority), new File(filePath));
    }
}
