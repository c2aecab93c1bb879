/*
 * Binds six parallel lists into rows inflated from sms_adapter. Each row shows title, body and
 * date text, a circle-cropped avatar loaded by Glide, a checkbox driven by an integer state, and a
 * count badge. The row count comes from the title list, so every other list must be at least that
 * long. The badge is hidden when the count entry is exactly "L"; otherwise it is drawn on the
 * blue_count background with the count as its text.
 */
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

public class SmsAdapter extends BaseAdapter {
 	private TextView bodyView;
 	private TextView dateView;
 	private TextView titleView;
 	
 	private CheckBox chkbox;
 	private ImageView avatarView;
 	Button countView;
 	
	private ArrayList<String> title = new ArrayList<String>();
    private ArrayList<String> url = new ArrayList<String>();
    private ArrayList<Integer> checked = new ArrayList<Integer>();  

    ArrayList<String> body = new ArrayList<String>();
    ArrayList<String> date = new ArrayList<String>();
    ArrayList<String> count = new ArrayList<String>();  
    
	private View rowView;	
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * All lists are kept by reference, and getView indexes each one with the same position, so the
     * caller must keep them aligned entry for entry.
     */
    public SmsAdapter(final Context context, final ArrayList<String> titles, final ArrayList<String> urls, final ArrayList<Integer> checkStates, ArrayList<String> bodies, ArrayList<String> dates, final ArrayList<String> counts,  boolean checked) {
       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	    	     
      	this.context = context;
       	title=titles;
       	url=urls;
       	this.checked=checkStates; 

       	body=bodies;
       	date=dates;
       	
       	count=counts; 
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

        if (convertView == null) rowView = inflater.inflate(R.layout.sms_adapter, parent, false);
        chkbox = (CheckBox) rowView.findViewById(R.id.checkedTextView);
        avatarView = (ImageView) rowView.findViewById(R.id.imageGal);
        bodyView = (TextView) rowView.findViewById(R.id.text);
        dateView = (TextView) rowView.findViewById(R.id.date);
        titleView = (TextView) rowView.findViewById(R.id.title);
        countView = (Button) rowView.findViewById(R.id.count);
            	
        bodyView.setText(body.get(position));
        dateView.setText(date.get(position));
        titleView.setText(title.get(position));
        
        // The badge is cleared before anything else because a reused row may still carry the
        // previous row's badge. Without this reset, a row whose count is "L" would show a stale
        // number.
        countView.setBackgroundResource(0);
        countView.setText("");
        // For example, "3" shows a blue badge reading 3, while "L" leaves the button with no text
        // and no background.
        if(!count.get(position).equals("L")){
        countView.setBackgroundResource(R.drawable.blue_count);
        countView.setText(count.get(position));
        }
       chkbox.setChecked(false);
           // 0 unchecks the box and any other value checks it.
           if (checked.get(position) == 0) chkbox.setChecked(false);
           else chkbox.setChecked(true);
       		Glide.with(context).load(url.get(position)).apply(RequestOptions.circleCropTransform()).into(avatarView);      
        return rowView;
    }    	    	
	       	   
}
