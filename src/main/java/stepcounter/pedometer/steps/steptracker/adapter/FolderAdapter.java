/*
 * Shows folders in a list, one text label per row, built from the item_folder layout. Position 0
 * shows the gallery tab label, and every other position shows the file name taken from the path
 * string stored at that position. The RecyclerView hooks forward to the public createFolderHolder
 * and bindFolder methods, which do the work.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.FileUtils;

public class FolderAdapter extends BaseRecyclerAdapter {

    public FolderAdapter(Context context) {
        super(context);
    }

    public FolderAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast expects every holder to come from createFolderHolder; any other holder type
        // throws ClassCastException.
        bindFolder((FolderHolder) holder, position);
    }

    public FolderHolder createFolderHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_folder, parent, false);
        return new FolderHolder(view);
    }

    public void bindFolder(FolderHolder holder, int position) {
        // Runs the base class binding first, before the label is set.
        super.onBindViewHolder(holder, position);
        // the first entry is the whole gallery, the rest are folder paths
        if (position == 0) {
            holder.nameText.setText(context.getString(R.string.tab_gallery));
        } else {
            // getItem is untyped here, so each entry after position 0 must be a String; anything
            // else fails the cast.
            holder.nameText.setText(FileUtils.getFileName((String)getItem(position)));
        }
    }

    protected static class FolderHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public FolderHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_foldername);
        }
    }
}
