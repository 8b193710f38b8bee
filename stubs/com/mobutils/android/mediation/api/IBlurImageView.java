/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a blurred image view. */
package com.mobutils.android.mediation.api;

import android.graphics.Bitmap;
import android.view.View;

public interface IBlurImageView {
    void setBlurImage(Bitmap bitmap);

    void recycleBitmap();

    View getView();
}
