/*
 * Binds three parallel lists to list rows inflated from group_adapter. Each row shows a title as
 * checkbox text, a circle-cropped image that Glide loads from the matching URL, and a checked
 * state. getCount takes its size from the title list, so the URL and state lists must hold at
 * least as many entries or getView throws for the later rows. The caller's lists are held by
 * reference, so later changes to them show once the list view redraws.
 */
package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
		
 	private CheckBox chkbox;
 	private ImageView photoView;
 	
	       private  ArrayList<String> title = new  ArrayList<String>();
	       private  ArrayList<String> url = new  ArrayList<String>();
	       /**
	        * One entry per row, indexed like the titles: 0 means unchecked and any other value
	        * means checked.
	        */
	       private  ArrayList<Integer> checked = new  ArrayList<Integer>();  

    	private View rowView;	
	    private LayoutInflater inflater;
	    private Context context;
	    
	    public GroupAdapter(Context context, final ArrayList<String> titles, final ArrayList<String> urls, final ArrayList<Integer> checkStates, boolean checked) {
	       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	    	     
	      	this.context = context;

	       	title=titles;
	       	url=urls;
	       	this.checked=checkStates; 
	    }

	    public int getCount() {
	        return title.size();
	    }

	    public Object getItem(int position) {
	        return title.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    @SuppressLint({ "ViewHolder", "InflateParams" })
	    public View getView(final int position, View convertView, ViewGroup parent) {

	        rowView = convertView;

	        // Rows are reused when convertView is given; chkbox and photoView point to the most recently
	        // bound row only.
	        if (convertView == null) rowView = inflater.inflate(R.layout.group_adapter, parent, false);
	        chkbox = (CheckBox) rowView.findViewById(R.id.checkedTextView);
	        photoView = (ImageView) rowView.findViewById(R.id.imageGal);
	            	
	        chkbox.setText(title.get(position));
	        Glide.with(context).load(url.get(position)).apply(RequestOptions.circleCropTransform()).into(photoView);      

	        	       chkbox.setChecked(false);
		           // A state of 0 clears the box and any other value sets it. For example, states
		           // [0, 1, 2] leave the first row unchecked and the second and third checked.
		           if (checked.get(position) == 0)
		           		chkbox.setChecked(false);
		           		else chkbox.setChecked(true);
	        return rowView;
	    }    	    	
	       	   
}
