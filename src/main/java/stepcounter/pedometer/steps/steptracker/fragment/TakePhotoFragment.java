/*
 * Shows a camera preview for taking a photo and returns the picture to a TakePhotoListener.
 * onViewCreated configures the CameraView (back camera, auto flash, JPEG quality 100,
 * tap-to-focus) and enables an orientation listener that keeps the device tilt as a quarter-turn
 * in rotation. A capture tap shows loading and sets capturing. The JPEG bytes then go to a
 * PictureTask, which decodes them off the main thread into an IconItem holding the bitmap and
 * rotation. On the main thread it clears the loading state and hands the item on. The camera
 * starts in onResume, stops in onPause and is destroyed with the view.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.otaliastudios.cameraview.Audio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.WhiteBalance;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.IconItem;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TakePhotoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TakePhotoFragment";
    private ImageView cancelView;
    private ImageView flashView;
    private ImageView switchView;
    private ImageView captureButton;
    private CameraView cameraView;
    private TakePhotoListener listener;
    private OrientationEventListener orientationListener;
    private View markView;
    private View rootView;
    private PictureTask captureTask;
    /**
     * Icons in the order AUTO, OFF, ON, which is the order setFlashMode reads them.
     */
    private static final int FLASH_ICONS[] = new
            int[]{R.drawable.ic_flash_auto, R.drawable.ic_flash_off, R.drawable.ic_flash_on};
    /**
     * Set when a capture starts and cleared only when a PictureTask finishes, so repeat taps while
     * a shot is in flight are ignored.
     */
    private boolean capturing = false;
    /**
     * Last quarter-turn reported by the orientation listener: 0, 90, 180 or 270.
     */
    private int rotation;

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_take_photo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        cancelView = v.findViewById(R.id.iv_title_cancel);
        cancelView.setOnClickListener(this);
        flashView = v.findViewById(R.id.iv_flash_toggle);
        flashView.setOnClickListener(this);
        switchView = v.findViewById(R.id.iv_switch_camera_direction);
        switchView.setOnClickListener(this);
        captureButton = v.findViewById(R.id.iv_take_photo);
        captureButton.setOnClickListener(this);
        markView = v.findViewById(R.id.markView);
        // Consumes every touch on the mark view so none reaches the views beneath it.
        markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cameraView = v.findViewById(R.id.camera_preview);
        orientationListener = new OrientationEventListener(getActivity(), SensorManager
                .SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown orientation, such as a device lying flat, resets the rotation to 0.
                if (orientation == ORIENTATION_UNKNOWN) {
                    rotation = 0;
                    return;
                }
                // Each 90-degree bucket is centred on a quarter-turn; for example, 100 gives 90
                // and 330 gives 0.
                if (orientation >= 315 || orientation < 45) {
                    //正0度
                    rotation = 0;
                } else if (orientation >= 45 && orientation < 135) {
                    //右横屏90度
                    rotation = 90;
                } else if (orientation >= 135 && orientation < 225) {
                    //倒屏幕180度
                    rotation = 180;
                } else if (orientation >= 225 && orientation < 315) {
                    //左横屏270度
                    rotation = 270;
                }
            }
        };
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // An earlier decode that is still running is cancelled, so only the newest shot
                // reaches onPostExecute. The thread pool executor lets the new task start without
                // queueing behind it.
                if (captureTask != null && !captureTask.isCancelled()) {
                    captureTask.cancel(true);
                }
                captureTask = new PictureTask(jpeg);
                captureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Camera settings are applied before the orientation listener starts. The camera itself
        // starts later, in onResume.
        configureCamera();
        orientationListener.enable();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the camera along with the view and stops the orientation callbacks.
        cameraView.destroy();
        orientationListener.disable();
    }

    /**
     * These calls do nothing before onViewCreated has run or when the camera is already in the
     * requested state.
     */
    public void resumeCamera() {
        if (cameraView != null && !cameraView.isStarted()) {
            cameraView.start();
        }
    }

    public void pauseCamera() {
        if (cameraView != null && cameraView.isStarted()) {
            cameraView.stop();
        }
    }

    private void configureCamera() {
        setFlashMode(Flash.AUTO);
        cameraView.setSessionType(SessionType.PICTURE);
        cameraView.setFacing(Facing.BACK);
        cameraView.setGrid(Grid.OFF);
        cameraView.setCropOutput(false);
        cameraView.setJpegQuality(100);
        cameraView.setWhiteBalance(WhiteBalance.AUTO);
        cameraView.setHdr(Hdr.OFF);
        cameraView.setAudio(Audio.OFF);
        cameraView.setPlaySounds(false);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER); // Tap to focus!
    }

    /**
     * Applies the mode and shows its icon. Any mode other than AUTO or OFF shows the ON icon.
     */
    private void setFlashMode(Flash flash) {
        cameraView.setFlash(flash);
        Drawable flashDrawable;
        switch (flash) {
            case AUTO:
                flashDrawable = getResources().getDrawable(FLASH_ICONS[0]);
                flashView.setImageDrawable(flashDrawable);
                break;
            case OFF:
                flashDrawable = getResources().getDrawable(FLASH_ICONS[1]);
                flashView.setImageDrawable(flashDrawable);
                break;
            default:
                flashDrawable = getResources().getDrawable(FLASH_ICONS[2]);
                flashView.setImageDrawable(flashDrawable);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == captureButton) {
            // Allows one capture at a time; the flag is cleared in onPictureDecoded.
            if (!capturing) {
                showLoading();
                capturing = true;
                cameraView.capturePicture();
            }

        } else if (v == cancelView) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == flashView) {
            // Cycles from AUTO to OFF to ON. ON, or any other mode, goes back to AUTO.
            switch (cameraView.getFlash()) {
                case AUTO:
                    setFlashMode(Flash.OFF);
                    break;
                case OFF:
                    setFlashMode(Flash.ON);
                    break;
                default:
                    setFlashMode(Flash.AUTO);
                    break;
            }
        } else if (v == switchView) {
            // Any facing other than BACK switches to BACK.
            if (cameraView.getFacing() == Facing.BACK) {
                cameraView.setFacing(Facing.FRONT);
            } else {
                cameraView.setFacing(Facing.BACK);
            }
        }
    }

    public void setListener(TakePhotoListener listener) {
        this.listener = listener;
    }

    public interface TakePhotoListener {

        void onCancel();

        void onPictureReady(IconItem photoItem);
    }

    /**
     * Decodes one captured JPEG. The bytes are released only after a successful decode.
     */
    private class PictureTask extends AsyncTask<String, Void, IconItem> {

        byte[] data;

        public PictureTask(byte[] data) {
            this.data = data;
        }

        @Override
        protected IconItem doInBackground(String... params) {
            return decodePicture(params);
        }

        @Override
        protected void onPostExecute(IconItem photoItem) {
            onPictureDecoded(photoItem);
        }

        protected IconItem decodePicture(String... params) {
            IconItem result = new IconItem();
            try {
                // Downsamples to at most 2048 by 4096 pixels. The rotation is read when decoding
                // runs, which is after the shot arrived rather than at the tap.
                result.bitmap = CameraUtils.decodeBitmap(data, 2048, 4096);
                result.count = rotation;
                data = null;
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
            return result;
        }

        /**
         * Runs on the main thread through onPostExecute. Loading and capturing are reset before
         * the cancel check, so the capture button works again.
         */
        protected void onPictureDecoded(IconItem photoItem) {
            hideLoading();
            capturing = false;
            if (!isCancelled()) {
                if (photoItem != null) {
                    if (listener != null) {
                        listener.onPictureReady(photoItem);
                    }
                }
            }
        }
    }
}
