/*
 * Renders wall posts in a list, where every list is indexed by position and getCount follows
 * names. getView reuses a recycled wall_adapter row. It collapses the text and history sections to
 * zero height when their string is empty. It fills the name as the checkbox label, plus the date,
 * text, history and the three counters. It shows a 180-pixel title image only when its URL is
 * non-empty, ticks the checkbox when checkStates is non-zero, and loads a circle-cropped avatar.
 */
package ru.talrolor.vkclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WallPostAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private ImageView photoImage,titleImage;
    private TextView dateView,textView,historyView,likesView,commentView,repostsView;
    LinearLayout textLayout,historyLayout,titleLayout;

    private CheckBox checkBox;
    private ArrayList<String> names =new ArrayList<String>();;
    private ArrayList<String> photoUrls =new ArrayList<String>();;
    private ArrayList<Integer> checkStates=new ArrayList<Integer>();
    private ArrayList<String> dates =new ArrayList<String>();
    private ArrayList<String> texts =new ArrayList<String>();
    private ArrayList<String> historyTexts =new ArrayList<String>();
    private ArrayList<String> titleUrls =new ArrayList<String>();
    private ArrayList<String> commentCounts =new ArrayList<String>();
    private ArrayList<String> likeCounts =new ArrayList<String>();
    private ArrayList<String> repostCounts =new ArrayList<String>();

    private View rootView;

    /**
     * The adapter keeps the caller's list references, so getView reads whatever those lists hold
     * at the time it is called.
     */
    public WallPostAdapter(Context context, ArrayList<String> names, ArrayList<String> photoUrls,
                           ArrayList<Integer> checkStates, ArrayList<String> dates, ArrayList<String> texts,
                           ArrayList<String> historyTexts, ArrayList<String> titleUrls, ArrayList<String> commentCounts,
                           ArrayList<String> likeCounts, ArrayList<String> repostCounts, boolean toast) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.names=names;
        this.photoUrls=photoUrls;
        this.checkStates=checkStates;
        this.dates=dates;
        this.texts=texts;
        this.historyTexts=historyTexts;
        this.titleUrls=titleUrls;
        this.commentCounts=commentCounts;
        this.likeCounts=likeCounts;
        this.repostCounts=repostCounts;


        WindowManager wm;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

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

        // A recycled row still carries the previous post's heights, visibility and texts, so each
        // section below sets both its shown and its hidden state instead of only one.
        rootView=convertView;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wall_adapter, parent, false);
        }

        titleLayout=rootView.findViewById(R.id.linearLayout_1);
        textLayout=rootView.findViewById(R.id.linearLayout_2);
        historyLayout=rootView.findViewById(R.id.linearLayout_3);

        checkBox = rootView.findViewById(R.id.first_name);

        photoImage = rootView.findViewById(R.id.imageGal);
        titleImage = rootView.findViewById(R.id.imageTitle);

        dateView = rootView.findViewById(R.id.date);
        textView = rootView.findViewById(R.id.text);
        historyView = rootView.findViewById(R.id.history_text);

        likesView = rootView.findViewById(R.id.count_likes);
        commentView = rootView.findViewById(R.id.count_comment);
        repostsView = rootView.findViewById(R.id.count_reposts);


        // A zero height hides the section without removing it from the row. For example, text ""
        // gives height 0 and "Hello" gives WRAP_CONTENT. If texts has no entry here, the exception
        // is swallowed and the recycled row's previous height stays.
        try {
            if (!texts.get(position).equals("")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 0);
                textLayout.setLayoutParams(params);
            }
        } catch (Exception ignored) {
        }

        try {
            if (!historyTexts.get(position).equals("")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                historyLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 0);
                historyLayout.setLayoutParams(params);
            }
        } catch (Exception ignored) {
        }


        // Each setText has its own try, so a list shorter than names only leaves that one view
        // unchanged instead of aborting the whole row.
        try {
            checkBox.setText(names.get(position));
        }catch (Exception e){}
        try{
            dateView.setText(dates.get(position));
        }catch (Exception e){}
        try{
            textView.setText(texts.get(position));
        }catch (Exception e){}
        try{
            historyView.setText(historyTexts.get(position));
        }catch (Exception e){}

        try{
            likesView.setText(likeCounts.get(position));
        }catch (Exception e){}
        try{
            commentView.setText(commentCounts.get(position));
        }catch (Exception e){}
        try{
            repostsView.setText(repostCounts.get(position));
        }catch (Exception e){}


        // A non-empty URL opens a 180-pixel band, makes it visible and fills it through Glide. An
        // empty URL sets height 0 and INVISIBLE, so an image left from a recycled row is not seen.
        try {
            if (!titleUrls.get(position).equals("")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 180);
                titleLayout.setLayoutParams(params);
                titleLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(titleUrls.get(position)).into(titleImage);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 0);
                titleLayout.setLayoutParams(params);
                titleLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignored) {
        }



        // This step has no try, so checkStates must have an entry at every position or getView
        // throws. Any non-zero value ticks the box: 0 leaves it unchecked, while 1 or 2 check it.
        checkBox.setChecked(false);
        if((checkStates.get(position))==0) {
            checkBox.setChecked(false);
        }else
            checkBox.setChecked(true);

        // circleCropTransform gives a round avatar, and Glide drops any load still pending on this
        // reused ImageView before starting this one.
        try {
            Glide.with(context).load(photoUrls.get(position)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(photoImage);
        }catch (Exception ignored){}

        return rootView;
    }
}
