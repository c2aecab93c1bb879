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

/**
 * Row count comes from photoUrls, so checkStates must be at least as long; the titles argument is
 * not stored.
 */
public class PhotoAdapter extends BaseAdapter {
	
	private SquareImageView phot;
 	private CheckBox chkbox;
 	
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> photoUrls = new ArrayList<String>();
	private ArrayList<Integer> checkStates = new ArrayList<Integer>();
    private View view_gal;
    private LayoutInflater inflater;
    private Context cont;
    
    public PhotoAdapter(final Context context, final ArrayList<String> titles, final ArrayList<String> photoUrls2, final ArrayList<Integer> checkStates2, boolean checked) {
       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	    	     
      	cont = context;
       	photoUrls=photoUrls2;
       	checkStates=checkStates2;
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

        view_gal = convertView;

        if (convertView == null) view_gal = inflater.inflate(R.layout.photo_adapter, parent, false);
        chkbox = view_gal.findViewById(R.id.checkedTextView);
        phot = view_gal.findViewById(R.id.photoView);
            	
        // Text is always cleared because this layout shows only the photo with a checkbox.
        chkbox.setText("");
       	Glide.with(cont).load(photoUrls.get(position)).into(phot);      
   	       chkbox.setChecked(false);
           // Zero means unchecked, any other value checked; the state is reset on every bind
           // because rows are reused.
           if (checkStates.get(position) == 0)
           		chkbox.setChecked(false);
           		else chkbox.setChecked(true);
        return view_gal;
    }    	    	
	       	   
}
