/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   what a gesture does. */
package com.otaliastudios.cameraview;

public enum GestureAction {
    FOCUS_WITH_MARKER
}
