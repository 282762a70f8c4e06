/*
 * Adapter that renders a list of SearchResults into custom_row_view rows, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each row shows the date, type, amount and
 * transaction type, and adds the item's Meonid under the date unless the id is 1 to 6.
 */
package com.ixrivio.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCustomBaseAdapter extends BaseAdapter {
	 private ArrayList<SearchResults> searchArrayList;
	 
	 private LayoutInflater mInflater;
	 
	 public MyCustomBaseAdapter(Context context, ArrayList<SearchResults> results) {
	 // Stores the caller's list itself, not a copy; getCount and getView read it on each call.
	 searchArrayList = results;
	 mInflater = LayoutInflater.from(context);
	 }
	 
	 public int getCount() {
	 return searchArrayList.size();
	 }
	 
	 public Object getItem(int position) {
	 return searchArrayList.get(position);
	 }
	 
	 public long getItemId(int position) {
	 // The position doubles as the id, so ids change if the list is reordered.
	 return position;
	 }
	 
	 public View getView(int position, View convertView, ViewGroup parent) {
	 ViewHolder holder;
	 // Only a new row is inflated and its four TextViews looked up; recycled rows reuse the holder
	 // stored with setTag.
	 if (convertView == null) {
	 convertView = mInflater.inflate(R.layout.custom_row_view, null);
	 holder = new ViewHolder();
	
	 holder.txtDate = (TextView) convertView.findViewById(R.id.date);
	 holder.txtType = (TextView) convertView.findViewById(R.id.type);
	 holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
	 holder.txtTranstype = (TextView) convertView.findViewById(R.id.transtype);
	
	 convertView.setTag(holder);
	 } else {
	 holder = (ViewHolder) convertView.getTag();
	 }
	
	 // Ids "1" to "6" show only the date; any other id, such as "7", is added on a second line,
	 // giving "date\n7".
	 if(searchArrayList.get(position).getMeonid().equalsIgnoreCase("1") ||
			 searchArrayList.get(position).getMeonid().equalsIgnoreCase("2") ||
			 searchArrayList.get(position).getMeonid().equalsIgnoreCase("3") ||
			 searchArrayList.get(position).getMeonid().equalsIgnoreCase("4") ||
			 searchArrayList.get(position).getMeonid().equalsIgnoreCase("5") ||
			 searchArrayList.get(position).getMeonid().equalsIgnoreCase("6") )
	 {
		 holder.txtDate.setText(searchArrayList.get(position).getDate());	 
	 }else{
		 holder.txtDate.setText(searchArrayList.get(position).getDate()+"\n"+
		    			searchArrayList.get(position).getMeonid());
	 }
	 
	 holder.txtType.setText(searchArrayList.get(position).getType());
	 holder.txtAmount.setText(searchArrayList.get(position).getAmount());
	 holder.txtTranstype.setText(searchArrayList.get(position).getTranstype());
	 
	 return convertView;
	 }
	 
	 
	 
	 
	 static class ViewHolder {
	 TextView txtDate;
	 TextView txtType;
	 TextView txtAmount;
	 TextView txtTranstype;
	
	 }
	 }
