/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   audio recording setting. */
package com.otaliastudios.cameraview;

public enum Audio {
    OFF
}
