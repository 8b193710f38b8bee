/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   picture or video session. */
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE
}
