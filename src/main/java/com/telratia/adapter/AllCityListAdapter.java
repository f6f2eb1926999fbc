/*
 * Feeds a list of cities that has sticky headers and a letter index. Each city's region name is
 * turned into pinyin, and getAlpha reduces that to a section key. The constructor works out once
 * where each run of equal keys starts and which letter heads it. The SectionIndexer methods answer
 * from those two arrays, while header views and header IDs recompute the key for each row. Rows
 * and headers reuse recycled views through small holder objects.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.AllCityListBean;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersAdapter;
import com.telratia.utils.pinyin.PingYinUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AllCityListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private Context mContext;
	private int[] mSectionIndices;
	private Character[] mSectionLetters;
	private LayoutInflater mInflater;
	private ArrayList<AllCityListBean.Content.City_list> mCities;

	public AllCityListAdapter(Context context, ArrayList<AllCityListBean.Content.City_list> lists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCities = lists;

		// The indices must be built first, because getSectionLetters reads mSectionIndices to find
		// the first city of each section. Both arrays are computed only here, so later changes to
		// the list are not reflected in the index.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();

	}

	/**
	 * A new section starts wherever a city's key differs from the previous city's, so the list
	 * must already be grouped by key. For example, keys B, B, C, B give section starts 0, 2 and 3,
	 * and B appears twice.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (mCities.isEmpty()) {
			return new int[0];
		}
		char lastFirstChar = getAlpha(PingYinUtil.getPingYin(mCities.get(0).getRegion_name())).charAt(0);
		sectionIndices.add(0);
		for (int i = 1; i < mCities.size(); i++) {
			String item = mCities.get(i).getRegion_name();
			String piny = PingYinUtil.getPingYin(item);
			String alpha = getAlpha(piny);
			if (alpha.charAt(0) != lastFirstChar) {
				lastFirstChar = alpha.charAt(0);
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			String item = mCities.get(mSectionIndices[i]).getRegion_name();
			String piny = PingYinUtil.getPingYin(item);
			letters[i] = getAlpha(piny).charAt(0);
		}
		return letters;
	}

	@Override
	public int getCount() {
		return mCities.size();
	}

	@Override
	public Object getItem(int position) {
		return mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_auto, parent, false);
			holder.txtName = (TextView) convertView.findViewById(R.id.auto_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(mCities.get(position).getRegion_name());

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header_city_list, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.txt_header_view);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		String item = mCities.get(position).getRegion_name();
		String piny = PingYinUtil.getPingYin(item);
		String alpha = getAlpha(piny);
		holder.text.setText(alpha);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		String item = mCities.get(position).getRegion_name();
		String piny = PingYinUtil.getPingYin(item);
		// The header ID is the character code of the key's first character. Cities whose pinyin
		// starts with a non-letter therefore share the '#' header.
		return getAlpha(piny).subSequence(0, 1).charAt(0);
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView txtName;
	}

	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	/**
	 * Finds the first section start that lies after the position and returns the section before
	 * it. With starts [0, 2, 5], position 3 stops at 5 (i = 2) and gives section 1. Position 6
	 * passes every start and gives the last section, 2.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/**
	 * Reduces a pinyin string to a section key. A leading ASCII letter is upper-cased, so
	 * 'shanghai' gives 'S'. Any other leading character gives '###', the exact string '-' gives
	 * '&', and a blank string gives a fixed marker string.
	 */
	public static String getAlpha(String str) {
		String sortKey = "";
		if (str.equals("-")) {
			return "&";
		}
		if (str == null) {
			return "Null字符串为空";
		} else if (str.trim().length() == 0) {
			return "#(字符串长度为0)";
		}
		char leadingChar = str.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(leadingChar + "").matches()) {
			sortKey = (leadingChar + "").toUpperCase();
		} else {
			sortKey = "###";
		}
		return sortKey;
	}
}
