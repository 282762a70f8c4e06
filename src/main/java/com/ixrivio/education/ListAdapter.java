/*
 * Adapts the caller's list of strings to a ListView with one text row per entry, reusing recycled
 * rows and giving every row the same typeface.
 */
package com.ixrivio.education;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/*
 * Shows each string of the caller's list as a row in the given typeface.
 */
public class ListAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so the caller's later changes show after the adapter is
	 * notified.
	 */
	private List<String> data;
	private Typeface tf;
	private LayoutInflater mInflater;

	public ListAdapter(Context context, List<String> data, Typeface tf) {
		this.data = data;
		this.tf = tf;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
		}
		// The root of the list_item layout must be a TextView, or this cast throws.
		TextView text = (TextView) convertView;
		text.setTypeface(tf);
		text.setText(data.get(position));
		return convertView;
	}
}
