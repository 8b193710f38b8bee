/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   which camera is used. */
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
