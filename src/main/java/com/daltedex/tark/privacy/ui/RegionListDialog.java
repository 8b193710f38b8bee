/*
 * Single-choice region list dialog on a custom layout, whose ListView takes the place of
 * AlertDialog's own item list. Item taps are passed to the caller's listener with the tapped
 * position, and showing the dialog logs nothing.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daltedex.tark.privacy.R;

public class RegionListDialog extends PrivacyDialogBuilder
{
	private ListView listView;
	public RegionListDialog(Context context, String dialogBuilderId) {
		super(context, R.style.Theme_Privacy_Detail_Dialog, dialogBuilderId);
	}

	@Override
	public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
		// setSingleChoiceItems is routed to the layout's ListView, and callers get this builder
		// back.
		return setChoices(adapter, checkedItem, listener);
	}

	@Override
	public void onDialogShown() {

	}

	@Override
	protected void createContentView() {
		contentView = inflater.inflate(R.layout.privacy_regions_dialog_layout, null);
		listView = contentView.findViewById(R.id.privacy_region_listview);
	}

	public RegionListDialog setChoices(ListAdapter adapter, int checkedItem, final DialogInterface.OnClickListener listener) {
		// listView is set only by createContentView, so the content view must be inflated before
		// this runs.
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(checkedItem, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null) {
					// The position is passed as the which argument along with the inherited
					// dialog; nothing dismisses the dialog here, so the listener must do it if
					// needed.
					listener.onClick(dialog, position);
				}
			}
		});
		return this;
	}
}
