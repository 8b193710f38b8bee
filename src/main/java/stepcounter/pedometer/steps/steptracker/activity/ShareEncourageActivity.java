/*
 * Runs a share screen with four channel buttons. Each button captures captureLayout into an image
 * file and starts ShareActivity with a channel number and a channel-specific parameter object.
 * Facebook receives the raw file path, a token from ActivateGate, and the title and description
 * when they are non-empty. Twitter, Instagram and the generic channel instead receive a content
 * URI built by FileProvider from the step_share_authority string. When the capture yields an empty
 * path, no share is started.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.colibrow.sharekits.ShareActivity;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import java.io.File;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.ShareUtils;

/**
 * Share screen with four channel buttons; each captures the layout to an image and hands it to
 * ShareActivity.
 */
public class ShareEncourageActivity extends BaseActivity {

    protected ImageView facebookButton;
    protected ImageView twitterButton;
    protected ImageView instagramButton;
    protected ImageView othersButton;
    private ImageView closeButton;

    private RelativeLayout captureLayout;

    /**
     * Overwritten by every share action with the latest capture, so it only holds the path of the
     * most recent attempt.
     */
    protected String shareFilePath = "";
    /**
     * Title and description start empty, and shareFacebook leaves them off the parameters unless a
     * non-empty value has been set.
     */
    protected String shareTitle = "";
    protected String shareDescription = "";


    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_encourage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        instagramButton = findViewById(R.id.shareInstagram);
        othersButton = findViewById(R.id.shareOthers);

        // Listeners are attached before captureLayout is looked up; this works because the share
        // methods only read captureLayout when a button is clicked, after onCreate has finished.
        setShareListeners();
        captureLayout = findViewById(R.id.rl_share_capture);
        closeButton = findViewById(R.id.iv_share_en_close);

        closeButton.setOnClickListener(v -> finish());
    }

    /**
     * Attaches the channel click listeners: Facebook, Twitter, Instagram, then others.
     */
    protected void setShareListeners() {
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFacebook();
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTwitter();
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInstagram();
            }
        });

        othersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOthers();
            }
        });
    }

    protected void shareFacebook() {
        shareFilePath = ShareUtils.captureView(captureLayout);
        // An empty path means the capture produced no file, and the method returns without
        // starting any share.
        if (!TextUtils.isEmpty(shareFilePath)) {
            FacebookParam facebookParam = new FacebookParam();
            facebookParam.setFilePath(shareFilePath);
            // Only the Facebook parameters carry this token; the other three channels do not
            // receive one.
            facebookParam.setValidToken(ActivateGate.getToken(this));
            if (!TextUtils.isEmpty(shareTitle)) {
                facebookParam.setTitle(shareTitle);
            }
            if (!TextUtils.isEmpty(shareDescription)) {
                facebookParam.setDescription(shareDescription);
            }
            startFacebookShare(facebookParam);
        }
    }

    protected void shareTwitter() {
        shareFilePath = ShareUtils.captureView(captureLayout);
        if (!TextUtils.isEmpty(shareFilePath)) {

            File imageFile = new File(shareFilePath);
            // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside
            // the paths configured for this authority, so the capture location and the provider
            // configuration must agree.
            Uri imageUri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), imageFile);
            TwitterParam twitterParam = new TwitterParam();
            // The URI is passed as a String, which ShareActivity has to parse back on its side.
            twitterParam.setFileUri(imageUri.toString());
            startTwitterShare(twitterParam);
        }
    }

    protected void shareInstagram() {
        shareFilePath = ShareUtils.captureView(captureLayout);
        if (!TextUtils.isEmpty(shareFilePath)) {

            File imageFile = new File(shareFilePath);
            Uri imageUri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), imageFile);
            InstagramParam param = new InstagramParam(imageUri.toString());
            startInstagramShare(param);
        }
    }

    protected void shareOthers() {
        shareFilePath = ShareUtils.captureView(captureLayout);
        if (!TextUtils.isEmpty(shareFilePath)) {
            File imageFile = new File(shareFilePath);
            Uri imageUri = FileProvider.getUriForFile(this, getResources().getString(R.string.step_share_authority), imageFile);
            // Only the middle argument is filled with the image URI; the other two are passed as
            // empty strings.
            OtherParam otherParam = new OtherParam("", imageUri.toString(), "");
            startOtherShare(otherParam);
        }

    }

    /**
     * CHANNEL_TYPE selects the channel in ShareActivity: 0 Facebook, 1 Twitter, 2
     * Instagram, 3 others, as used in these four methods.
     */
    private void startFacebookShare(FacebookParam param) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE", 0);
        intent.putExtra("CHANNEL_PARAMS", param);
        startActivity(intent);
    }

    private void startTwitterShare(TwitterParam param) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE", 1);
        intent.putExtra("CHANNEL_PARAMS", param);
        startActivity(intent);
    }

    private void startInstagramShare(InstagramParam param) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE", 2);
        intent.putExtra("CHANNEL_PARAMS", param);
        startActivity(intent);
    }

    /**
     * Unlike the other three launchers this one is public, so code outside this class can start
     * the generic channel with its own parameters.
     */
    public void startOtherShare(OtherParam param) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE", 3);
        intent.putExtra("CHANNEL_PARAMS", param);
        startActivity(intent);
    }
}
