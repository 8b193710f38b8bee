/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry):
   camera callbacks; the stand-in CameraView never calls them, as there is no camera here. */
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }
}
