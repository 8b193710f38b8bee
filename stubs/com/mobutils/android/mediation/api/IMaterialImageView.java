/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): an image view for material images. */
package com.mobutils.android.mediation.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IMaterialImageView {
    void setCorners(float radius);

    void setCorners(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom);

    void setImageBitmapChangeListener(ImageBitmapChangeListener imageBitmapChangeListener);

    void stopLoading();

    Bitmap getImageBitmap();

    ImageView getView();
}
