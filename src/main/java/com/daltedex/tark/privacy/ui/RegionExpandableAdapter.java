/*
 * Drives an expandable list where each group is a CountryRegion and each child one of its
 * countries, and handles the list's group and child clicks to record the user's region and country
 * through PrivacyHelper. A region with fewer than MIN_CHILDREN countries reports no children and
 * shows no arrow; clicking it selects its first country directly, while larger regions expand and
 * are chosen by clicking a child. The checked group is the region whose id equals PrivacyHelper's
 * current region id. A child is highlighted when its code matches the region's stored country
 * setting or, with nothing stored, the code cached for that region at construction.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.tark.privacy.PrivacyHelper;
import com.daltedex.tark.privacy.R;
import com.daltedex.tark.privacy.region.Country;
import com.daltedex.tark.privacy.region.CountryRegion;
import com.daltedex.tark.privacy.settings.PrivacySetting;

public class RegionExpandableAdapter extends BaseExpandableListAdapter
		implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	/**
	 * Regions with fewer countries than this are shown as single selectable rows.
	 */
	private final static int MIN_CHILDREN = 2;

	
	private CountryRegion[] regions;
	/**
	 * Parallel to regions: per region, the stored country code or, if none, the region's default
	 * code; stays null when regions is null or empty.
	 */
	private String[] selectedCodes;
	private Context themedContext;

	private static Context createThemedContext(Context context, int themeResId) {
		return new ContextThemeWrapper(context, themeResId);
	}

	public RegionExpandableAdapter(Context context, CountryRegion[] regionList) {
		this.themedContext = createThemedContext(context, R.style.Theme_Privacy_Detail_Dialog);
		this.regions = regionList;

		// 读取每个区域已选择的国家代码
		loadSelectedCodes(context, this.regions);
	}
	
	private void loadSelectedCodes(Context context, CountryRegion[] region) {
		if (region == null || region.length == 0) return;
		
		int size = region.length;
		selectedCodes = new String[size];
		for (int i = 0; i < size; i++) {
			CountryRegion regionTmp = region[i];
			PrivacySetting countrySetting = (regionTmp == null) ? null : regionTmp.getCountrySetting();
			String selectedCode = PrivacyHelper.getInstance(context).getSettingValue(countrySetting);
			if (TextUtils.isEmpty(selectedCode)) {
				// A null region gets an empty code, which matches no child.
				selectedCode = regionTmp == null ? "" : regionTmp.getDefaultCountryCode(context);
			}
			selectedCodes[i] = selectedCode;
		}
	}

	@Override
	public int getGroupCount() {
		return this.regions == null ? 0 : this.regions.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (this.regions != null) {
			CountryRegion countryRegion = this.regions[groupPosition];
			// Example: a region with one country yields 0, one with three yields 3, and a null
			// region or country array yields 0.
			int count = (countryRegion == null || countryRegion.getCountrys() == null)
					? 0 : countryRegion.getCountrys().length;
			if (count < MIN_CHILDREN) count = 0;
			return count;
		}
		return 0;
	}

	public CountryRegion getRegion(int groupPosition) {
		return this.regions == null ? null : this.regions[groupPosition];
	}
	
	public Country getRegionCountry(int groupPosition, int childPosition) {
		CountryRegion countryRegion = this.regions == null ? null : this.regions[groupPosition];
		return (countryRegion == null || countryRegion.getCountrys() == null)
				? null : countryRegion.getCountrys()[childPosition];
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getRegion(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getRegionCountry(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they hold only while the region array is unchanged.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(themedContext).inflate(
					R.layout.privacy_expandable_group_item_layout, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		CountryRegion regionTmp = getRegion(groupPosition);
		if (holder.title != null) {
			String title = regionTmp == null ? "" : regionTmp.getName(themedContext);
			holder.title.setText(title);
			@ColorInt
			int textColor = themedContext.getResources().getColor(R.color.expandable_group_text_color);
			holder.title.setTextColor(textColor);
		}
		
		String regionId = regionTmp == null ? "" : regionTmp.getId();
		// Checked state comes from PrivacyHelper's current region id, not from the cached codes.
		boolean ischecked = TextUtils.equals(PrivacyHelper.getInstance(themedContext).getRegionId(), regionId);
		if (holder.checkable != null) {
			holder.checkable.setChecked(ischecked);
		}

		int iconRes = isExpanded ? R.drawable.privacy_arrow_drop_up
				: R.drawable.privacy_arrow_drop_down;
		holder.arrow.setImageResource(iconRes);

		// With fewer than two reported children the arrow is hidden; the check container is shown
		// in both cases.
		if (getChildrenCount(groupPosition) < MIN_CHILDREN) {
			holder.arrow.setVisibility(View.GONE);
			holder.checkContainer.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.checkContainer.setVisibility(View.VISIBLE);
		}
		
		Object tag = convertView.getTag();
		if (tag != null && (tag instanceof RegionExpandableAdapter.GroupViewHolder)) {
			View checkContainer = ((RegionExpandableAdapter.GroupViewHolder)tag).checkContainer;
			// Gives the check container the theme's single-choice indicator; any failure is
			// ignored and the row keeps its layout's drawable.
			if (checkContainer != null && (checkContainer instanceof CheckedTextView)) {
				try {
					((CheckedTextView) checkContainer).setCheckMarkDrawable(resolveThemeResId(
									convertView.getContext(),
									android.R.attr.listChoiceIndicatorSingle));
				} catch (Exception ex) {}
			}
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(themedContext).inflate(
					R.layout.privacy_expandable_child_item_layout, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		Country countryTmp = getRegionCountry(groupPosition, childPosition);
		if (holder.title != null) {
			holder.title.setText(countryTmp == null ? "" : countryTmp.getName(themedContext));
		}
		
		String countryCode = (countryTmp == null) ? "" : countryTmp.getCountryCode();
		
		CountryRegion regionTmp = getRegion(groupPosition);
		PrivacySetting preferenceItem = regionTmp == null ? null : regionTmp.getCountrySetting();
		// The stored value is reread on every bind, so a choice saved by onChildClick shows the
		// next time the row binds; the construction-time cache applies only when nothing is
		// stored.
		String selectedCode = PrivacyHelper.getInstance(themedContext).getSettingValue(preferenceItem);
		if (TextUtils.isEmpty(selectedCode)) {
			selectedCode = selectedCodes == null ? "" : selectedCodes[groupPosition];
		} 
		if (TextUtils.equals(selectedCode, countryCode)) {
			@ColorInt
			int textColor = themedContext.getResources().getColor(R.color.expandable_child_select_text_color);
			holder.title.setTextColor(textColor);
		} else {
			@ColorInt
			int textColor = themedContext.getResources().getColor(R.color.expandable_child_text_color);
			holder.title.setTextColor(textColor);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public static int resolveThemeResId(Context context, int attr) {
		TypedValue tv = new TypedValue();
		// Returns 0 when the context's theme does not define the attribute.
		return context.getTheme().resolveAttribute(attr, tv, true) ? tv.resourceId : 0;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		CountryRegion regionTmp = getRegion(groupPosition);
		// Only small regions are handled here; returning true consumes the click so the list does
		// not try to expand them, while false lets larger groups expand and collapse.
		if (getChildrenCount(groupPosition) < MIN_CHILDREN && regionTmp != null) {
			Country[] countrys = regionTmp.getCountrys();
			// Uses the region's first country; with a null country array both locale and code
			// become empty.
			String locale = (countrys == null) ? "" : countrys[0].getLocale();
			String countryCode = (countrys == null) ? "" : countrys[0].getCountryCode();
			// Unlike onChildClick, this path does not write the region's country setting.
			PrivacyHelper.getInstance(themedContext).setRegionId(regionTmp.getId());
			PrivacyHelper.getInstance(themedContext).setCountry(locale, countryCode);
			return true;
		}
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		CountryRegion regionTmp = getRegion(groupPosition);
		Country countryTmp = getRegionCountry(groupPosition, childPosition);
		// All three writes happen only when both region and country resolve; the click is reported
		// as handled either way.
		if (regionTmp != null && countryTmp != null) {
			PrivacyHelper.getInstance(themedContext).setRegionId(regionTmp.getId());
			PrivacyHelper.getInstance(themedContext).setSettingValue(regionTmp.getCountrySetting(), countryTmp.getCountryCode());
			PrivacyHelper.getInstance(themedContext).setCountry(countryTmp.getLocale(), countryTmp.getCountryCode());
		}
		return true;
	}

	private class GroupViewHolder {
		public TextView title;
		public ImageView arrow;
		public View checkContainer;
		public Checkable checkable;

		private GroupViewHolder(View convertView) {
			title = convertView.findViewById(R.id.expandable_group_title);
			arrow = convertView.findViewById(R.id.expandable_group_arrow);
			checkContainer = convertView.findViewById(R.id.expandable_group_check);
			if (checkContainer instanceof Checkable) {
				checkable = (Checkable) checkContainer;
			}
		}
	}

	private class ChildViewHolder {
		public TextView title;

		private ChildViewHolder(View convertView) {
			title = convertView.findViewById(R.id.expandable_child_title);
		}
	}
}
