/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   preview grid lines. */
package com.otaliastudios.cameraview;

public enum Grid {
    OFF
}
