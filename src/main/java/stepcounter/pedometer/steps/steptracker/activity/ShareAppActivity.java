/*
 * Share screen that invites others to the app through Facebook, Twitter, Instagram or a plain-text
 * share. onCreate wires the buttons, then builds shareUrl from the share config, a resource
 * pattern and the user id, adds the EzalterClient parameters, and starts an async request for a
 * short URL. Twitter and plain-text sharing use shortUrl once it has arrived and otherwise the
 * long URL; Facebook always uses the long URL. Twitter and Instagram first save captureView to a
 * file and share it through FileProvider, and do nothing when saving returns an empty path.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.daltedex.ShareAppConfig;
import com.daltedex.colibrow.sharekits.ShareLauncher;
import com.daltedex.ezalter.EzalterClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import stepcounter.pedometer.steps.steptracker.BaseApplication;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ShortUrlBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.utils.ShareUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;

public class ShareAppActivity extends BaseActivity {
    protected ImageView facebookButton;
    protected ImageView twitterButton;
    protected ImageView instagramButton;
    protected ImageView otherButton;
    private ImageView closeButton;
    private ImageView captureView;
    //分享的图片路径 ；twitter分享要求图片文件；
    protected String imagePath = "";
    private String shareUrl = "";
    /**
     * Stays empty until shortening succeeds; shares made before then fall back to shareUrl.
     */
    private String shortUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.usage().record("Share_App_PV", EventNames.getEventVersion());

        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        instagramButton = findViewById(R.id.shareInstagram);
        otherButton = findViewById(R.id.shareOthers);

        closeButton = findViewById(R.id.iv_share_app_close);
        captureView = findViewById(R.id.iv_share_capture);

        facebookButton.setOnClickListener(v -> onShareFacebook());
        twitterButton.setOnClickListener(v -> onShareTwitter());
        instagramButton.setOnClickListener(v -> onShareInstagram());
        otherButton.setOnClickListener(v -> shareToOthers());
        closeButton.setOnClickListener(v -> {
            bbase.usage().record("Share_App_Close_Click", EventNames.getEventVersion());
            finish();
        });

        initShareUrl();
    }

    private void initShareUrl() {
        String uid = UserManager.getInstance().getUserId();
        int appID = ShareAppConfig.getAppId(this);
        String shareLocal = ShareAppConfig.getShareLocal(this, appID);
        String smallId = ShareAppConfig.getSmallId(this, appID);
        String serverSuffix = getResources().getString(R.string.default_server_local);
        // The server address is smallId followed directly by the resource suffix, with no
        // separator added.
        String serverUrl = smallId + serverSuffix;
        // The resource pattern is filled with the share locale first and the user id second.
        shareUrl = serverUrl + String.format(getResources()
            .getString(R.string.share_img_url_suffix), shareLocal, uid);
        Uri.Builder builder = Uri.parse(shareUrl).buildUpon();
        shareUrl = EzalterClient.getInstance().appendParams(builder).toString();
        requestShortUrl();
    }

    private void requestShortUrl() {
        // Failure is ignored, so shortUrl stays empty and every share keeps using the long URL.
        HttpApiFactory.getUserHttpDao().shortenUrl(shareUrl, new HttpResultCallback<ShortUrlBean>() {
            @Override
            public void onSuccess(ShortUrlBean shortUrlBean) {
                if (shortUrlBean != null) {
                    ShareAppActivity.this.shortUrl = shortUrlBean.getShort_url();
                }
            }
            @Override
            public void onFailure(HttpFailedException ex) {
            }
        });
    }
    

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    /**
     * Facebook share handler, wired to the Facebook button.
     */
    protected void onShareFacebook() {
        bbase.usage().record("Share_App_Fb_Click", EventNames.getEventVersion());

        String title = getResources().getString(R.string.share_default_title);
        String description = getResources().getString(R.string.share_app_sdk_content);
        // Title and description are added after the share URL as "&title=" and "&description="
        // segments.
        String param = shareUrl + "&title=" + title + "&description=" + description;
        String hashTag = getResources().getString(R.string.default_hashtag);
        FacebookParam facebookParam = new FacebookParam();
        facebookParam.setHashTag(hashTag);
        facebookParam.setLinkUrl(param);
        ShareLauncher.getInstance().shareLinkToFacebook(this, facebookParam);
    }

    protected void onShareTwitter() {
        bbase.usage().record("Share_App_Twitter_Click", EventNames.getEventVersion());

        imagePath = ShareUtils.saveViewToFile(captureView);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // The authority comes from a string resource and has to match a FileProvider declared
            // for the app.
            Uri uri = FileProvider.getUriForFile(this,
                    getResources().getString(R.string.step_share_authority),
                    file);
            TwitterParam twitterParam = new TwitterParam();
            twitterParam.setFileUri(uri.toString());
            String linkUrl = shareUrl;
            if (!TextUtils.isEmpty(shortUrl)) {
                linkUrl = shortUrl;
            }
            // If the link is malformed the error is printed and the tweet is still launched, with
            // an image but no link.
            URL url = null;
            try {
                url = new URL(linkUrl);
                twitterParam.setLinkUrl(url);
            } catch (MalformedURLException e) {
                ThrowableExtension.printStackTrace(e);
            }
            ShareLauncher.getInstance().shareToTwitter(this, twitterParam);
        }
    }

    protected void onShareInstagram() {
        bbase.usage().record("Share_App_Ins_Click", EventNames.getEventVersion());

        imagePath = ShareUtils.saveViewToFile(captureView);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            Uri uri = FileProvider.getUriForFile(this,
                    getResources().getString(R.string.step_share_authority),
                    file);
            // Only the image URI is passed; no link is shared to Instagram.
            InstagramParam instagramParam = new InstagramParam(uri.toString());
            ShareLauncher.getInstance().shareToInstagram(this, instagramParam);
        }
    }

    protected void shareToOthers() {
        bbase.usage().record("Share_App_Other_Click", EventNames.getEventVersion());

        String title =  getResources().getString(R.string.share_via_7_fit);
        String linkUrl = shareUrl;
        if (!TextUtils.isEmpty(shortUrl)) {
            linkUrl = shortUrl;
        }
        // The link is appended directly to the content text, with no separator added.
        String content = getResources().getString(R.string.share_app_content) + linkUrl;
        ShareUtils.shareText(content, title);
    }
}
