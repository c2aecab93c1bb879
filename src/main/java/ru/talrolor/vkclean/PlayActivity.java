/*
 * Main screen shown after VK login: it displays the user's name and avatar, then a menu whose rows
 * carry counts fetched one after another from the VK API. onCreate lays out the views through
 * setupViews, starts login if no session exists and calls loadProfile. A successful profile reply
 * sets userId and starts loadGroups; each loader runs its request synchronously on its own worker
 * thread, appends a count to results and posts the next step to messageHandler on the main looper.
 * Step 7 builds the menu adapter from results and menuItems and swaps the loading layout for the
 * content. SettingsDialog flips the Pref_sound, Pref_vibro and Pref_lang preferences and rebuilds
 * views and menu when needed.
 */
package ru.talrolor.vkclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends Activity {
    TextView nameView;

    ListView settingsList;
    ImageView avatarView;

    String[] menuItems;
    String[] contentItems;
    String[] settingsItems;
    /**
     * Ten drawables handed to PlayAdapter alongside menuItems and results; the click handler in
     * setupMenuList acts on positions 0 to 9, while results only ever holds counts for rows 0 to
     * 7.
     */
    private int[] iconIds = { R.drawable.ic_1, R.drawable.ic_2, R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6,  R.drawable.ic_8, R.drawable.ic_7, R.drawable.ic_10,  R.drawable.ic_9  };

    ListView menuList;
    PlayAdapter menuAdapter;
    SettingsAdapter settingsAdapter;
    /**
     * Counts as strings, one per load step; loadGroups replaces the whole list at the start of
     * every chain, so anything holding the old list keeps the old counts.
     */
    ArrayList<String> results = new ArrayList<>();
    LinearLayout loadingLayout;
    LinearLayout contentLayout;

    ProgressBar progressBar;
    TextView progressText;
    Button logoutButton;

    ConsentForm consentForm;

    TextView lastNameView;

    String userId;

    /**
     * Title view inside the settings dialog; the SettingsDialog constructor finds it, and it must
     * be set before either setTitle override writes to it.
     */
    TextView settingsTitle = null;
    Button closeButton;
    FeedbackHelper feedbackHelper;

    /**
     * Permissions requested by VKSdk.login in onCreate when no session exists.
     */
    String[] scopes  = {"messages", "groups", "friends", "wall", "video", "photos", "notifications","pages", "status", "stats"};
    /**
     * Context of the most recently built SettingsDialog, used to turn a title string id into text.
     */
    Context dialogContext;
    /**
     * Becomes true once a profile reply has been parsed; SettingsDialog rebuilds the main menu
     * only when it is set.
     */
    boolean dataLoaded = false;

    /**
     * Settings popup built from settingsItems; it writes into the activity's own fields
     * (closeButton, settingsList, settingsAdapter, settingsTitle), and each row click toggles a
     * preference or starts an outside activity, then refreshes the list and, once data has loaded,
     * the main menu.
     */
    public class SettingsDialog extends Dialog {

        public SettingsDialog(Context context) {
            super(context);
            dialogContext = context;
            // FEATURE_NO_TITLE must be requested before setContentView; the layout's own title
            // view takes its place and is filled by the setTitle overrides.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_seting);
            closeButton = (Button) findViewById(R.id.close);
            settingsList = (ListView) findViewById(R.id.seting);

            // settingsItems comes from the last setupViews call, so the rows are labelled in the
            // language saved at that time.
            settingsAdapter = new SettingsAdapter(PlayActivity.this, settingsItems);
            settingsTitle =(TextView) findViewById(R.id.title);
            settingsList.setAdapter(settingsAdapter);
            settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if(position == 0){
                        // Flips the boolean stored under the key "true"; when unset it counts as
                        // true, so the first tap stores false.
                        SharedPreferences prefs =  getSharedPreferences("Pref_sound", MODE_PRIVATE);
                        Boolean sound = prefs.getBoolean("true", true);
                        SharedPreferences.Editor editor = prefs.edit();
                        if(sound) {
                            editor.putBoolean("true", false);
                        } else {
                            editor.putBoolean("true", true);
                        }
                        editor.commit();
                    }
                    if(position == 1){
                        // Same toggle as row 0 but with default false, so the first tap on a fresh
                        // install stores true.
                        SharedPreferences prefs =  getSharedPreferences("Pref_vibro", MODE_PRIVATE);
                        Boolean sound = prefs.getBoolean("true", false);
                        SharedPreferences.Editor editor = prefs.edit();
                        if(sound) {
                            editor.putBoolean("true", false);
                        } else {
                            editor.putBoolean("true", true);
                        }
                        editor.commit();
                    }
                    if(position == 2){
                        SharedPreferences prefs = getSharedPreferences("Pref_lang", MODE_PRIVATE);
                        // lang 0 selects the arrays setupViews loads first and 1 the _ENG arrays;
                        // each tap flips between the two values.
                        if (prefs.getInt("lang", 0) == 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("lang", 1);
                            editor.commit();
                            Toast.makeText(PlayActivity.this, "English", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("lang", 0);
                            editor.commit();
                            Toast.makeText(PlayActivity.this, "Russian", Toast.LENGTH_SHORT).show();
                        }
                        // Reloads the string arrays and rebuilds the views for the new language;
                        // as a side effect it shows loadingLayout again and repeats the consent
                        // check.
                        setupViews();
                        // The open dialog still holds the old labels, so it is closed; the next
                        // open builds a new one from the new settingsItems.
                        dismiss();
                        feedbackHelper.playClick();
                    }
                    if(position == 3){
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        String shareBody = "https://play.google.com/store/apps/details?id=ru.talrolor.vkclean";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sendIntent.setType("text/plain");
                        // If no activity can take the share intent, the exception is swallowed and
                        // the tap just does nothing.
                        try {
                            startActivity(Intent.createChooser(sendIntent, "Share"));
                        }catch (ActivityNotFoundException ex) {
                        }
                    }
                    if(position == 4){
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                        startActivity(browser);
                    }

                    // Runs after every row, whatever the position, so the list redraws after any
                    // toggle.
                    settingsAdapter.notifyDataSetChanged();
                    // The language row goes through setupViews, which leaves loadingLayout
                    // visible; hiding it here keeps it from covering the menu afterwards.
                    loadingLayout.setVisibility(View.INVISIBLE);
                    // Before the profile has loaded, the count chain will build the menu itself at
                    // step 7; after that, rebuilding here swaps in the new menuItems labels over
                    // the existing counts.
                    if(dataLoaded) {
                        setupMenuList();
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    feedbackHelper.playClick();
                }
            });
        }

        /**
         * The platform title bar is hidden by FEATURE_NO_TITLE, so both overloads also copy the
         * text into the layout's title view.
         */
        @Override
        public void setTitle(int titleId) {
            super.setTitle(titleId);
            settingsTitle.setText(dialogContext.getResources().getString(titleId));
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            settingsTitle.setText(title);
        }
    }

    /**
     * Picks the string arrays for the saved language, finds the main views again, wires the avatar
     * and logout buttons, shows the loading layout and starts a consent check. It is called from
     * onCreate, onRestart and the language row, and must run before setupMenuList or any loader,
     * since those read menuItems, contentItems and loadingLayout.
     */
    public void setupViews() {
        SharedPreferences prefs = getSharedPreferences("Pref_lang", MODE_PRIVATE);

        if (prefs.getInt("lang", 0) == 0) {
            menuItems= getResources().getStringArray(R.array.MENU);
            contentItems= getResources().getStringArray(R.array.CONTENT);
            settingsItems = getResources().getStringArray(R.array.SETING_DIALOG);
        } else {
            menuItems= getResources().getStringArray(R.array.MENU_ENG);
            contentItems= getResources().getStringArray(R.array.CONTENT_ENG);
            settingsItems = getResources().getStringArray(R.array.SETING_DIALOG_ENG);
        }
        menuAdapter = new PlayAdapter(this, results, menuItems, iconIds);

        nameView = (TextView) findViewById(R.id.name);
        lastNameView = (TextView) findViewById(R.id.last_name);

        avatarView = (ImageView) findViewById(R.id.level);

        loadingLayout =  (LinearLayout) findViewById(R.id.linearLayout_1);
        contentLayout =  (LinearLayout) findViewById(R.id.linearLayout_2);
        progressText = (TextView) findViewById(R.id.progresText);

        progressBar = (ProgressBar) findViewById(R.id.progressBar); //прогрессбар
        logoutButton = (Button) findViewById(R.id.money);
        // contentItems[0] labels this button; index 1 titles the settings dialog and 16 and 17
        // fill the name fields on error, so both language arrays must keep these positions.
        logoutButton.setText(contentItems[0]);

        progressText.setText("");
        // Stays visible until step 7 of messageHandler, a profile error or the settings dialog
        // hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user's VK profile page using the id from the last profile reply.
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id"+userId));
                startActivity(browser);
                feedbackHelper.playClick();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ends the VK session and closes the screen; on the next start onCreate sees no
                // session and calls VKSdk.login again.
                VKSdk.logout();
                finish();
                feedbackHelper.playClick();
            }
        });
        // A consent form or a non-personalized flag is used only for requests located in the EEA
        // or an unknown place, and only when consent is not already PERSONALIZED.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus != ConsentStatus.PERSONALIZED) {
                        // NON_PERSONALIZED already chosen: builds an ad request carrying npa=1 and
                        // shows no form.
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            AdRequest.Builder builder = new AdRequest.Builder();
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                            builder.build();
                        } else {
                            // Any other status: builds a consent form offering both personalized
                            // and non-personalized ads, pointing at the privacy policy page.
                            URL privacyUrl = null;
                            try {
                                privacyUrl = new URL("https://privacy-policy.example/");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            ConsentForm.Builder builder = new ConsentForm.Builder(PlayActivity.this, privacyUrl);
                            builder.withListener(new ConsentFormListener() {
                                @Override
                                public void onConsentFormLoaded() {
                                    consentForm.show();
                                }

                                @Override
                                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                    // Only a non-personalized choice adds the npa=1 extra; a
                                    // personalized one needs no extra flag.
                                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                        Bundle extras = new Bundle();
                                        extras.putString("npa", "1");
                                        AdRequest.Builder builder = new AdRequest.Builder();
                                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                                        builder.build();
                                    }
                                }

                                @Override
                                public void onConsentFormError(String errorDescription) {
                                }

                                @Override
                                public void onConsentFormOpened() {
                                }
                            });
                            builder.withNonPersonalizedAdsOption();
                            builder.withPersonalizedAdsOption();
                            // The form is stored in the field before load() because
                            // onConsentFormLoaded shows it through that field.
                            consentForm = builder.build();
                            consentForm.load();
                        }
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Builds a fresh PlayAdapter from the current results and menuItems, attaches it to menuList
     * and wires row clicks. It is called by step 7 and by SettingsDialog after data has loaded; a
     * new adapter is needed each time because loadGroups replaces the results list and an older
     * adapter would keep pointing at the old one.
     */
    public void setupMenuList() {
        menuAdapter = new PlayAdapter(this, results, menuItems, iconIds);
        menuList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuList.setDrawSelectorOnTop(true);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Rows 0 to 7 open the screen whose count sits at the same index in results, in
                // chain order: groups.get, friends.get, users.getFollowers, wall.get,
                // photos.getAll, video.get, messages.getConversations and account.getBanned.
                if(position == 0){
                    Intent intent = new Intent(PlayActivity.this, GroupsActivity.class);
                    startActivity(intent);
                }
                if(position == 1){
                    Intent intent = new Intent(PlayActivity.this, FriendsMenuActivity.class);
                    startActivity(intent);
                }
                if(position == 2){
                    Intent intent = new Intent(PlayActivity.this, FollowerMenuActivity.class);
                    startActivity(intent);
                }
                if(position == 3){
                    Intent intent = new Intent(PlayActivity.this, WallActivity.class);
                    startActivity(intent);
                }
                if(position == 4){
                    Intent intent = new Intent(PlayActivity.this, PhotoActivity.class);
                    startActivity(intent);
                }
                if(position == 5){
                    Intent intent = new Intent(PlayActivity.this, VideoActivity.class);
                    startActivity(intent);
                }
                if(position == 6){
                    Intent intent = new Intent(PlayActivity.this, SmsActivity.class);
                    startActivity(intent);
                }
                if(position == 7){
                    Intent intent = new Intent(PlayActivity.this, BlacklistActivity.class);
                    startActivity(intent);
                }

                if(position == 8){
                    // A new dialog is built for each open so it picks up the current
                    // settingsItems; contentItems[1] becomes its title.
                    PlayActivity.SettingsDialog dialog = new SettingsDialog(PlayActivity.this);
                    dialog.setTitle(contentItems[1]);
                    dialog.show();
                }

                if(position == 9){
                    // Opens the store page of another app through a market: link; any failure,
                    // such as no app able to handle it, is ignored.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=ru.talrolor.vkguests"));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                // Plays for every row tapped, including positions that start nothing.
                feedbackHelper.playClick();
            }
        });

    }

    /**
     * Last loader, step 6: blocks the calling thread for 1000 ms (the main thread when run from
     * messageHandler), then on a worker thread fetches up to 200 banned users, appends their count
     * and posts step 7.
     */
    public void loadBannedCount() {

        try {Thread.sleep(1000);} catch (Exception e) {}

        new Thread( new Runnable() {

            @Override
            public void run() {

                VKRequest request = new VKRequest("account.getBanned", VKParameters.from("count", 200,
                        "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending"));
                // executeSyncWithListener runs the request on this worker thread and returns after
                // the listener, so the message below is posted only once the count, if any, has
                // been added.
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {


                            JSONObject object = new JSONObject(response.responseString);

                            JSONArray items = object.getJSONObject("response").getJSONArray("items");

                            // Results holds counts as strings in the order the responses arrive;
                            // PlayAdapter pairs them with menuItems by index, so a failed request
                            // gets an empty entry from messageHandler instead.
                            results.add(items.length()+"");

                        } catch (Exception e) {

                        }

                    }
                });



                // Step 7 builds the menu and reveals the content layout.
                messageHandler.sendEmptyMessage(7);
            }
        }).start();
    }

    // Each loader posts the next step's message once its request is done; 7 shows the menu.
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Step msg.what follows the load of count msg.what; a failed request or a reply without
            // items still takes its row, so later counts keep theirs.
            if (results.size() <= msg.what) {
                // Example: if friends fails after groups succeeded, results is [g] when message 1
                // arrives; size 1 <= 1 adds "", giving [g, ""], and the followers count then lands
                // at index 2.
                results.add("");
            }
            switch (msg.what) {
                case 0:
                    loadFriends();
                    break;
                case 1:
                    loadFollowers();
                    break;
                case 2:
                    loadNotifications();
                    break;
                case 3:
                    loadPhotos();
                    break;
                case 4:
                    loadVideos();
                    break;
                case 5:
                    loadMessages();
                    break;
                case 6:
                    loadBannedCount();
                    break;
                case 7:
                    // On the normal path this is the only place where the content layout replaces
                    // the loading layout.
                    setupMenuList();
                    loadingLayout.setVisibility(View.INVISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    break;
            }
            return;
        }
    };

    /**
     * Step 1: counts up to 1000 followers of the logged-in user on a worker thread, then posts
     * step 2.
     */
    public void loadFollowers() {

        new Thread( new Runnable() {
            @Override
            public void run() {

                VKParameters params = VKParameters.from("count", 1000, "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending");
                VKRequest request = VKApi.users().getFollowers(params);


                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");
                                // As in every loader, the number is the length of this single page
                                // of items, not any total the reply may also carry.
                                results.add(items.length()+"");

                            } catch (Exception e) {

                            }
                        }

                    }
                });

                messageHandler.sendEmptyMessage(2);
            }
        }).start();
    }


    /**
     * Step 0: fetches friends of userId with count 5000, appends the number of items returned and
     * posts step 1.
     */
    public void loadFriends() {

        new Thread( new Runnable() {
            @Override
            public void run() {

                VKParameters params = VKParameters.from("user_id", userId, "count", 5000, "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending");
                VKRequest request = VKApi.friends().get(params);


                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");
                                results.add(items.length()+"");

                            } catch (Exception e) {

                            }
                        }

                    }
                });



                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Starts the count chain on a worker thread: replaces results, appends the number of groups of
     * userId and posts step 0, so userId must be set before this is called.
     */
    public void loadGroups() {

        new Thread( new Runnable() {
            @Override
            public void run() {

                // A new list starts a fresh chain, while the shown menu keeps reading the old one
                // until step 7 builds its adapter; groups is always the first count added, and
                // every other loader only appends.
                results = new ArrayList<>();
                VKParameters params = VKParameters.from("user_id", userId, "count", 1000, "extended", 1, "fields", "admin, editor, moder, advertiser, groups, publics, events, hasAddress");

                VKRequest request = VKApi.groups().get(params);

                // Synchronous execution keeps the post below after the count has been added.
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");

                                results.add(items.length()+"");

                            } catch (JSONException e) {

                            }
                        }
                    }
                });

                messageHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Requests the logged-in user's profile asynchronously. On success it stores userId, starts
     * loadGroups and fills the name, surname and round avatar; on error it shows the placeholders
     * contentItems[16] and [17], hides the loading layout and loads no counts.
     */
    public void loadProfile() {

        VKParameters profileParams = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
        VKRequest userRequest = VKApi.users().get(profileParams);

        userRequest.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onError(VKError error) {
                nameView.setText(contentItems[16]);
                lastNameView.setText(contentItems[17]);

                loadingLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                try {
                    JSONObject getResponse = new JSONObject(response.responseString);

                    JSONArray responseArray = getResponse.getJSONArray("response");
                    JSONObject userResponse = responseArray.getJSONObject(0);

                    String avaURL = userResponse.getString("photo_50");
                    String id = userResponse.getString("id");

                    // userId must be stored before loadGroups, because the groups, friends, photos
                    // and videos requests all read it.
                    userId = id;

                   loadGroups();

                    String firstName = userResponse.getString("first_name");
                    String lastName = userResponse.getString("last_name");

                    nameView.setText(firstName);
                    lastNameView.setText(lastName);
                    // circleCropTransform draws the photo_50 image cropped to a circle.
                    Glide.with(PlayActivity.this)
                            .load(avaURL)
                            .apply(RequestOptions.circleCropTransform())
                            .into(avatarView);
                    // Set only after every field above parsed; if a later field is missing, the
                    // chain still runs but the settings dialog will not rebuild the menu.
                    dataLoaded = true;
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Step 3: counts up to 200 photos of userId via photos.getAll on a worker thread, then posts
     * step 4.
     */
    public void loadPhotos() {


        new Thread( new Runnable() {
            @Override
            public void run() {

                VKRequest request = new VKRequest("photos.getAll", VKParameters.from("owner_id", userId, "count", 200));
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");
                                results.add(items.length()+"");

                            } catch (Exception e) {

                            }
                        }

                    }
                });



                messageHandler.sendEmptyMessage(4);
            }
        }).start();
    }

    /**
     * Step 5: blocks the calling thread for 200 ms, then counts up to 200 conversations on a
     * worker thread and posts step 6.
     */
    public void loadMessages() {

        try {Thread.sleep(200);} catch (Exception e) {}

        new Thread( new Runnable() {
            @Override
            public void run() {

                VKRequest request = new VKRequest("messages.getConversations", VKParameters.from("count", 200, "extended", 0, "filters", "all", "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending"));
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");

                                results.add(items.length()+"");

                            } catch (Exception e) {

                            }
                        }

                    }
                });



                messageHandler.sendEmptyMessage(6);
            }
        }).start();
    }

    /**
     * Step 4: counts up to 200 videos owned by userId, then posts step 5.
     */
    public void loadVideos() {

        new Thread( new Runnable() {
            @Override
            public void run() {

                VKRequest request = new VKRequest("video.get", VKParameters.from("owner_id", userId, "extended", "0", "count", 200));
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");
                                results.add(items.length()+"");

                            } catch (Exception e) {

                            }
                        }

                    }
                });



                messageHandler.sendEmptyMessage(5);
            }
        }).start();
    }

    /**
     * Step 2: counts up to 100 posts returned by wall.get, which is called with no owner_id, then
     * posts step 3.
     */
    public void loadNotifications() {

        new Thread( new Runnable() {
            @Override
            public void run() {

                VKParameters params = VKParameters.from("filters", "all", "count", 100);

                VKRequest request = VKApi.wall().get(params);


                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);{

                            try {


                                JSONObject object = new JSONObject(response.responseString);

                                JSONArray items = object.getJSONObject("response").getJSONArray("items");
                                results.add(items.length()+"");

                            } catch (Exception e) {

                            }
                        }

                    }
                });

                messageHandler.sendEmptyMessage(3);
            }
        }).start();
    }

    /**
     * Hands the result to VKSdk first; a successful login triggers the same profile fetch as
     * loadProfile, and results VKSdk does not claim go to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                final VKParameters profileParams = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");

                VKRequest userRequest = VKApi.users().get(profileParams);

                userRequest.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);

                        try {
                            JSONObject getResponse = new JSONObject(response.responseString);

                            JSONArray responseArray = getResponse.getJSONArray("response");
                            JSONObject userResponse = responseArray.getJSONObject(0);

                            String avaURL = userResponse.getString("photo_50");
                            String id = userResponse.getString("id");

                            userId = id;
                            // Unlike loadProfile, dataLoaded is set before the name fields are
                            // read, and the loading layout is shown again while the new chain
                            // runs.
                            dataLoaded =true;

                            loadGroups();
                            loadingLayout.setVisibility(View.VISIBLE);

                            String firstName = userResponse.getString("first_name");
                            String lastName = userResponse.getString("last_name");
                            nameView.setText(firstName);
                            lastNameView.setText(lastName);

                            Glide.with(PlayActivity.this)
                                    .load(avaURL)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(avatarView);

                        } catch (Exception e) {

                        }
                    }
                });


            }

            // A failed login shows the placeholder names and hides the loading layout, so no
            // counts are loaded.
            @Override
            public void onError(VKError error) {
                nameView.setText(contentItems[16]);
                lastNameView.setText(contentItems[17]);
                loadingLayout.setVisibility(View.INVISIBLE);
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs2 = getSharedPreferences("Pref_display", MODE_PRIVATE);
        // Pref_display defaults to true, so the screen stays on unless false has been stored.
        boolean display = prefs2.getBoolean("true", true);

        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (display) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        feedbackHelper = new FeedbackHelper(this);
        menuList = (ListView) findViewById(R.id.listView);

        // Runs before loadProfile because the profile callbacks write into the views it finds.
        setupViews();

        if(!VKSdk.isLoggedIn()){
            VKSdk.login(this, scopes);
        }
        // Called whether or not a session exists; after a fresh login onActivityResult also
        // fetches the profile and starts the chain.
        loadProfile();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        finish();
        FeedbackHelper.stopSound();

    }

    /**
     * Returning to the screen reloads everything: language arrays, profile and the whole count
     * chain, with the loading layout shown until step 7.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadingLayout.setVisibility(View.VISIBLE) ;
        contentLayout.setVisibility(View.INVISIBLE);
        setupViews();
        loadProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the R.anim.activ enter animation each time the screen resumes.
        overridePendingTransition(R.anim.activ, 0);

    }
    @Override
    public void onStop () {

        super.onStop();
        FeedbackHelper.stopSound();
    }

}
