/*
 * Loads the logged-in VK user's followers into a checkable list and sends a friend request to each
 * follower the user checks. onCreate asks VK for the current user's id and passes it to
 * loadFollowers, whose worker thread fills four parallel lists and posts the raw item count to
 * loadHandler. On the main thread, loadHandler calls setupListeners, which binds the adapter and
 * wires the item, select-all and delete controls. Confirming ConfirmDialog runs addSelectedFriends
 * on another worker thread, which reports through progressHandler and ends by reloading the list.
 * Both worker threads and the main thread read and change the shared lists and counters.
 */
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
import android.view.Window;
import android.view.WindowManager;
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
  /**
   * Shown from onDestroy through showInterstitial, and only once it reports that it has loaded.
   */
  private com.google.android.gms.ads.InterstitialAd interstitialAd; 
  /**
   * Built in onCreate from person_name, mImageUrl and checked; each change to those lists is
   * followed by notifyDataSetChanged.
   */
  GroupAdapter adapter;
  // VK login scope
  String[] scopes = { "groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats" };
  /**
   * Localized strings chosen in onCreate by the Pref_lang setting and read by fixed index, such as
   * 39 and 40 for progress, so the indices must match both resource arrays.
   */
  String[] contentStrings;
  /**
   * Number of entries set to 1 in checked; item clicks and select-all keep it in step, and
   * loadFollowers resets it.
   */
  int selectedCount = 0;
  
  // what carries the number of loaded followers
  Handler loadHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      // msg.what is followerCount, the raw number of returned items, including deleted or banned
      // accounts that were skipped. A nonzero value can therefore come with an empty list.
      int visibility;
      // An empty result disables select-all and shows progressLayout; otherwise progressLayout is
      // hidden.
      if (msg.what == 0)
      {
        FollowerAddActivity.this.select.setEnabled(false);
        visibility = View.VISIBLE;
      }
      else
      {
        FollowerAddActivity.this.select.setEnabled(true);
        visibility = View.INVISIBLE;
      }
      FollowerAddActivity.this.progressLayout.setVisibility(visibility);
      // Runs in both branches, so the list is shown and the listeners are attached even when
      // nothing loaded.
      FollowerAddActivity.this.setupListeners();
    }
  };
  
  /**
   * Switches from the loading layout to the list, binds the adapter and installs the item,
   * long-click, select and delete handlers. loadHandler calls it on the main thread after each
   * load, so every reload replaces these listeners.
   */
  public void setupListeners()
  {
    this.listLayout.setVisibility(View.VISIBLE);
    this.loadingLayout.setVisibility(View.INVISIBLE);
    this.listView.setAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Toggles one follower's flag and moves selectedCount with it; for example, tapping
        // unchecked position 2 while 3 others are checked gives 4.
        if (FollowerAddActivity.this.checked.get(position) == 0)
        {
          FollowerAddActivity.this.selectedCount += 1;
          FollowerAddActivity.this.checked.set(position, 1);
        }
        else
        {
          FollowerAddActivity.this.selectedCount -= 1;
          FollowerAddActivity.this.checked.set(position, 0);
        }
        // Looks for any checked entry. The first one found shows the count and the delete button,
        // then stops the scan. Each unchecked entry before it, or every entry when none is
        // checked, resets the title, hides delete and clears allSelected.
        for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
        {
          if (FollowerAddActivity.this.checked.get(i) == 1)
          {
            FollowerAddActivity.this.title.setText("" + FollowerAddActivity.this.selectedCount);
            FollowerAddActivity.this.del.setVisibility(View.VISIBLE);
            break;
          }
          FollowerAddActivity.this.title.setText(FollowerAddActivity.this.menuStrings[0]);
          FollowerAddActivity.this.del.setVisibility(View.INVISIBLE);
          FollowerAddActivity.this.allSelected = false;
        }
        FollowerAddActivity.this.adapter.notifyDataSetChanged();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
    this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        // followerIds, person_name, mImageUrl and checked are filled together in one order, so a
        // list position addresses the same follower in all four; this opens that follower's
        // profile page.
        FollowerAddActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id" + FollowerAddActivity.this.followerIds.get(position))));
        return true;
      }
    });
    // Toggles between all entries checked and none, based on allSelected rather than on counting
    // the flags.
    this.select.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (!FollowerAddActivity.this.allSelected)
        {
          // Starts from 0 and adds one per entry, so it ends equal to checked.size(), for example
          // 12 for 12 followers.
          FollowerAddActivity.this.selectedCount = 0;
          for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
          {
            FollowerAddActivity.this.checked.set(i, 1);
            FollowerAddActivity.this.selectedCount += 1;
          }
          FollowerAddActivity.this.title.setText("" + FollowerAddActivity.this.selectedCount);
          FollowerAddActivity.this.del.setVisibility(View.VISIBLE);
          FollowerAddActivity.this.allSelected = true;
        }
        else
        {
          for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
          {
            FollowerAddActivity.this.checked.set(i, 0);
          }
          FollowerAddActivity.this.selectedCount = 0;
          FollowerAddActivity.this.title.setText(FollowerAddActivity.this.menuStrings[0]);
          FollowerAddActivity.this.del.setVisibility(View.INVISIBLE);
          FollowerAddActivity.this.allSelected = false;
        }
        FollowerAddActivity.this.adapter.notifyDataSetChanged();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
    // Only opens the confirmation; friend requests start from the dialog's OK button.
    this.del.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        FollowerAddActivity.ConfirmDialog dialog = new FollowerAddActivity.ConfirmDialog(FollowerAddActivity.this);
        // ConfirmDialog overrides setTitle to fill its message text, so this call with an empty
        // title is what makes the message appear.
        dialog.setTitle("");
        dialog.show();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
  }
  
  /**
   * VK user ids as strings, used for profile links and as the user_id of each friends.add request.
   */
  ArrayList<String> followerIds = new ArrayList<>();
  ArrayList<String> person_name = new ArrayList<>();
  // selection flag per follower: 1 = checked, 0 = not checked
  ArrayList<Integer> checked = new ArrayList<>();
  FeedbackHelper feedbackHelper;
  Button back;
  Button del;
  /**
   * Count of friends.add requests that completed; the worker thread increments it and
   * progressHandler reads it.
   */
  int addedCount = 0;
  /**
   * True only after select-all has checked every entry; item clicks clear it when no entry is left
   * checked.
   */
  boolean allSelected = false;
  // what 0: progress update with arg1 requests sent, 1: all requests sent
  Handler progressHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      // Runs on the main looper, so the worker thread can report progress without touching views
      // itself.
      switch (msg.what)
      {
      default: 
        return;
      case 0: 
        try
        {
          FollowerAddActivity.this.progresText.setText(FollowerAddActivity.this.contentStrings[39] + "\n" + FollowerAddActivity.this.addedCount + "/" + FollowerAddActivity.this.totalCount);
          // With arg1 3 and totalCount 10, this shows the label followed by 3/10 on the next line.
          FollowerAddActivity.this.progresText.setText(FollowerAddActivity.this.contentStrings[39] + "\n" + msg.arg1 + "/" + FollowerAddActivity.this.totalCount);
          return;
        }
        catch (Exception e) {
          return;
        }
      case 1:
        Toast.makeText(FollowerAddActivity.this, FollowerAddActivity.this.contentStrings[39] + " " + FollowerAddActivity.this.addedCount + " " + FollowerAddActivity.this.contentStrings[40], Toast.LENGTH_LONG).show();
        // Reloads from VK with the stored userId, which also resets the counters, flags and
        // selection.
        FollowerAddActivity.this.loadFollowers(FollowerAddActivity.this.userId);
        return;
      }
    }
  };
  /**
   * Number of checked followers, counted at the start of addSelectedFriends and used as the
   * denominator of the progress text.
   */
  int totalCount = 0;
  /**
   * Length of the items array in the last getFollowers response.
   */
  int followerCount = 0;
  ListView listView;
  private com.google.android.gms.ads.AdView adView;
  ArrayList<String> mImageUrl = new ArrayList<>();
  /**
   * Index 0 is the title shown when no follower is checked.
   */
  String[] menuStrings;
  /**
   * Id of the logged-in user, taken from the users.get response in onCreate.
   */
  String userId;
  ProgressBar pBar;
  TextView progresText;
  LinearLayout progressLayout;
  TextView title;

  // reloads the follower list
  public void loadFollowers(String userId)
  {
    // Called on the main thread both from onCreate's VK callback and from progressHandler after a
    // batch of requests.
    this.followerCount = 0;
    this.totalCount = 0;
    this.addedCount = 0;
    this.selectedCount = 0;
    this.allSelected = false;
    // The list lets go of the adapter until the handler binds it to the refilled lists.
    this.listView.setAdapter(null);
    // All four lists are cleared together so that list positions stay aligned once refilled.
    this.followerIds.clear();
    this.person_name.clear();
    this.mImageUrl.clear();
    this.checked.clear();
    this.select.setEnabled(true);
    this.listLayout.setVisibility(View.INVISIBLE);
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.del.setVisibility(View.INVISIBLE);
    this.progresText.setText(this.contentStrings[10]);
    // A worker thread is needed because executeSyncWithListener blocks until VK answers; results
    // return to the main thread through loadHandler.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // One request with count 1000 and no offset, so at most the first 1000 followers are
        // fetched.
        com.vk.sdk.api.VKParameters params = com.vk.sdk.api.VKParameters.from("count", 1000, "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending");
        com.vk.sdk.api.VKApi.users().getFollowers(params).executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
        {
          @Override
          public void onError(com.vk.sdk.api.VKError error) {}

          @Override
          public void onComplete(com.vk.sdk.api.VKResponse response)
          {
            super.onComplete(response);
            try
            {
              // Expects {"response":{"items":[...]}}. A parse failure is swallowed, leaving
              // whatever was added before it.
              JSONArray items = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
              FollowerAddActivity.this.followerCount = items.length();
              for (int i = 0; i < items.length(); i++)
              {
                JSONObject follower = items.getJSONObject(i);
                String id = follower.getString("id");
                String firstName = follower.getString("first_name");
                String lastName = follower.getString("last_name");
                String photoUrl = follower.getString("photo_50");
                // optString gives an empty string when the field is absent, so active accounts
                // pass the check below.
                String deactivated = follower.optString("deactivated");
                if (!"deleted".equals(deactivated) && !"banned".equals(deactivated))
                {
                  FollowerAddActivity.this.followerIds.add(id);
                  FollowerAddActivity.this.person_name.add(firstName + " " + lastName);
                  FollowerAddActivity.this.mImageUrl.add(photoUrl);
                  FollowerAddActivity.this.checked.add(0);
                }
              }
            }
            catch (Exception e) {}
          }
        });
        // Sent after the synchronous call returns, including after an error, when followerCount is
        // still 0.
        FollowerAddActivity.this.loadHandler.sendEmptyMessage(FollowerAddActivity.this.followerCount);
      }
    }).start();
  }
  
  /**
   * Does nothing if the interstitial has not finished loading.
   */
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
    // Runs off the main thread because each friends.add call is synchronous; with the 250 ms
    // pause, 20 checked followers take at least 5 seconds.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // The first pass fixes totalCount before any request, so the progress denominator does not
        // change during the run.
        for (int i = 0; i < FollowerAddActivity.this.checked.size(); i++)
        {
          if (FollowerAddActivity.this.checked.get(i) == 1) {
            FollowerAddActivity.this.totalCount += 1;
          }
        }
        for (int k = 0; k < FollowerAddActivity.this.checked.size(); k++)
        {
          if (FollowerAddActivity.this.checked.get(k) == 1)
          {
            try
            {
              // Spaces the requests 250 ms apart; an interrupt only cuts the pause short.
              Thread.sleep(250L);
            }
            catch (Exception e) {}
            com.vk.sdk.api.VKRequest request = new com.vk.sdk.api.VKRequest("friends.add", com.vk.sdk.api.VKParameters.from("user_id", FollowerAddActivity.this.followerIds.get(k)));
            request.executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
            {
              @Override
              public void onError(com.vk.sdk.api.VKError error) {}

              @Override
              public void onComplete(com.vk.sdk.api.VKResponse response)
              {
                super.onComplete(response);
                // Counts a request once VK accepts it, so progress reflects friends added.
                FollowerAddActivity.this.addedCount += 1;
                try
                {
                  // Only checks that a "response" object is present; a parse failure is printed
                  // and nothing else is done.
                  new JSONObject(response.responseString).getJSONObject("response");
                  return;
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
              }
            });
            // arg1 carries addedCount, for example 3 after the third follower added.
            FollowerAddActivity.this.progressHandler.sendMessage(FollowerAddActivity.this.progressHandler.obtainMessage(0, FollowerAddActivity.this.addedCount, 0));
          }
        }
        // Sent when the loop ends, even when nothing was checked, which still triggers the toast
        // and the reload.
        FollowerAddActivity.this.progressHandler.sendEmptyMessage(1);
      }
    }).start();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reads the key "true" from Pref_display with default true, so the screen stays on unless that
    // value was stored as false.
    final boolean keepScreenOn = getSharedPreferences("Pref_display", MODE_PRIVATE).getBoolean("true", true);
    // The title has to be dropped before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (keepScreenOn) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    setContentView(R.layout.activity_follower);
    // The adapter receives the lists while they are still empty; loadFollowers fills them later.
    this.adapter = new GroupAdapter(this, this.person_name, this.mImageUrl, this.checked, true);
    this.feedbackHelper = new FeedbackHelper(this);
    // Starts a login when there is no session; the users.get request below is issued either way.
    if (!com.vk.sdk.VKSdk.isLoggedIn()) {
      com.vk.sdk.VKSdk.login(this, this.scopes);
    }

    // A lang value of 0, the default, picks the first set of arrays and any other value the _ENG
    // set; the SETING_DIALOG arrays are read but not kept.
    if (getSharedPreferences("Pref_lang", MODE_PRIVATE).getInt("lang", 0) == 0)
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
    // The checked list, not the ListView, holds the selection.
    this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    this.select.setBackgroundResource(R.drawable.btn_galka);
    // Starts on the loading layout until loadHandler switches to the list.
    this.listLayout.setVisibility(View.INVISIBLE);
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.progressLayout.setVisibility(View.INVISIBLE);
    this.del.setVisibility(View.INVISIBLE);
    this.title.setText(this.menuStrings[0]);
    this.listText.setText(this.contentStrings[15]);
    this.progresText.setText(this.contentStrings[10]);
    this.back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        FollowerAddActivity.this.finish();
        FollowerAddActivity.this.feedbackHelper.playClick();
      }
    });
    this.adView = new com.google.android.gms.ads.AdView(this);
    this.adView.setAdUnitId(Globals.bannerAdUnitId);
    this.adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
    ((LinearLayout)findViewById(R.id.AdMobADV)).addView(this.adView);
    this.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
    interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
    interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    com.vk.sdk.api.VKParameters params = com.vk.sdk.api.VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
    // Asynchronous, so onCreate returns before any follower loads; the first element of the
    // response array supplies userId.
    com.vk.sdk.api.VKApi.users().get(params).executeWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
    {
      @Override
      public void onError(com.vk.sdk.api.VKError error) {
          // Shows strings 16 and 17 and closes the activity; the parse failure below also comes
          // here through onError(null).
          Toast.makeText(FollowerAddActivity.this, FollowerAddActivity.this.contentStrings[16] + " " + FollowerAddActivity.this.contentStrings[17], Toast.LENGTH_LONG).show();
          finish();
      }
      
      @Override
      public void onComplete(com.vk.sdk.api.VKResponse response)
      {
        super.onComplete(response);
        try
        {
          FollowerAddActivity.this.userId = new JSONObject(response.responseString).getJSONArray("response").getJSONObject(0).getString("id");
          FollowerAddActivity.this.loadFollowers(FollowerAddActivity.this.userId);
          return;
        }
        catch (Exception e) {
            onError(null);
        }
      }
    });
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Runs after super.onDestroy, so the ad is requested as the activity goes away.
    showInterstitial();
    finish();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Plays R.anim.activ on every resume, with no exit animation.
    overridePendingTransition(R.anim.activ, 0);
  }

  /**
   * Confirmation shown before friend requests are sent. OK clears the selection controls, switches
   * to the loading layout and starts addSelectedFriends, while close only dismisses the dialog.
   */
  class ConfirmDialog extends Dialog
  {
    LinearLayout close_confirm_dialog;
    TextView close_text;
    TextView message_text;
    LinearLayout ok_confirm_dialog;
    TextView ok_text;
    
    ConfirmDialog(Context context)
    {
      super(context);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.dialog_market);
      // Only the dialog layout's own background shows.
      Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
      this.close_text = ((TextView)findViewById(R.id.close));
      this.ok_text = ((TextView)findViewById(R.id.ok));
      this.message_text = ((TextView)findViewById(R.id.message));
      this.ok_confirm_dialog = ((LinearLayout)findViewById(R.id.liner_ok));
      this.close_confirm_dialog = ((LinearLayout)findViewById(R.id.liner_close));
      // Button labels come from contentStrings 4 and 5.
      this.close_text.setText(FollowerAddActivity.this.contentStrings[4]);
      this.ok_text.setText(FollowerAddActivity.this.contentStrings[5]);
      this.ok_confirm_dialog.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          FollowerAddActivity.ConfirmDialog.this.dismiss();
          FollowerAddActivity.this.title.setText(FollowerAddActivity.this.menuStrings[0]);
          // Select stays disabled while the requests run; loadFollowers enables it again and
          // loadHandler then sets it from the loaded count.
          FollowerAddActivity.this.select.setEnabled(false);
          FollowerAddActivity.this.del.setVisibility(View.INVISIBLE);
          FollowerAddActivity.this.addSelectedFriends();
          // The loading layout is where progressHandler writes its progress text while the worker
          // runs.
          FollowerAddActivity.this.listLayout.setVisibility(View.INVISIBLE);
          FollowerAddActivity.this.loadingLayout.setVisibility(View.VISIBLE);
          FollowerAddActivity.this.feedbackHelper.playClick();
        }
      });
      this.close_confirm_dialog.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          FollowerAddActivity.ConfirmDialog.this.dismiss();
          FollowerAddActivity.this.feedbackHelper.playClick();
        }
      });
    }
    
    /**
     * Fills the message text with contentStrings[38], so the message appears only when setTitle is
     * called, as the delete listener does.
     */
    @Override
    public void setTitle(CharSequence title)
    {
      super.setTitle(title);
      this.message_text.setText(FollowerAddActivity.this.contentStrings[38]);
    }
  }
}
