/*
 * Lets the user position an avatar bitmap under a square overlay, then crops it with BitmapUtils
 * and writes the result to a temporary JPEG on a background thread. The host activity, when it
 * implements Callback2, receives either the saved path or a cancel from the title's left button.
 * The image comes in through the factory setters rather than the argument bundle. The overlay is
 * sized to the screen width in onViewCreated, before any save can run.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.BitmapUtils;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.utils.IconItem;
import stepcounter.pedometer.steps.steptracker.widget.AvatarPickerImageView;
import stepcounter.pedometer.steps.steptracker.widget.AvatarRectView;
import stepcounter.pedometer.steps.steptracker.widget.view.CTitleView;

public class AvatarCropFragment extends BaseFragment implements View.OnClickListener {

    private View rootView2;

    private IconItem avatarInfo;
    private FrameLayout markContainer;
    private AvatarPickerImageView pickerImage;
    private AvatarRectView rectView;
    private Callback2 callback;
    private CTitleView titleView;


    private boolean cropEnabled = false;

    /**
     * Implemented by the host activity. onCropped receives the temp file path and a flag that this
     * fragment passes as true.
     */
    public interface Callback2 {
        void onCropped(String path, boolean cfme);

        void onCropCancelled();
    }

    public static AvatarCropFragment newInstance(IconItem avatarInfo) {
        return newInstanceWithFlag(avatarInfo, true);
    }

    /**
     * The bundle stays empty; the avatar and the flag are held only in the fields set here.
     */
    public static AvatarCropFragment newInstanceWithFlag(IconItem avatarInfo, boolean cropEnabled) {
        Bundle bundle = new Bundle();

        AvatarCropFragment fragment = new AvatarCropFragment();
        fragment.setArguments(bundle);
        fragment.setAvatarInfo(avatarInfo);
        fragment.setCropEnabled(cropEnabled);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        rootView2 = inflater.inflate(R.layout.fragment_edit_avatar, null, false);
        return rootView2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen width sets both sides of the overlay container, making a square crop area.
        int length = DensityUtils.getScreenWidth(getActivity());

        titleView = view.findViewById(R.id.titleView);
        pickerImage = view.findViewById(R.id.super_img);


        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCropCancelled();
                }
            }
        });
        titleView.setTitle(getResources().getString(R.string.edit_photo));
        titleView.setRightBtnText(getResources().getString(R.string.save));
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });


        markContainer = view.findViewById(R.id.markView_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) markContainer.getLayoutParams();
        layoutParams.width = length;
        layoutParams.height = length;
        layoutParams.gravity = Gravity.CENTER;
        markContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rectView = new AvatarRectView(getActivity(), length);
        // Index 1 puts the overlay above the container's first child, which must already exist in
        // the layout or addView throws.
        markContainer.addView(rectView, 1, lp);

        // Without avatar info or a bitmap, the picker keeps whatever the layout shows.
        if (avatarInfo != null && avatarInfo.bitmap != null) {
            pickerImage.setImageBitmap(avatarInfo.bitmap);
        }
    }

    private void onSaveClicked() {
        cropAndUpload();
    }

    @Override
    public void onClick(View view) {
    }

    private void cropAndUpload() {

        // A failed crop is printed and leaves dstBmp null. The task then saves nothing and reports
        // an empty path.
        Bitmap dstBmp = null;
        try {
             dstBmp = BitmapUtils.cropAvatarBitmap(480,pickerImage, rectView);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        new AsyncTask<Bitmap, Integer, String>() {

            @Override
            protected String doInBackground(Bitmap... params) {
                Bitmap dstBmp;
                String savedPath = "";
                // Without a bitmap the path stays empty, which onSaved turns into the failure
                // toast.
                if (params != null && params.length > 0 && params[0] != null) {
                    dstBmp = params[0];
                    savedPath = BitmapUtils.saveBitmapToTempJpeg(dstBmp);
                    // The bitmap is unusable after this, so nothing may touch it once the task has
                    // run.
                    dstBmp.recycle(); // 资源回收
                }
                return savedPath;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(String path) {
                onSaved(path);
            }

            protected void onSaved(String path) {
                // Skipped entirely once the fragment has left its activity, so neither the toast
                // nor hideLoading runs then.
                if (getActivity() != null){
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(bbase.getContext(), getActivity().getResources().getString(R.string.common_loading_failed_check_network_try_later), Toast.LENGTH_SHORT).show();
                    } else {
                        callback.onCropped(path, true);
                    }
                    hideLoading();
                }
            }
        }.execute(dstBmp);
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public IconItem getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(IconItem avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callback2 leaves callback null, and cancel then does
        // nothing.
        if (context instanceof Callback2) {
            callback = (Callback2) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        callback = null;
    }

}
