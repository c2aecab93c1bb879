package ru.talrolor.vkclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerAddActivity extends Activity
{
  private com.google.android.gms.ads.InterstitialAd interstitialAd; 
  GroupAdapter adapter;
  // VK login scope
  String[] scopes = { "groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats" };
  String[] contentStrings;
  int selectedCount = 0;
  
  // what carries the number of loaded followers
  Handler loadHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      int i;
      // An empty result disables select-all and shows progressLayout (0 is VISIBLE); otherwise
      // progressLayout is hidden (4 is INVISIBLE).
      if (paramAnonymousMessage.what == 0)
      {
        FollowerAddActivity.this.select.setEnabled(false);
        i = 0;
      }
      else
      {
        FollowerAddActivity.this.select.setEnabled(true);
        i = 4;
      }
      FollowerAddActivity.this.progressLayout.setVisibility(i);
      // Runs after every load, so each reload replaces the listeners and rebinds the adapter to
      // the refreshed lists.
      FollowerAddActivity.this.setupListeners();
    }
  };
  
  public void setupListeners()
  {
    this.listLayout.setVisibility(0);
    this.loadingLayout.setVisibility(4);
    this.listView.setAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        if (((Integer)FollowerAddActivity.this.checked.get(paramAnonymousInt)).intValue() == 0)
        {
          FollowerAddActivity localFollowerAddActivity2 = FollowerAddActivity.this;
          localFollowerAddActivity2.selectedCount = (1 + localFollowerAddActivity2.selectedCount);
          FollowerAddActivity.this.checked.set(paramAnonymousInt, Integer.valueOf(1));
        }
        else
        {
          FollowerAddActivity localFollowerAddActivity1 = FollowerAddActivity.this;
          localFollowerAddActivity1.selectedCount = (-1 + localFollowerAddActivity1.selectedCount);
          FollowerAddActivity.this.checked.set(paramAnonymousInt, Integer.valueOf(0));
        }
        // Stops at the first checked row and shows the count. Rows before it write the default
        // title, but that is overwritten, so the default title and a cleared allSelected only
        // remain when nothing is checked.
        for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
        {
          if (((Integer)FollowerAddActivity.this.checked.get(i)).intValue() == 1)
          {
            FollowerAddActivity.this.title.setText("" + FollowerAddActivity.this.selectedCount);
            FollowerAddActivity.this.del.setVisibility(0);
            break;
          }
          FollowerAddActivity.this.title.setText(FollowerAddActivity.this.menuStrings[0]);
          FollowerAddActivity.this.del.setVisibility(4);
          FollowerAddActivity.this.allSelected = false;
        }
        FollowerAddActivity.this.adapter.notifyDataSetChanged();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
    this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override
      public boolean onItemLongClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        // id_exclude, person_name, mImageUrl and checked are filled together in one order, so a
        // list position addresses the same follower in all four; this opens that follower's
        // profile page.
        FollowerAddActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vk.com/id" + (String)FollowerAddActivity.this.id_exclude.get(paramAnonymousInt))));
        return true;
      }
    });
    this.select.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (!FollowerAddActivity.this.allSelected)
        {
          // Counting from 0 makes selectedCount equal the list size, with no double counting of
          // rows that were already checked.
          FollowerAddActivity.this.selectedCount = 0;
          for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
          {
            FollowerAddActivity.this.checked.set(i, Integer.valueOf(1));
            FollowerAddActivity.this.selectedCount = (1 + FollowerAddActivity.this.selectedCount);
          }
          FollowerAddActivity.this.title.setText("" + FollowerAddActivity.this.selectedCount);
          FollowerAddActivity.this.del.setVisibility(0);
          FollowerAddActivity.this.allSelected = true;
        }
        else
        {
          // The second press clears every row and resets the title to the default menu text.
          for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
          {
            FollowerAddActivity.this.checked.set(i, Integer.valueOf(0));
          }
          FollowerAddActivity.this.selectedCount = 0;
          FollowerAddActivity.this.title.setText(FollowerAddActivity.this.menuStrings[0]);
          FollowerAddActivity.this.del.setVisibility(4);
          FollowerAddActivity.this.allSelected = false;
        }
        FollowerAddActivity.this.adapter.notifyDataSetChanged();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
    this.del.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        FollowerAddActivity.ConfirmDialog localConfirmDialog = new FollowerAddActivity.ConfirmDialog(FollowerAddActivity.this);
        localConfirmDialog.setTitle("");
        localConfirmDialog.show();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
  }
  
  ArrayList<String> id_exclude = new ArrayList();
  ArrayList<String> person_name = new ArrayList();
  // selection flag per follower: 1 = checked, 0 = not checked
  ArrayList<Integer> checked = new ArrayList();
  FeedbackHelper feedbackHelper;
  Button back;
  Button del;
  int addedCount = 0;
  boolean allSelected = false;
  // what 0: progress update with arg1 requests sent, 1: all requests sent
  Handler progressHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      switch (paramAnonymousMessage.what)
      {
      default: 
        return;
      case 0: 
        try
        {
          // The next setText replaces this text; arg1 holds the same value as addedCount at send
          // time.
          FollowerAddActivity.this.progresText.setText(FollowerAddActivity.this.contentStrings[39] + "\n" + FollowerAddActivity.this.addedCount + "/" + FollowerAddActivity.this.totalCount);
          TextView localTextView = FollowerAddActivity.this.progresText;
          String str = FollowerAddActivity.this.contentStrings[39] + "\n" + paramAnonymousMessage.arg1 + "/" + FollowerAddActivity.this.totalCount;
          localTextView.setText(str);
          return;
        }
        catch (Exception localException) {
          return;
        }
      case 1:
        // Sent once after the last request; the list then reloads, which resets all counters and
        // selections.
        Toast.makeText(FollowerAddActivity.this, FollowerAddActivity.this.contentStrings[39] + " " + FollowerAddActivity.this.addedCount + " " + FollowerAddActivity.this.contentStrings[40], 1).show();
        FollowerAddActivity.this.loadFollowers(FollowerAddActivity.this.userId);
        return;
      }
    }
  };
  int totalCount = 0;
  int followerCount = 0;
  ListView listView;
  private com.google.android.gms.ads.AdView adView;
  ArrayList<String> mImageUrl = new ArrayList();
  String[] menuStrings;
  String userId;
  ProgressBar pBar;
  TextView progresText;
  LinearLayout progressLayout;
  TextView title;

  // reloads the follower list
  public void loadFollowers(String paramString)
  {
    // Everything is cleared before the fetch so the four parallel lists start empty and stay the
    // same length. This touches views, so it has to run on the main thread.
    this.followerCount = 0;
    this.totalCount = 0;
    this.addedCount = 0;
    this.selectedCount = 0;
    this.allSelected = false;
    // The list lets go of the adapter until the handler binds it to the refilled lists.
    this.listView.setAdapter(null);
    this.id_exclude.clear();
    this.person_name.clear();
    this.mImageUrl.clear();
    this.checked.clear();
    this.select.setEnabled(true);
    this.listLayout.setVisibility(4);
    this.loadingLayout.setVisibility(0);
    this.del.setVisibility(4);
    this.progresText.setText(this.contentStrings[10]);
    Thread localThread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // Asks for up to 1000 followers in a single request.
        com.vk.sdk.api.VKParameters locald = com.vk.sdk.api.VKParameters.from(new Object[] { "count", Integer.valueOf(1000), "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending" });
        com.vk.sdk.api.VKApi.users().getFollowers(locald).executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
        {
          @Override
          public void onError(com.vk.sdk.api.VKError paramAnonymous2VKError) {}

          @Override
          public void onComplete(com.vk.sdk.api.VKResponse paramAnonymous2VKResponse)
          {
            super.onComplete(paramAnonymous2VKResponse);
            try
            {
              JSONObject localJSONObject1 = new JSONObject(paramAnonymous2VKResponse.responseString);
              JSONObject localJSONObject2 = localJSONObject1.getJSONObject("response");
              JSONArray localJSONArray = localJSONObject2.getJSONArray("items");
              // This counts every returned item, including deleted and banned accounts that are
              // skipped below, so it can exceed the number of rows shown.
              FollowerAddActivity.this.followerCount = localJSONArray.length();
              for (int id = 0; id < localJSONArray.length(); id++)
              {
                JSONObject localJSONObject3 = localJSONArray.getJSONObject(id);
                String str1 = localJSONObject3.getString("id");
                String str2 = localJSONObject3.getString("first_name");
                String str3 = localJSONObject3.getString("last_name");
                String str4 = localJSONObject3.getString("photo_50");
                String str5 = localJSONObject3.optString("deactivated");
                boolean bool1 = "deleted".equals(str5);
                boolean bool2 = "banned".equals(str5);
                // Deleted and banned accounts are left out of every list, which keeps them
                // unselectable.
                if ((!bool1) && (!bool2))
                {
                  FollowerAddActivity.this.id_exclude.add(str1);
                  FollowerAddActivity.this.person_name.add(str2 + " " + str3);
                  FollowerAddActivity.this.mImageUrl.add(str4);
                  FollowerAddActivity.this.checked.add(Integer.valueOf(0));
                }
              }
            }
            catch (Exception localException) {}
          }
        });
        // The follower count travels as the message's what; 0 tells loadHandler the list is empty.
        FollowerAddActivity.this.loadHandler.sendEmptyMessage(FollowerAddActivity.this.followerCount);
      }
    });
    localThread.start();
  }
  
  public void showInterstitial()
  {
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
  }
  
  LinearLayout listLayout;
  TextView listText;
  Button select;
  LinearLayout loadingLayout;
  
  // sends a friend request to every checked follower
  public void addSelectedFriends()
  {
    Thread localThread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // totalCount is filled before any request is sent, so every progress message shows a fixed
        // denominator such as 3/20.
        for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
        {
          if (((Integer)FollowerAddActivity.this.checked.get(i)).intValue() == 1) {
            FollowerAddActivity.this.totalCount = (1 + FollowerAddActivity.this.totalCount);
          }
        }
        // The size is read again on each pass instead of being cached, so the loop always stays
        // within the current list.
        for (int k = 0;; k++)
        {
          int m = FollowerAddActivity.this.checked.size();
          if (k >= m) {
            break;
          }
          if (((Integer)FollowerAddActivity.this.checked.get(k)).intValue() == 1)
          {
            try
            {
              // Waits 250 ms before each request, so 20 selected followers take at least 5 seconds
              // to send.
              Thread.sleep(250L);
            }
            catch (Exception localException) {}
            com.vk.sdk.api.VKRequest localf = new com.vk.sdk.api.VKRequest("friends.add", com.vk.sdk.api.VKParameters.from(new Object[] { "user_id", FollowerAddActivity.this.id_exclude.get(k) }));
            localf.executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
            {
              @Override
              public void onError(com.vk.sdk.api.VKError paramAnonymous2VKError) {}

              @Override
              public void onComplete(com.vk.sdk.api.VKResponse paramAnonymous2VKResponse)
              {
                super.onComplete(paramAnonymous2VKResponse);
                // Counts a request once VK accepts it, so progress reflects friends added.
                FollowerAddActivity.this.addedCount += 1;
                try
                {
                  new JSONObject(paramAnonymous2VKResponse.responseString).getJSONObject("response");
                  return;
                }
                catch (JSONException localJSONException)
                {
                  localJSONException.printStackTrace();
                }
              }
            });
            FollowerAddActivity localFollowerAddActivity = FollowerAddActivity.this;
            int n = localFollowerAddActivity.addedCount;
            // arg1 carries addedCount, for example 3 after the third follower added.
            Message localMessage = FollowerAddActivity.this.progressHandler.obtainMessage(0, n, 0);
            FollowerAddActivity.this.progressHandler.sendMessage(localMessage);
          }
        }
        FollowerAddActivity.this.progressHandler.sendEmptyMessage(1);
      }
    });
    localThread.start();
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    int i1 = 0;
    super.onCreate(paramBundle);
    // The setting defaults to true, so the screen stays on unless it has been turned off.
    final boolean bWakeLock = getSharedPreferences("Pref_display", 0).getBoolean("true", true);
    // 1 is FEATURE_NO_TITLE; it has to be requested before setContentView.
    requestWindowFeature(1);
    if (bWakeLock) {
      // 128 is FLAG_KEEP_SCREEN_ON.
      getWindow().addFlags(128);
    }
    setContentView(R.layout.activity_follower);
    // The adapter holds these list objects, which are only cleared and refilled, never replaced,
    // so notifyDataSetChanged picks up every reload.
    this.adapter = new GroupAdapter(this, this.person_name, this.mImageUrl, this.checked, true);
    this.feedbackHelper = new FeedbackHelper(this);
    if (!com.vk.sdk.VKSdk.isLoggedIn()) {
      com.vk.sdk.VKSdk.login(this, this.scopes);
    }

    // Language 0, the default when nothing is stored, selects the first set of string arrays; any
    // other value selects the ENG set.
    if (getSharedPreferences("Pref_lang", i1).getInt("lang", i1) == 0)
    {
      this.menuStrings = getResources().getStringArray(R.array.MENU_FOLLOWER);
      this.contentStrings = getResources().getStringArray(R.array.CONTENT);
      getResources().getStringArray(R.array.SETING_DIALOG);
    }
    else
    {
      this.menuStrings = getResources().getStringArray(R.array.MENU_FOLLOWER_ENG);
      this.contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
      getResources().getStringArray(R.array.SETING_DIALOG_ENG);
    }
    this.listView = ((ListView)findViewById(R.id.listView));
    this.back = ((Button)findViewById(R.id.nazadView));
    this.del = ((Button)findViewById(R.id.delView));
    this.select = ((Button)findViewById(R.id.selectView));
    this.title = ((TextView)findViewById(R.id.titleView));
    this.progresText = ((TextView)findViewById(R.id.progresText));
    this.listText = ((TextView)findViewById(R.id.listText));
    this.listLayout = ((LinearLayout)findViewById(R.id.linearLayout_1));
    this.loadingLayout = ((LinearLayout)findViewById(R.id.linearLayout_2));
    this.progressLayout = ((LinearLayout)findViewById(R.id.linearLayout_3));
    this.pBar = ((ProgressBar)findViewById(R.id.progressBar));
    this.listView.setDrawSelectorOnTop(true);
    // 2 is CHOICE_MODE_MULTIPLE; the checked list, not the ListView, holds the selection.
    this.listView.setChoiceMode(2);
    this.select.setBackgroundResource(R.drawable.btn_galka);
    this.listLayout.setVisibility(4);
    this.loadingLayout.setVisibility(i1);
    this.progressLayout.setVisibility(4);
    this.del.setVisibility(4);
    this.title.setText(this.menuStrings[i1]);
    this.listText.setText(this.contentStrings[15]);
    this.progresText.setText(this.contentStrings[10]);
    this.back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        FollowerAddActivity.this.finish();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
    this.adView = new com.google.android.gms.ads.AdView(this);
    this.adView.setAdUnitId(Globals.bannerAdUnitId);
    this.adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
    ((LinearLayout)findViewById(R.id.AdMobADV)).addView(this.adView);
    com.google.android.gms.ads.AdRequest localc_2 = new com.google.android.gms.ads.AdRequest.Builder().build();
    this.adView.loadAd(localc_2);
    interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
    interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
    interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    com.vk.sdk.api.VKParameters locald = com.vk.sdk.api.VKParameters.from(new Object[]{"fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"});
    // Gets the current user's id first, because loadFollowers needs it and the reload after
    // sending uses it again.
    com.vk.sdk.api.VKApi.users().get(locald).executeWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
    {
      @Override
      public void onError(com.vk.sdk.api.VKError paramAnonymousVKError) {
          Toast.makeText(FollowerAddActivity.this, FollowerAddActivity.this.contentStrings[16] + " " + FollowerAddActivity.this.contentStrings[17], Toast.LENGTH_LONG).show();
          finish();
      }
      
      @Override
      public void onComplete(com.vk.sdk.api.VKResponse paramAnonymousVKResponse)
      {
        super.onComplete(paramAnonymousVKResponse);
        try
        {
          JSONArray localJSONArray = new JSONObject(paramAnonymousVKResponse.responseString).getJSONArray("response");
          // Only the first element of the response array is read.
          FollowerAddActivity.this.userId = localJSONArray.getJSONObject(0).getString("id");
          FollowerAddActivity.this.loadFollowers(FollowerAddActivity.this.userId);
          return;
        }
        catch (Exception localException) {
            onError(null);
        }
      }
    });
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Shows the interstitial while the activity is being destroyed, and only if it reports ready.
    showInterstitial();
    finish();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    overridePendingTransition(R.anim.activ, 0);
  }

  /**
   * Confirmation shown before friend requests go out; OK starts addSelectedFriends, close only
   * dismisses.
   */
  class ConfirmDialog extends Dialog
  {
    LinearLayout close_confirm_dialog;
    TextView close_text;
    TextView message_text;
    LinearLayout ok_confirm_dialog;
    TextView ok_text;
    
    ConfirmDialog(Context paramContext)
    {
      super(paramContext);
      requestWindowFeature(1);
      setContentView(R.layout.dialog_market);
      // 17170445 is android.R.color.transparent, so only the dialog layout's own background shows.
      Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(17170445);
      this.close_text = ((TextView)findViewById(R.id.close));
      this.ok_text = ((TextView)findViewById(R.id.ok));
      this.message_text = ((TextView)findViewById(R.id.message));
      this.ok_confirm_dialog = ((LinearLayout)findViewById(R.id.liner_ok));
      this.close_confirm_dialog = ((LinearLayout)findViewById(R.id.liner_close));
      this.close_text.setText(FollowerAddActivity.this.contentStrings[4]);
      this.ok_text.setText(FollowerAddActivity.this.contentStrings[5]);
      this.ok_confirm_dialog.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymous2View)
        {
          FollowerAddActivity.ConfirmDialog.this.dismiss();
          FollowerAddActivity.this.title.setText(FollowerAddActivity.this.menuStrings[0]);
          // Select-all stays disabled while requests are sent; the reload turns it back on.
          FollowerAddActivity.this.select.setEnabled(false);
          FollowerAddActivity.this.del.setVisibility(4);
          FollowerAddActivity.this.addSelectedFriends();
          FollowerAddActivity.this.listLayout.setVisibility(4);
          FollowerAddActivity.this.loadingLayout.setVisibility(0);
          FollowerAddActivity.this.feedbackHelper.playClick();
        }
      });
      this.close_confirm_dialog.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymous2View)
        {
          FollowerAddActivity.ConfirmDialog.this.dismiss();
          FollowerAddActivity.this.feedbackHelper.playClick();
        }
      });
    }
    
    @Override
    public void setTitle(CharSequence paramCharSequence)
    {
      // The text passed in only reaches the window title; the message always shows
      // contentStrings[38].
      super.setTitle(paramCharSequence);
      this.message_text.setText(FollowerAddActivity.this.contentStrings[38]);
    }
  }
}
