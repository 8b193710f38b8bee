/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   HDR setting. */
package com.otaliastudios.cameraview;

public enum Hdr {
    OFF
}
