/*
 * Hosts two child fragments in one container, a camera screen and an avatar-selection screen, and
 * lets two tab views switch between them. It passes their results on to the hosting context's
 * AvatarPickerListener. The picker opens on the gallery tab through initTab, which replaces
 * whatever the container holds. Later tab clicks go through switchTab, which creates each child at
 * most once and then hides and shows them, so both keep their state. The camera is paused when the
 * user leaves its tab and resumed when returning to an already-added camera fragment. Camera
 * results are reported with isFromAlbum false and selection results with true, and a cancel from
 * either child closes the picker.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.IconItem;
import stepcounter.pedometer.steps.steptracker.widget.TabBarItemView;

/**
 * 拍照和从相册选择图片fragment
 */
public class AvatarPickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 拍照Tab
     */
    private static final int TAB_CAMERA = 0;
    /**
     * 相册Tab
     */
    private static final int TAB_GALLERY = 1;

    private View rootView;
    /**
     * 拍照tab
     */
    private TabBarItemView cameraTab;
    /**
     * 相册tab
     */
    private TabBarItemView galleryTab;
    /**
     * 拍照fragment
     */
    private TakePhotoFragment cameraFragment;
    /**
     * 缺省图像fragment
     */
    private SelectAvatarFragment selectAvatarFragment;

    /**
     * Set in onAttach only when the hosting context implements the interface, and cleared in
     * onDetach, so every forwarding callback below checks it for null.
     */
    private AvatarPickerListener listener;

    /**
     * Stays -1 until initTab runs in onViewCreated; switchTab compares against it so that clicking
     * the already-selected tab does nothing.
     */
    private int currentTab = -1;

    public static AvatarPickerFragment newInstance() {
        AvatarPickerFragment fragment = new AvatarPickerFragment();
        return fragment;
    }

    /**
     * 拍照或相册选择图像监听器
     */
    public interface AvatarPickerListener {

        void onPickerClosed();

        /**
         * @param isFromAlbum 是否从相册选择
         */
        void onAvatarPicked(IconItem iconItem, boolean isFromAlbum);
    }

    /**
     * 拍照fragment更新状态监听器
     */
    private TakePhotoFragment.TakePhotoListener takePhotoListener = new TakePhotoFragment.TakePhotoListener() {
        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onPickerClosed();
            }
        }

        // A picture from the camera child is reported as not coming from the album.
        @Override
        public void onPictureReady(IconItem iconItem) {
            if (listener != null) {
                listener.onAvatarPicked(iconItem, false);
            }
        }
    };

    /**
     * 相册fragment更新状态监听器
     */
    private SelectAvatarFragment.SelectAvatarListener selectAvatarListener = new SelectAvatarFragment.SelectAvatarListener() {
        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onPickerClosed();
            }
        }

        // A selection from the avatar child is reported with isFromAlbum true, unlike the camera
        // path.
        @Override
        public void onAvatarSelected(IconItem iconItem) {
            if (listener != null) {
                listener.onAvatarPicked(iconItem, true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraTab = view.findViewById(R.id.tabbar_camera);
        cameraTab.setLabelText(getText(R.string.tab_camera).toString());
        cameraTab.setOnClickListener(this);

        galleryTab = view.findViewById(R.id.tabbar_gallery);
        galleryTab.setLabelText(getText(R.string.tab_gallery).toString());
        galleryTab.setOnClickListener(this);
        // The gallery is the starting tab, so currentTab becomes 1 and cameraFragment stays null
        // until the camera tab is first clicked.
        initTab(TAB_GALLERY);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context is checked for the interface; a parent fragment implementing it is not
        // picked up.
        if (context instanceof AvatarPickerListener) {
            listener = (AvatarPickerListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the two tab views found in onViewCreated; clicks from any
        // other view are ignored.
        if (v == cameraTab) {
            switchTab(TAB_CAMERA);
        } else if (v == galleryTab) {
            switchTab(TAB_GALLERY);
        }
    }

    /**
     * Acts only while the camera tab is current, which is when cameraFragment has been created; it
     * calls resumeCamera on it and otherwise does nothing.
     */
    public void takePhoto() {
        if (currentTab == TAB_CAMERA) {
            cameraFragment.resumeCamera();
        }
    }

    /**
     * Same guard as takePhoto, but calls pauseCamera on the camera child.
     */
    public void refreshCamera() {
        if (currentTab == TAB_CAMERA) {
            cameraFragment.pauseCamera();
        }
    }

    /**
     * Builds a new child fragment for the position, wires its listener and replaces the
     * container's content; any position other than 0 is treated as the gallery.
     */
    private void initTab(int position) {
        if (position == TAB_CAMERA) {
            cameraFragment = TakePhotoFragment.newInstance();
            cameraFragment.setListener(takePhotoListener);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_frag_takepictureauto_container, cameraFragment).commit();
            cameraTab.setSelected(true);
            galleryTab.setSelected(false);
        } else {
            selectAvatarFragment = SelectAvatarFragment.newInstance();
            selectAvatarFragment.setListener(selectAvatarListener);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_frag_takepictureauto_container, selectAvatarFragment).commit();
            cameraTab.setSelected(false);
            galleryTab.setSelected(true);
        }
        currentTab = position;
    }

    /**
     * Example from the gallery start: clicking camera creates cameraFragment, hides the gallery
     * and adds the camera. Clicking gallery then hides the camera, shows the already-added gallery
     * and pauses the camera. Clicking camera again shows the existing camera and calls
     * resumeCamera.
     */
    private void switchTab(int position) {
        if (currentTab != position) {
            if (position == TAB_CAMERA) {
                if (currentTab == TAB_GALLERY) {
                    if (cameraFragment == null) {
                        cameraFragment = TakePhotoFragment.newInstance();
                        cameraFragment.setListener(takePhotoListener);
                    }

                    // Only a camera fragment that was already added and hidden gets resumeCamera
                    // here; a freshly added one is not resumed by this method.
                    if (cameraFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(selectAvatarFragment).show(cameraFragment).commit();
                        cameraFragment.resumeCamera();
                    } else {
                        getChildFragmentManager().beginTransaction().hide(selectAvatarFragment).add(R.id.fl_frag_takepictureauto_container, cameraFragment).commit();
                    }
                }
                // The selection states change even when currentTab was not the other tab, for
                // example still -1; in that case no fragment transaction runs.
                cameraTab.setSelected(true);
                galleryTab.setSelected(false);

            } else {
                if (currentTab == TAB_CAMERA) {
                    if (selectAvatarFragment == null) {
                        selectAvatarFragment = SelectAvatarFragment.newInstance();
                        selectAvatarFragment.setListener(selectAvatarListener);
                    }

                    if (selectAvatarFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(cameraFragment).show(selectAvatarFragment).commit();
                    } else {
                        getChildFragmentManager().beginTransaction().hide(cameraFragment).add(R.id.fl_frag_takepictureauto_container, selectAvatarFragment).commit();
                    }
                    // pauseCamera is called right after commit, which only schedules the
                    // transaction, so the pause happens before the camera view is actually hidden.
                    cameraFragment.pauseCamera();
                }
                cameraTab.setSelected(false);
                galleryTab.setSelected(true);
            }
            currentTab = position;
        }
    }
}
