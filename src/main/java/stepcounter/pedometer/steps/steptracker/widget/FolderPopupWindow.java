/*
 * Shows the folder list in a focusable popup that is full width and as tall as its rows.
 * setFolderNames puts an empty row 0 ahead of the names. The click callback reads position 0 as
 * the whole gallery and any other row as the string passed to onSelected, so the row order and the
 * listener's meaning depend on each other.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.FolderAdapter;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemClickCallback;

/**
 * The gallery's folders under the folder name: the whole gallery first, then each folder.
 */
public class FolderPopupWindow extends PopupWindow {

    public interface FolderSelectListener {
        void onAllSelected();

        void onSelected(String folderPath);
    }

    private final FolderAdapter adapter;
    /**
     * The listener is read at click time, so one set after the list is filled still gets taps.
     */
    private FolderSelectListener listener;

    public FolderPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_folder_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background set here, together with setOutsideTouchable, lets a touch outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.profile_page_bg)));
        setOutsideTouchable(true);
        RecyclerView list = getContentView().findViewById(R.id.rv_folders);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FolderAdapter(context);
        adapter.setItemClickListener(new ItemClickCallback<Object>() {
            @Override
            public void onItemClick(Object folder, int position) {
                // The popup closes on every tap, even when no listener is set.
                dismiss();
                if (listener == null) {
                    return;
                }
                if (position == 0) {
                    listener.onAllSelected();
                } else {
                    // Rows past 0 hold the strings from setFolderNames, so the cast holds; the
                    // string is handed on unchanged as folderPath.
                    listener.onSelected((String) folder);
                }
            }
        });
        list.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void setFolderNames(List<String> folderNames) {
        // Row 0 stands for the whole gallery.
        List<Object> rows = new ArrayList<>();
        // The adapter receives null as the item for this row.
        rows.add(null);
        // A null list shows only the whole-gallery row.
        if (folderNames != null) {
            rows.addAll(folderNames);
        }
        adapter.setData(rows);
    }

    public void setFolderSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }
}
