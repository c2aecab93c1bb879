/*
 * Shows a three-row friends menu whose rows carry counts fetched from the VK API: outgoing friend
 * requests, incoming friend requests and all friends. loadOutgoingRequests, loadIncomingRequests
 * and loadAllFriends each run one blocking request on a new thread and then post to handler. The
 * handler starts the next loader on the main thread and binds the list after the third. All three
 * share friendCounts, which the adapter reads by row, so they must run in that order; onCreate
 * builds the adapter before setupViews starts the chain, and onRestart runs the chain again.
 * Tapping a row opens its screen, and banner and interstitial ads are requested on create.
 */
package ru.talrolor.vkclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsMenuActivity extends Activity {
    ListView listView;
    TextView titleView, progressText;
    Button backButton;
    LinearLayout listLayout;
    ProgressBar progressBar;
    /**
     * menuTitles supplies this screen's title from index 1, and friendsMenuItems holds the row
     * labels handed to the adapter; onCreate picks both from the language preference.
     */
    String[] menuTitles, friendsMenuItems;
    /**
     * Permission scopes passed to VKSdk.login when onCreate finds no logged-in session.
     */
    String[] scopes = new String[]{
            "groups", "friends", "video", "wall",
            "photos", "notifications", "pages", "status", "stats"
    };
    /**
     * Filled by the three loaders in call order: outgoing, incoming, all friends. The adapter
     * reads this list by position, so a failed request adds an empty entry in its row.
     */
    ArrayList<String> friendCounts = new ArrayList<>();
    PlayAdapter friendsAdapter;
    FeedbackHelper feedbackHelper;
    private AdView adView;
    private InterstitialAd interstitialAd = null;
    /**
     * One icon per row, in the same order as the counts in friendCounts and the click positions 0,
     * 1 and 2.
     */
    private int[] menuIcons = {R.drawable.friend_strelka, R.drawable.friend_add, R.drawable.friend_korzina};

    // Chains the loads: outgoing requests, then incoming requests, then all friends, then shows the list
    Handler handler = new Handler(Looper.getMainLooper()) {
        // Worked example: if the outgoing request fails, friendCounts is still empty when message
        // 0 arrives, so "" goes in at index 0. A successful incoming count then lands at index 1,
        // and message 1 finds size 2 and adds nothing.
        public void handleMessage(Message msg) {
            // Step msg.what follows the load of count msg.what; a failed one still takes its row.
            if (friendCounts.size() <= msg.what) {
                friendCounts.add("");
            }
            switch (msg.what) {
                case 0:
                    loadIncomingRequests();
                    break;
                case 1:
                    loadAllFriends();
                    break;
                case 2:
                    // The adapter is attached only here, so the list stays empty until all three
                    // counts have arrived or failed.
                    listView.setAdapter(friendsAdapter);
                    friendsAdapter.notifyDataSetChanged();
                    // Hides the loading layout once the list is bound.
                    listLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    public void setupViews() {
        listView = (ListView) findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.titleView);
        progressText = (TextView) findViewById(R.id.progresText);
        listLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (Button) findViewById(R.id.nazadView);

        // The title is entry 1 of the menu title array, so onCreate must set menuTitles before
        // this runs.
        titleView.setText(menuTitles[1]);
        progressText.setText("");
        listLayout.setVisibility(LinearLayout.VISIBLE);

        // Starts the load chain, which onRestart starts again; each run refills friendCounts from
        // empty.
        loadOutgoingRequests();

        listView.setDrawSelectorOnTop(true);
        // Positions follow the row order of the counts and icons: row 0 (outgoing count) opens
        // FriendsActivity, row 1 opens VxodFriendsActivity and row 2 opens VseFriendsActivity. The
        // click sound plays for any position.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (position == 0) {
                    startActivity(new Intent(FriendsMenuActivity.this, FriendsActivity.class));
                }
                if (position == 1) {
                    startActivity(new Intent(FriendsMenuActivity.this, VxodFriendsActivity.class));
                }
                if (position == 2) {
                    startActivity(new Intent(FriendsMenuActivity.this, VseFriendsActivity.class));
                }
                feedbackHelper.playClick();
            }

        });

        // Back closes this screen, and onDestroy then shows the interstitial if it has loaded.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                feedbackHelper.playClick();
            }
        });
    }

    /**
     * interstitialAd is created in this activity's onCreate, so this shows this screen's own ad.
     */
    public void showInterstitial() {
        // isLoaded is false while the ad request is pending or has failed, and then nothing is
        // shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * First loader: it runs friends.getRequests with out=1 on a new thread.
     * executeSyncWithListener blocks that thread until the listener has run, so the count is added
     * before message 0 is sent.
     */
    public void loadOutgoingRequests() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clearing here starts a fresh chain; outgoing is always the first count added.
                friendCounts.clear();
                // The count parameter asks for up to 1000 requests, and the row shows the length
                // of the returned items array rather than a separate total field.
                VKRequest createRequest = new VKRequest("friends.getRequests",
                        VKParameters.from("extended", "0", "need_mutual", "1", "out", "1", "need_viewed", "0", "suggested", "0",
                                "count", "1000", "fields", "first_name, last_name, "
                                        + "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, "
                                        + "online, followers_count, trending"));

                createRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

                    @Override
                    public void onError(VKError error) {

                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response.responseString);
                            JSONObject responseObject = jsonResponse.getJSONObject("response");
                            JSONArray items = responseObject.getJSONArray("items");
                            // Only the size of the items array is kept. An error or a parse
                            // failure adds nothing here, and handler adds an empty entry in its row.
                            friendCounts.add("" + items.length());
                        } catch (Exception ex) {

                        }
                    }

                });
                // Sent after the request returns, whether it succeeded or not, so the chain moves
                // on to incoming requests either way.
                handler.sendEmptyMessage(0);
            }
        };
        Thread mainThread;
        mainThread = new Thread(runnable);
        mainThread.start();
    }

    /**
     * Third loader, started by message 1: its count goes in row 2, and message 2 binds the list.
     */
    public void loadAllFriends() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The row shows items.length(), which the requested count of 5000 bounds.
                VKRequest createRequest = VKApi.friends().get(
                        VKParameters.from("count", 5000, "fields", "first_name, last_name, "
                                + "photo_id, verified, sex, city, country, home_town, has_photo, photo_50, "
                                + "online, followers_count, trending"));

                createRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

                    @Override
                    public void onError(VKError error) {

                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response.responseString);
                            JSONObject responseObject = jsonResponse.getJSONObject("response");
                            JSONArray items = responseObject.getJSONArray("items");
                            friendCounts.add("" + items.length());
                        } catch (Exception ex) {

                        }
                    }

                });
                handler.sendEmptyMessage(2);
            }
        };
        Thread mainThread;
        mainThread = new Thread(runnable);
        mainThread.start();
    }

    /**
     * Second loader, started by message 0: friends.getRequests with out=0 fetches incoming
     * requests, and message 1 then starts loadAllFriends.
     */
    public void loadIncomingRequests() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VKRequest createRequest = new VKRequest("friends.getRequests",
                        VKParameters.from("extended", "1", "need_mutual", "0", "out", "0", "need_viewed", "0", "suggested", "0",
                                "count", "1000", "fields", "first_name, last_name, "
                                        + "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, "
                                        + "online, followers_count, trending"));

                createRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

                    @Override
                    public void onError(VKError error) {

                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response.responseString);
                            JSONObject responseObject = jsonResponse.getJSONObject("response");
                            JSONArray items = responseObject.getJSONArray("items");
                            friendCounts.add("" + items.length());
                        } catch (Exception ex) {

                        }
                    }

                });
                handler.sendEmptyMessage(1);
            }
        };
        Thread mainThread;
        mainThread = new Thread(runnable);
        mainThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is read from key "true" of the display preferences and defaults to on
        // when unset.
        SharedPreferences settings = getSharedPreferences("Pref_display", Context.MODE_PRIVATE);
        boolean keepScreenOn = settings.getBoolean("true", true);
        // requestWindowFeature has to run before setContentView, so the window setup comes before
        // the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        SharedPreferences langPrefs = getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        // Language 0, also the default when unset, picks the default string arrays; any other
        // value picks the _ENG arrays.
        int language = langPrefs.getInt("lang", 0);
        if (language == 0) {
            menuTitles = getResources().getStringArray(R.array.MENU);
            friendsMenuItems = getResources().getStringArray(R.array.MENU_FRIENDS);
            getResources().getStringArray(R.array.CONTENT);
        } else {
            menuTitles = getResources().getStringArray(R.array.MENU_ENG);
            friendsMenuItems = getResources().getStringArray(R.array.MENU_FRIENDS_ENG);
            getResources().getStringArray(R.array.CONTENT_ENG);
        }

        feedbackHelper = new FeedbackHelper(this);

        // Built before setupViews, because setupViews starts the chain whose last message binds
        // this adapter.
        friendsAdapter = new PlayAdapter(FriendsMenuActivity.this, friendCounts, friendsMenuItems,
                menuIcons);

        // Starts the VK login with scopes when there is no session; setupViews below starts the
        // count loads regardless.
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(FriendsMenuActivity.this, scopes);
        }

        setupViews();

        // A smart banner is added to the AdMobADV layout and requested at once.
        adView = new AdView(this);
        adView.setAdUnitId(Globals.bannerAdUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial is only requested here; onDestroy shows it if it has finished loading.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

    }

    /**
     * Shows the interstitial, if loaded, as this screen is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        showInterstitial();
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadOutgoingRequests();
    }

    /**
     * Plays the activ animation for this screen's entry each time it resumes, with 0 meaning no
     * exit animation.
     */
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activ, 0);
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
