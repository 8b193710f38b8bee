/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   white balance setting. */
package com.otaliastudios.cameraview;

public enum WhiteBalance {
    AUTO
}
