package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row count comes from the String array, so icons must be at least as long; the list of counts may
 * be shorter.
 */
public class PlayAdapter extends BaseAdapter {
    	private ImageView iconView;
    	private TextView nameTitle;
    	private TextView countView;

    	private View rowView;	
    	private LayoutInflater inflater;
        private String[] titles;
	    private int[] icons;
	    private  ArrayList<String> counts = new  ArrayList<String>();
	    
	       public PlayAdapter(final Context context, final ArrayList<String> counts, final String[] titles, int[] icons) {
	       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       	this.counts = counts;
	       	this.titles = titles;
	       	this.icons = icons;
	        }
	       public int getCount() {
	           return titles.length;
	       }
	       public Object getItem(int position) {
	           return position;
	       }
	       public long getItemId(int position) {
	           return position;
	       }
		
	       @SuppressLint({ "ViewHolder", "InflateParams" })
	       public View getView(final int position, View convertView, ViewGroup parent) {
		       	
	           rowView = convertView;
	           if (convertView == null)rowView = inflater.inflate(R.layout.play_adapter, parent, false);
	           
	           nameTitle = (TextView) rowView.findViewById(R.id.nameView);
	           countView = (TextView) rowView.findViewById(R.id.countView);
	           
			iconView = (ImageView) rowView.findViewById(R.id.imageGal);
			iconView.setBackgroundResource(icons[position]);	
			nameTitle.setText(titles[position]);
			// A missing entry in counts leaves the count label empty instead of failing the row.
			try {
			countView.setText(counts.get(position));}
			catch (Exception e) {countView.setText("");}
		// returns the view for the current row
		return rowView;
	 }    	    	
	}
