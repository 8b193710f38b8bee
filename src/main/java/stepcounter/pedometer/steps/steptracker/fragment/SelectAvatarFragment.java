/*
 * Lets the user pick a gallery picture and crop it into an avatar. A loader started in onCreate
 * delivers a multimap from folder keys to picture records. swapData stores it, builds a sorted
 * folder list and shows every picture, and a folder popup can narrow the grid to one key. Tapping
 * a grid item loads that record's path into a square preview with a crop rectangle over it. The
 * confirm button crops the preview and hands the bitmap to the SelectAvatarListener. swapData
 * needs the views that onViewCreated sets up.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.PhotoGridAdapter;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemClickCallback;
import stepcounter.pedometer.steps.steptracker.utils.LocalImageAsyncLoader;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.utils.StepRecord;
import stepcounter.pedometer.steps.steptracker.utils.IconItem;
import stepcounter.pedometer.steps.steptracker.utils.BitmapUtils;
import stepcounter.pedometer.steps.steptracker.utils.ListMultimap;
import stepcounter.pedometer.steps.steptracker.utils.FileUtils;
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;
import stepcounter.pedometer.steps.steptracker.widget.AvatarPickerImageView;
import stepcounter.pedometer.steps.steptracker.widget.AvatarRectView;
import stepcounter.pedometer.steps.steptracker.widget.SMScrollInnerRecyclerView;
import stepcounter.pedometer.steps.steptracker.widget.ScrollLayout;
import stepcounter.pedometer.steps.steptracker.widget.FolderPopupWindow;

public class SelectAvatarFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {

    private static final String TAG = "SelectLibPictureFragment ";
    /**
     * Marker kept in currentFolder while every picture is shown, so selectAllFolder can tell that
     * state apart from any single folder key.
     */
    private static final String ALL_FOLDER = "_~_~_";
    private static final int LOADER_ID = 100;

    private View rootView;
    private TextView confirmView;
    private SMScrollInnerRecyclerView recyclerView;
    private PhotoGridAdapter adapter;

    private ListMultimap<String, StepRecord> dataMultimap;
    private List<String> folderNames;

    private ImageView cancelView;
    private TextView folderNameView;

    private SelectAvatarListener listener;

    private String currentFolder = "";
    private FrameLayout previewLayout;
    private AvatarPickerImageView avatarImageView;
    private String currentAvatarPath;
    private FrameLayout markViewContainer;
    private AvatarRectView cropRectView;

    private ScrollLayout scrollLayout;
    private Bitmap croppedBitmap;
    private boolean hasPendingData;

    private ScrollLayout.ScrollListener scrollListener = new ScrollLayout.ScrollListener() {
        @Override
        public void onScroll(float offset) {
            if (offset >= 0.0f) {
                float value = 255 * offset;
                // Offset 0 gives 255, which is capped to an alpha of 204. Offset 0.5 gives 255 -
                // 127 = 128, and offset 1 or more gives 0. Negative offsets leave the alpha as it
                // was.
                int intValue = 255 - (int) (value > 255 ? 255 : value < 0 ? 0 : value);
                int alpha = intValue < 204 ? intValue : 204;
                scrollLayout.getBackground().setAlpha(alpha);
            }
        }

        @Override
        public void onStatusChanged(ScrollLayout.Status status) {

        }

        @Override
        public void onScrollStateChanged(int mScrollState) {

        }
    };

    public static SelectAvatarFragment newInstance() {
        return new SelectAvatarFragment();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast: the loader built in onCreateLoader yields the folder multimap, which
        // onDataLoaded applies.
        onDataLoaded(loader, (ListMultimap<String, StepRecord>) data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        hasPendingData = false;
        // Starts loading before any view exists. Results that arrive later go through
        // onDataLoaded.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_avatar, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        confirmView = v.findViewById(R.id.tv_title_next);
        previewLayout = v.findViewById(R.id.preview_layout);
        avatarImageView = v.findViewById(R.id.super_img);
        markViewContainer = v.findViewById(R.id.markView_container);
        scrollLayout = v.findViewById(R.id.scroll_down_layout);
        confirmView.setOnClickListener(this);
        cancelView = v.findViewById(R.id.tv_title_cancel);
        cancelView.setOnClickListener(this);
        folderNameView = v.findViewById(R.id.tv_foldername);
        folderNameView.setOnClickListener(this);

        setupScrollLayout();
        // The preview is made a square as wide as the screen, and the crop rectangle view is built
        // with that same width.
        final int width = DensityUtils.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        previewLayout.setLayoutParams(layoutParams);
        cropRectView = new AvatarRectView(getActivity(), width);
        // Index 1 places the crop rectangle directly above the container's first child.
        markViewContainer.addView(cropRectView, 1, layoutParams);

        recyclerView = v.findViewById(R.id.album_pic_view);
        // Four vertical columns of thumbnails.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager
                .VERTICAL));
        recyclerView.setOnCustomScrollStateChangeListener(
                new SMScrollInnerRecyclerView.ScrollStateListener() {
                    @Override
                    public void onScrollStateChanged(int scrollState) {
                        // State 0 is RecyclerView's idle state. Once scrolling stops, the visible
                        // range x..y is rebound inclusively (x = 8 and y = 27 refresh 20 items),
                        // so those items re-check the placeholder condition below.
                        if (scrollState == 0) {
                            Point range = recyclerView.getVisibleItemRange();
                            bbase.logE("onScrollStop: " + range.x + " , " + range.y);
                            adapter.notifyItemRangeChanged(range.x, range.y - range.x + 1);
                        }
                    }
                });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(
                false);
        adapter = new PhotoGridAdapter(getActivity());
        adapter.setItemClickListener(new ItemClickCallback<StepRecord>() {
            @Override
            public void onItemClick(StepRecord data, int position) {
                // The record's getDate() value is used as the image path, and the scroll layout is
                // then set open, as setupScrollLayout also does.
                loadAvatar(data.getDate());
                scrollLayout.setToOpen();
            }
        });
        adapter.setPlaceholderCondition(new PhotoGridAdapter.PlaceholderCondition() {
            @Override
            public boolean shouldShowPlaceholder() {
                // True only while the grid is not scrolling.
                return !recyclerView.isScrolling();
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R
                .layout.layout_albumview_footview, null);
        // The footer spans the screen width and is 45 dp tall.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.getScreenWidth(getActivity()),
                MiscUtils
                        .dpToPx(getActivity(), 45)));
        adapter.setFooterView(footerView);

        if (hasPendingData) {
            swapData(dataMultimap);
            hideLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public Loader<ListMultimap<String, StepRecord>> onCreateLoader(int id, Bundle args) {
        bbase.logE(TAG + "onCreateLoader: ");
        // Passes the application context when an activity is attached, so the loader is not handed
        // the activity. Otherwise it falls back to getContext().
        return getActivity() != null ? new LocalImageAsyncLoader(getActivity()
                .getApplicationContext()) : new LocalImageAsyncLoader(getContext());
    }

    public void onDataLoaded(Loader<ListMultimap<String, StepRecord>> loader, ListMultimap<String,
            StepRecord>
            data) {
        bbase.logE(TAG + "onLoadFinished: ");
        // swapData writes to folderNameView and the adapter, so data is applied only once the view
        // has been set up.
        if (isViewReady()) {
            swapData(data);
            hideLoading();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        bbase.logE(TAG + "onLoaderReset: ");
        // Drops the old data: the multimap is emptied, the grid gets a null list, and the folder
        // and avatar selection are reset.
        if (dataMultimap != null) {
            dataMultimap.clear();
        }
        adapter.setPictures(null, true);
        folderNames = null;
        currentFolder = "";
        currentAvatarPath = "";
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == confirmView) {
            try {
                // Crops the preview to a 480-pixel result. A thrown exception is only logged.
                croppedBitmap = BitmapUtils.cropAvatarBitmap(480, avatarImageView, cropRectView);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // No callback is made when cropping yields no bitmap.
            if (croppedBitmap == null) {
                return;
            }
            if (listener != null) {
                IconItem iconItem = new IconItem();
                iconItem.bitmap = this.croppedBitmap;
                // count is 0 here, while the camera screen stores its rotation in the same field.
                iconItem.count = 0;
                listener.onAvatarSelected(iconItem);
                // The field is cleared once the listener has the bitmap, so this fragment keeps no
                // reference to it.
                this.croppedBitmap = null;
            }
        } else if (v == folderNameView) {
            // A new popup is built on each tap and given the current sorted folder list. Its
            // choices go to selectAllFolder or selectFolder.
            FolderPopupWindow window = new FolderPopupWindow(getActivity());
            window.setFolderNames(folderNames);
            window.setFolderSelectListener(new FolderPopupWindow.FolderSelectListener() {
                @Override
                public void onAllSelected() {
                    selectAllFolder();
                }

                @Override
                public void onSelected(String folderName) {
                    selectFolder(folderName);
                }
            });
            window.showAsDropDown(folderNameView);
        }
    }

    private void swapData(ListMultimap<String, StepRecord> data) {
        bbase.logE(TAG + "swapData");
        // The old multimap is cleared only when a different instance arrives, so delivering the
        // same object again does not empty the data about to be shown.
        if (dataMultimap != null && data != dataMultimap) {
            dataMultimap.clear();
        }
        dataMultimap = data;
        List<String> folders = new ArrayList<>();
        if (data != null) {
            folders.addAll(data.keys());
        }
        // Natural String order; for example "/DCIM/Camera" sorts before "/Pictures".
        Collections.sort(folders, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        if (folderNames != null) {
            folderNames.clear();
        }
        folderNames = folders;
        // Resets the current folder first, so a reload while showing "all" still refreshes the
        // grid.
        currentFolder = "";
        selectAllFolder();
    }

    /**
     * Does nothing if all pictures are already shown. Otherwise it sets the label, fills the grid
     * with every value of the multimap and previews the first one.
     */
    private void selectAllFolder() {
        if (currentFolder == null || !currentFolder.equals(ALL_FOLDER)) {
            currentFolder = ALL_FOLDER;
            folderNameView.setText(getString(R.string.tab_gallery));
            adapter.setPictures(dataMultimap == null ? null : dataMultimap.values(), true);
            showFirstAvatar();
        }
    }

    /**
     * The label shows FileUtils.getFileName of the key, while currentFolder keeps the full key.
     * Picking the folder already shown does nothing.
     */
    private void selectFolder(String folderName) {
        if (currentFolder == null || !currentFolder.equals(folderName)) {
            currentFolder = folderName;
            folderNameView.setText(FileUtils.getFileName(folderName));
            adapter.setPictures(dataMultimap == null ? null : dataMultimap.getValues(folderName),
                    true);
            showFirstAvatar();
        }
    }

    /**
     * Previews the first picture the adapter now holds. A null or empty list passes an empty path
     * instead.
     */
    private void showFirstAvatar() {
        List<StepRecord> pictures = adapter.getPictures();
        loadAvatar(pictures == null || pictures.isEmpty() ? "" : pictures.get(0).getDate());
    }

    /**
     * Records the path and has Glide decode it as a bitmap into the preview view. Glide loads
     * asynchronously, so the preview can change after this returns.
     */
    private void loadAvatar(String path) {
        currentAvatarPath = path;
        Glide.with(getActivity())
                .load(path)
                .asBitmap()
                .into(avatarImageView);
    }

    /**
     * Receives the cancel and avatar-selected callbacks from onClick. With no listener set, those
     * taps deliver nothing.
     */
    public void setListener(SelectAvatarListener listener) {
        this.listener = listener;
    }


    /**
     * Sets the minimum and exit offsets to 115 dp. The maximum is the screen height minus the
     * square preview minus 56 dp; for example, 1920 - 1080 - 168 = 672 px at 3x density. The
     * layout starts open with a fully transparent background.
     */
    private void setupScrollLayout() {

        scrollLayout.setMinOffset(MiscUtils.dpToPx(getActivity(), 115));
        int screenHeight = DensityUtils.getScreenHeight(getActivity());
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        int maxOffset = screenHeight - screenWidth - MiscUtils.dpToPx(getActivity(), 56);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(DensityUtils.dp2px(getActivity(), 115f));
        scrollLayout.setAllowHorizontalScroll(true);
        scrollLayout.setOnScrollChangedListener(scrollListener);
        scrollLayout.setToOpen();
        scrollLayout.getBackground().setAlpha(0);
    }

    /**
     * Returns a size-by-size crop, or null for a size of 0 or less. The image view must hold a
     * BitmapDrawable, or the cast throws ClassCastException.
     */
    public Bitmap cropAvatar(int size) {
        if (size <= 0) {
            return null;
        }
        Bitmap avatarBitmap = ((BitmapDrawable) avatarImageView.getDrawable()).getBitmap();
        // number of quarter turns, rounded to the nearest one
        int rotation = (int) Math.floor((avatarImageView.getImageRotation() + Math.PI / 4)
                / (Math.PI / 2));
        // A view rotation of 1.7 rad gives floor((1.7 + 0.785) / 1.571) = 1, so the bitmap turns
        // 90 degrees. A rotation of -1.0 rad gives -1, which turns it -90 degrees.
        if (rotation != 0) {
            avatarBitmap = BitmapUtils.rotateBitmap(avatarBitmap, rotation * 90);
        }
        return BitmapUtils.cropAndScaleBitmap(avatarBitmap, cropRectView.getCropRect(), avatarImageView
                .getMatrixRect(), size);

    }

    /**
     * Callbacks for the title buttons: cancel, and the cropped avatar wrapped in an IconItem.
     */
    public interface SelectAvatarListener {

        void onCancel();

        void onAvatarSelected(IconItem iconItem);
    }
}
