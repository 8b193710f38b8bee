/* Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by any Maven registry): a View
   that shows nothing. There is no camera here: capturePicture delivers no picture to the listeners,
   and settings other than flash and facing (which are read back) are accepted and ignored. */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean started;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    /** No camera here: nothing is captured and no listener is called. */
    public void capturePicture() {
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setSessionType(SessionType sessionType) {
    }

    public void setGrid(Grid grid) {
    }

    public void setCropOutput(boolean cropOutput) {
    }

    public void setJpegQuality(int jpegQuality) {
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
    }

    public void setHdr(Hdr hdr) {
    }

    public void setAudio(Audio audio) {
    }

    public void setPlaySounds(boolean playSounds) {
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
    }
}
