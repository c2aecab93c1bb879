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
 * Row count comes from the String array, so icon must be at least as long; the list of counts may
 * be shorter.
 */
public class PlayAdapter extends BaseAdapter {
    	private ImageView gal;
    	private TextView nameTitle;
    	private TextView nameCat;

    	private View view_gal;	
    	private LayoutInflater inflater;
        private String[] cat;
	    private int[] icon;
	    private  ArrayList<String> category = new  ArrayList<String>();
	    
	       public PlayAdapter(final Context context, final ArrayList<String> category2, final String[] category, int[] titleId) {
	       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       	this.category = category2;
	       	this.cat = category;
	       	icon = titleId; 
	        }
	       public int getCount() {
	           return cat.length;
	       }
	       public Object getItem(int position) {
	           return position;
	       }
	       public long getItemId(int position) {
	           return position;
	       }
		
	       @SuppressLint({ "ViewHolder", "InflateParams" })
	       public View getView(final int position, View convertView, ViewGroup parent) {
		       	
	           view_gal = convertView;
	           if (convertView == null)view_gal = inflater.inflate(R.layout.play_adapter, parent, false);
	           
	           nameTitle = (TextView) view_gal.findViewById(R.id.nameView);
	           nameCat = (TextView) view_gal.findViewById(R.id.countView);
	           
			gal = (ImageView) view_gal.findViewById(R.id.imageGal);
			gal.setBackgroundResource(icon[position]);	
			nameTitle.setText(cat[position]);
			// A missing entry in category leaves the count label empty instead of failing the row.
			try {
			nameCat.setText(category.get(position));}
			catch (Exception e) {nameCat.setText("");}
		// returns the view for the current row
		return view_gal;
	 }    	    	
	}
