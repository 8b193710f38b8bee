/*
 * Region picker dialog over an expandable list of region groups and their countries. The adapter
 * decides whether a group or child click is a final choice. On such a choice the dialog dismisses,
 * reads the stored regions and country code from PrivacyHelper, logs the choice and passes both
 * values to the select listener. Usage records go under a
 * /GDPR_DATA/SELECT_REGIONS_EXPANDABLE_DIALOG path, with the builder id as source.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.daltedex.tark.privacy.PrivacyHelper;
import com.daltedex.tark.privacy.R;
import com.daltedex.tark.privacy.listener.RegionSelectListener;
import com.daltedex.tark.privacy.region.Country;

import java.util.HashMap;
import java.util.Map;

public class RegionsExpandableDialog extends PrivacyDialogBuilder
{
	private RegionSelectListener selectListener;
	private ExpandableListView regionsListView;
	
	
	public RegionsExpandableDialog(Context context, String dialogBuilderId) {
		super(context, R.style.Theme_Privacy_Detail_Dialog, dialogBuilderId);
	}


	@Override
	protected void createContentView() {
		contentView = inflater.inflate(R.layout.privacy_expandable_dialog_layout, null);
		regionsListView = contentView.findViewById(R.id.privacy_expandable_regions_listview);
		// A null group indicator removes the default expand arrow.
		regionsListView.setGroupIndicator(null);
	}


	public RegionsExpandableDialog setSelectListener(RegionSelectListener listener) {
		selectListener = listener;
		return this;
	}

	
	/**
	 * regionsListView is set in createContentView, so the content view must be inflated before
	 * this runs; both click handlers keep a reference to the adapter.
	 */
	public RegionsExpandableDialog setRegionsAdapter(final RegionExpandableAdapter adapter) {
		regionsListView.setAdapter(adapter);

		regionsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A true result from the adapter marks a finished choice; false leaves the dialog
				// open and nothing is logged or reported.
				if (adapter != null && adapter.onGroupClick(parent, v, groupPosition, id)) {
					dismissDialog();
					// Both values are read back from PrivacyHelper after the adapter has handled
					// the click, not taken from the clicked row.
					String regions = PrivacyHelper.getInstance(context).getRegions();
					String countryCode = PrivacyHelper.getInstance(context).getCountryCode(context);
					if (selectListener != null) {
						if (!TextUtils.isEmpty(regions)) {
							logRegionUsage(context, "EXPANDABLE_GROUP_REGION", regions);
						}
						selectListener.onRegionSelected(regions, countryCode);
					}
				}
				// Returning false leaves the click unconsumed, so the list view still runs its
				// default group handling.
				return false;
			}
		});
		regionsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (adapter != null && adapter.onChildClick(parent, v, groupPosition, childPosition, id)) {
					dismissDialog();
					String regions = PrivacyHelper.getInstance(context).getRegions();
					String countryCode = PrivacyHelper.getInstance(context).getCountryCode(context);
					if (selectListener != null) {
						String country = null;
						if (adapter != null) {
							// The clicked child's country code goes only into the usage record;
							// the listener gets the country code read from PrivacyHelper.
							Country regionCountry = adapter.getRegionCountry(groupPosition, childPosition);
							if (regionCountry != null) {
								country = regionCountry.getCountryCode();
							}
						}
						// Logging needs both regions and the child's country, but the listener is
						// notified either way.
						if (!TextUtils.isEmpty(regions) && !TextUtils.isEmpty(country)) {
							Map<String, Object> valueMap = new HashMap<String, Object>();
							valueMap.put("regions", regions);
							valueMap.put("country", country);
							logRegionUsageWithExtras(context, "EXPANDABLE_CHILD_REGION", valueMap);
						}
						selectListener.onRegionSelected(regions, countryCode);
					}
				}
				return false;
			}
		});
		return this;
	}

	@Override
	public void onDialogShown() {
		logRegionUsage(context, "DIALOG", "shown");
	}

	private void logRegionUsage(Context context, String page, String key) {
		String tab = "/GDPR_DATA/SELECT_REGIONS_EXPANDABLE_DIALOG/" + page;
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("source", dialogBuilderId);
		valueMap.put("value", key);
		PrivacyHelper.getInstance(context).recordUsage("usage_gdpr",
				tab,
				valueMap);
	}


	/**
	 * Adds source to the caller's map in place; a null or empty map records nothing.
	 */
	private void logRegionUsageWithExtras(Context context, String page, Map<String, Object> valueMap) {
		if (valueMap != null && !valueMap.isEmpty()) {
			String tab = "/GDPR_DATA/SELECT_REGIONS_EXPANDABLE_DIALOG/" + page;
			valueMap.put("source", dialogBuilderId);
			PrivacyHelper.getInstance(context).recordUsage("usage_gdpr",
					tab,
					valueMap);
		}
	}
}
