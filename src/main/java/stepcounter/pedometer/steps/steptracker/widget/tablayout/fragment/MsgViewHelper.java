/*
 * Sizes and fills a MsgView badge from a count, or sets it to a fixed square size. Both methods
 * cast the layout params to RelativeLayout.LayoutParams, so the badge must sit inside a
 * RelativeLayout.
 */
package stepcounter.pedometer.steps.steptracker.widget.tablayout.fragment;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import stepcounter.pedometer.steps.steptracker.widget.tablayout.widget.MsgView;

public class MsgViewHelper {

    @SuppressLint("SetTextI18n")
    public static void setTipCount(MsgView msgView, int count) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        
        // A zero or negative count becomes a 5dp dot with no stroke or text, e.g. 15px wide at
        // density 3.
        if (count <= 0) {
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            lp.height = (int) (18 * dm.density);
            // A single digit gets an 18dp square. Two digits wrap their text with 6dp side
            // padding, and 100 or more shows the fixed text 99+.
            if (count > 0 && count < 10) {
                lp.width = (int) (18 * dm.density);
                msgView.setText(count + "");
                
            } else if (count > 9 && count < 100) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(count + "");
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }
    
    public static void setTipSize(MsgView msgView, int dp) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // The value goes into width and height unscaled, with no density conversion.
        lp.width = dp;
        lp.height = dp;
        msgView.setLayoutParams(lp);
    }
}
