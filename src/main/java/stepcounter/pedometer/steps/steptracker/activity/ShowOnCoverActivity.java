/*
 * Shows a promotion page in the inherited web view and sets up a title bar whose left image closes
 * the screen. The promotion comes from the DataManager singleton when the screen is created, and
 * its URL is loaded only if a promotion exists.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.webview.BaseSingleWebView;
import stepcounter.pedometer.steps.steptracker.data.DataManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.PromitionBean;

public class ShowOnCoverActivity extends BaseSingleWebView {

    private PromitionBean promotion;

    private View titleBar2;
    private ImageView leftImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_on_cover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate; a promotion that changes later is not picked up while the screen
        // is open.
        promotion = DataManager.getInstance().getPromotion();

        titleBar2 = findViewById(R.id.title_bar);
        leftImage = findViewById(R.id.title_left_image);

        regScrollTitleBar(titleBar2);
        leftImage.setOnClickListener((v) -> ShowOnCoverActivity.this.finish());

        // When no promotion is available, the web view is left empty instead of loading a null
        // URL.
        if (promotion != null) {
            webView.loadUrl(promotion.getPromotionURL());
        }

        bbase.usage().a("Encourage_Activity_PV");
    }
}
