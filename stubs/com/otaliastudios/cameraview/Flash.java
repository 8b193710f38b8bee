/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   flash mode. */
package com.otaliastudios.cameraview;

public enum Flash {
    AUTO, OFF, ON
}
