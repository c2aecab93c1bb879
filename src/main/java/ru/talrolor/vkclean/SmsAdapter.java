package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * All six lists are read at the same position, so each must be at least as long as title, which
 * sets the row count.
 */
public class SmsAdapter extends BaseAdapter {
 	private TextView bodyView;
 	private TextView dateView;
 	private TextView titleView;
 	
 	private CheckBox chkbox;
 	private ImageView gal;
 	Button countView;
 	
	private ArrayList<String> title = new ArrayList<String>();
    private ArrayList<String> url = new ArrayList<String>();
    private ArrayList<Integer> checked = new ArrayList<Integer>();  

    ArrayList<String> body = new ArrayList<String>();
    ArrayList<String> date = new ArrayList<String>();
    ArrayList<String> count = new ArrayList<String>();  
    
	private View view_gal;	
    private LayoutInflater inflater;
    private Context cont;
    
    public SmsAdapter(final Context context, final ArrayList<String> title2, final ArrayList<String> url2, final ArrayList<Integer> checked2, ArrayList<String> body2, ArrayList<String> date2, final ArrayList<String> count2,  boolean checked3) {
       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	    	     
      	cont = context;
       	title=title2;
       	url=url2;
       	this.checked=checked2; 

       	body=body2;
       	date=date2;
       	
       	count=count2; 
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

        view_gal = convertView;

        if (convertView == null) view_gal = inflater.inflate(R.layout.sms_adapter, parent, false);
        chkbox = (CheckBox) view_gal.findViewById(R.id.checkedTextView);
        gal = (ImageView) view_gal.findViewById(R.id.imageGal);
        bodyView = (TextView) view_gal.findViewById(R.id.text);
        dateView = (TextView) view_gal.findViewById(R.id.date);
        titleView = (TextView) view_gal.findViewById(R.id.title);
        countView = (Button) view_gal.findViewById(R.id.count);
            	
        bodyView.setText(body.get(position));
        dateView.setText(date.get(position));
        titleView.setText(title.get(position));
        
        // Background and text are reset first because recycled rows may still show the badge from
        // an earlier item.
        countView.setBackgroundResource(0);
        countView.setText("");
        // The string "L" marks a row with no badge; any other value is shown as the count on a
        // blue background.
        if(!count.get(position).equals("L")){
        countView.setBackgroundResource(R.drawable.blue_count);
        countView.setText(count.get(position));
        }
       chkbox.setChecked(false);
           // Zero means unchecked, any other value checked.
           if (checked.get(position) == 0) chkbox.setChecked(false);
           else chkbox.setChecked(true);
       		Glide.with(cont).load(url.get(position)).apply(RequestOptions.circleCropTransform()).into(gal);      
        return view_gal;
    }    	    	
	       	   
}
