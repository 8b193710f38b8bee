/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   a touch gesture on the preview. */
package com.otaliastudios.cameraview;

public enum Gesture {
    TAP
}
