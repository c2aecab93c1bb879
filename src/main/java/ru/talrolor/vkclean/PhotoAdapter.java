/*
 * Shows one square image per URL in rows inflated from photo_adapter, each with an unlabelled
 * checkbox whose checked state comes from a parallel list of integers. Both the row count and
 * getItem come from the URL list, so the state list must be at least as long. Images load through
 * Glide with no transform.
 */
package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
	
	private SquareImageView photoView;
 	private CheckBox chkbox;
 	
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> photoUrls = new ArrayList<String>();
	private ArrayList<Integer> checkStates = new ArrayList<Integer>();
    private View rowView;
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * Only the context, the URL list and the state list are kept, and both lists are held by
     * reference.
     */
    public PhotoAdapter(final Context context, final ArrayList<String> titles, final ArrayList<String> photoUrls, final ArrayList<Integer> checkStates, boolean checked) {
       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	    	     
      	this.context = context;
       	this.photoUrls=photoUrls;
       	this.checkStates=checkStates;
    }

    public int getCount() {
        return photoUrls.size();
    }

    public Object getItem(int position) {
        return photoUrls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
    public View getView(final int position, View convertView, ViewGroup parent) {

        rowView = convertView;

        if (convertView == null) rowView = inflater.inflate(R.layout.photo_adapter, parent, false);
        chkbox = rowView.findViewById(R.id.checkedTextView);
        photoView = rowView.findViewById(R.id.photoView);
            	
        // The checkbox has no label; only its checked state is shown next to the image.
        chkbox.setText("");
       	Glide.with(context).load(photoUrls.get(position)).into(photoView);      
   	       chkbox.setChecked(false);
           // 0 leaves the box unchecked and any other value checks it.
           if (checkStates.get(position) == 0)
           		chkbox.setChecked(false);
           		else chkbox.setChecked(true);
        return rowView;
    }    	    	
	       	   
}
