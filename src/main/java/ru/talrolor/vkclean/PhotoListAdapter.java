/*
 * Feeds a list view with one row per name. Each play_adapter row shows the name at that position
 * and loads the photo URL at the same index with Glide, cropped into a circle. getCount follows
 * names, so photoUrls needs at least as many entries. Recycled rows are reused, and their child
 * views are looked up again on each call.
 */
package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private TextView nameView;
    private ImageView photoView;
    private ArrayList<String> names =new ArrayList<String>();;
    private ArrayList<String> photoUrls =new ArrayList<String>();;
    private ArrayList<Integer> checkStates=new ArrayList<Integer>();

    private View rootView;

    public PhotoListAdapter(Context context, ArrayList<String> names,ArrayList<String> photoUrls, ArrayList<Integer> checkStates, boolean toast) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.names=names;
        this.photoUrls=photoUrls;



    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old view, and the text and new Glide load below overwrite what
        // the previous position showed.
        rootView=convertView;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.play_adapter, parent, false);
        }
        nameView = rootView.findViewById(R.id.nameView);
        photoView = rootView.findViewById(R.id.imageGal);


        nameView.setText(names.get(position));

        // Glide cancels any load still pending on this ImageView before starting the new one, so a
        // quickly scrolled row ends with the right photo.
        Glide.with(context).load(photoUrls.get(position)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(photoView);

        return rootView;
    }
}
