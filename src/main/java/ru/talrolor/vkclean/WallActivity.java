/*
 * Lists the posts returned by VK's wall.get and deletes the ones the user marks. onCreate starts a
 * login when there is no session, asks users.get for the current user, stores that user's id, name
 * and photo, and calls loadWall. loadWall clears every list, fetches the wall on a worker thread
 * and appends one entry per post at the same index in each list; uiHandler then binds
 * WallPostAdapter on the main thread. Taps flip entries of selected, and the confirmation dialog
 * calls deleteSelected, which sends wall.delete for each marked index on another thread, reports
 * through progressHandler and reloads. FilterDialog sets filter, which the next loadWall sends to
 * wall.get.
 */
package ru.talrolor.vkclean;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallActivity extends Activity {
	/**
	 * Banner ad built in onCreate and added to the AdMobADV layout.
	 */
	private AdView adView;
	/**
	 * Loaded in onCreate; showInterstitial shows it from onDestroy, and only once its load has
	 * finished.
	 */
	private InterstitialAd interstitialAd;

    /**
     * Chosen in onCreate from the Pref_lang "lang" value and read by fixed index; menuStrings[3]
     * is the idle title put back whenever nothing is selected.
     */
    String[] menuStrings;
    /**
     * Labels, toasts and progress prefixes, also read by fixed index, e.g. [48] for the progress
     * text and [49]/[50] around the final deleted count.
     */
    String[] contentStrings;

    // Элементы интерфейса
    ListView listView;
    /**
     * backButton finishes the activity, deleteButton opens MarketDialog, selectButton toggles
     * select-all and settingsButton opens FilterDialog.
     */
    Button backButton, deleteButton, selectButton, settingsButton;
    TextView titleView, listText, progressText;
    /**
     * contentLayout and loadingLayout swap visibility: the loading one shows while the wall is
     * fetched or posts are deleted, and footerLayout shows only when a load ends with zero posts.
     */
    LinearLayout contentLayout, loadingLayout, footerLayout;
    ProgressBar progressBar;

    /**
     * Each button and list tap ends by calling playClick on it.
     */
    FeedbackHelper feedbackHelper;

    // Списки данных записей стены
    ArrayList<String> postIds = new ArrayList<>();
    /**
     * Author name and photo of each post, found by matching from_id against profileIds, with empty
     * strings when no profile matches.
     */
    ArrayList<String> authorNames = new ArrayList<>();
    ArrayList<String> authorPhotos = new ArrayList<>();
    /**
     * One entry per post, 0 or 1, at the same index as the other post lists; the adapter gets this
     * list and the tap handlers change it in place.
     */
    ArrayList<Integer> selected = new ArrayList<>();
    /**
     * ownerIds and postIds together name a post for wall.delete and for the long-press link.
     */
    ArrayList<String> ownerIds = new ArrayList<>();
    ArrayList<String> fromIds = new ArrayList<>();
    /**
     * Post dates as already formatted text, ready for display.
     */
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> postTypes = new ArrayList<>();
    ArrayList<String> texts = new ArrayList<>();
    ArrayList<String> repostTexts = new ArrayList<>();
    ArrayList<String> photoUrls = new ArrayList<>();
    ArrayList<String> commentCounts = new ArrayList<>();
    ArrayList<String> likeCounts = new ArrayList<>();
    ArrayList<String> repostCounts = new ArrayList<>();
    ArrayList<String> authorIds = new ArrayList<>();
    /**
     * The profiles array of the wall.get response, kept in parallel; it is only used to resolve
     * post authors.
     */
    ArrayList<String> profileIds = new ArrayList<>();
    ArrayList<String> profileNames = new ArrayList<>();
    ArrayList<String> profilePhotos = new ArrayList<>();

    // Состояние загрузки и выбора
    int itemCount;
    /**
     * Number of 1 entries in selected, kept in step by the tap handler and the select-all button
     * and reset by loadWall.
     */
    int selectedCount = 0;
    /**
     * Id of the current user from users.get; the filter dialog and the end of a delete run reload
     * with it.
     */
    String ownerId;
    /**
     * firstName, lastName and photoUrl come from users.get and are the author fallback used when
     * the profile lookup throws.
     */
    String firstName;
    String lastName;
    String photoUrl;
    /**
     * Running count of posts deleted. It is reported through progressHandler as arg1 and in the
     * final toast.
     */
    int deletedCount = 0;
    /**
     * Counted at the start of each delete run and shown as the denominator.
     * loadWall resets it to 0.
     */
    int totalToDelete = 0;
    /**
     * Tells selectButton whether its next press selects every post or clears them all; a tap that
     * leaves nothing selected also clears it.
     */
    boolean allSelected = false;
    /**
     * Sent as the wall.get filter; FilterDialog sets it to "all", "owner" or "others".
     */
    String filter = "all";


	/**
	 * Permissions asked for by VKSdk.login when onCreate finds no session.
	 */
	String[] scopes = {"groups", "friends", "video", "wall", "photos",
			"notifications", "pages", "status", "stats"};

    /**
     * Created once in onCreate over the lists themselves; since loadWall refills those same lists
     * in place, notifyDataSetChanged is enough to show new content.
     */
    WallPostAdapter adapter;

    // Обработчик для обновления UI после загрузки; what — число записей
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // msg.what carries itemCount. It is 0 for an empty wall, and also when wall.get fails or
        // its response lacks items or profiles, because loadWall reset itemCount and the listener
        // then never sets it.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Список пуст
                selectButton.setEnabled(false);
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                // Список не пуст
                selectButton.setEnabled(true);
                footerLayout.setVisibility(View.INVISIBLE);
            }
            // Rebinds the adapter, which loadWall detached, and shows the list.
            refreshList();
        }
    };

    // Обработчик для прогресса удаления
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is a progress step with the done count in arg1; what 1 marks the end of a
            // delete run.
            switch (msg.what) {
                case 0:
                    // Обновление прогресса
                    try {
                        progressText.setText(contentStrings[48] + "\n" + deletedCount + "/" + totalToDelete);
                        // Shows the prefix with the done count over the total below it, e.g.
                        // "3/10" after three of ten deletions are confirmed.
                        progressText.setText(contentStrings[48] + "\n" + msg.arg1 + "/" + totalToDelete);
                    } catch (Exception e) {
                    }

                    break;

                case 1:
                    // Завершение удаления
                    Toast.makeText(
                            WallActivity.this,
                            contentStrings[49] + " " + deletedCount + " " +
                                    contentStrings[50],
                            Toast.LENGTH_LONG
                    ).show();

                    // Reloading resets the counters and clears the lists, so the deleted posts
                    // drop out and the selection starts empty.
                    loadWall(ownerId);

                    break;
            }
        }
    };

    // Обновление списка
    public void refreshList() {
        // Called from uiHandler after each load; the listeners are set again on each call, and
        // each set call replaces the previous listener rather than adding one.
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p1, View view, int position, long p4) {

                // A tap flips the post's entry between 0 and 1 and moves selectedCount by one to
                // match.
                if (selected.get(position) == 0) {
                    selectedCount += 1;
                    selected.set(position, 1);
                }
                else {
                    selectedCount -= 1;
                    selected.set(position, 0);
                }

                // The loop stops at the first selected entry, showing the count and the delete
                // button; entries before it set the idle title first, but the break leaves the
                // count shown. For selected [0, 1] the title ends as "1"; for [0, 0] it ends idle,
                // with the button hidden and allSelected cleared.
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i) == 1) {
                        titleView.setText(selectedCount + "");
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    else {
                        titleView.setText(menuStrings[3]);
                        deleteButton.setVisibility(View.INVISIBLE);
                        allSelected = false;
                    }
                }

                adapter.notifyDataSetChanged();
                feedbackHelper.playClick();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick (AdapterView<?> p1, View view, int position, long p4) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://vk.com/wall" + ownerIds.get(position) + "_" + postIds.get(position))
                ));

                return true;
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Select-all sets every entry to 1 and recounts from zero, so selectedCount equals
                // the list size; the other branch sets every entry to 0.
                if (!allSelected) {
                    selectedCount = 0;

                    for (int i = 0; i < selected.size(); i++) {
                            selected.set(i, 1);
                            selectedCount += 1;
                    }

                    titleView.setText(selectedCount + "");
                    deleteButton.setVisibility(View.VISIBLE);
                    allSelected = true;
                }
                else {
                    for (int i = 0; i < selected.size(); i++) {
                        selected.set(i, 0);
                    }

                    selectedCount = 0;
                    titleView.setText(menuStrings[3]);
                    deleteButton.setVisibility(View.INVISIBLE);
                    allSelected = false;
                }

                adapter.notifyDataSetChanged();
                feedbackHelper.playClick();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View p1) {
                // Deletion waits for this confirmation; only its OK button calls deleteSelected.
                MarketDialog dialog = new MarketDialog(WallActivity.this);
                dialog.setTitle("");
                dialog.show();
                feedbackHelper.playClick();
            }
        });
    }

    // Загрузка записей стены
    public void loadWall(String uid) {
        // Counters go back to zero so the next delete run and the next empty check start fresh.
        itemCount = 0;
        totalToDelete = 0;
        deletedCount = 0;

        selectedCount = 0;
        allSelected = false;

        // The list lets go of the adapter until the handler binds it to the refilled lists.
        listView.setAdapter(null);
        postIds.clear();
        authorNames.clear();
        authorPhotos.clear();
        selected.clear();
        ownerIds.clear();
        fromIds.clear();
        dates.clear();
        postTypes.clear();
        texts.clear();
        photoUrls.clear();
        commentCounts.clear();
        likeCounts.clear();
        repostCounts.clear();
        repostTexts.clear();
        authorIds.clear();
        profileIds.clear();
        profileNames.clear();
        profilePhotos.clear();

        // Stays disabled until uiHandler sees a non-empty result.
        selectButton.setEnabled(false);
        contentLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        progressText.setText(contentStrings[10]);

        // The request runs off the main thread; executeSyncWithListener blocks this thread until
        // onComplete or onError returns, so uiHandler is sent the final itemCount only after the
        // lists are filled.
        Runnable getNewsfeed = new Runnable() {
            @Override
            public void run() {
                // extended=1 makes VK add a profiles array to the response, which is what the
                // author lookup below reads; at most 1000 posts are asked for.
                VKRequest request = new VKRequest(
                        "wall.get",
                        VKParameters.from(
                                "filter", filter,
                                "extended", "1",
                                "count", "1000",
                                "fields", "first_name, last_name, id, photo_id, " +
                                "verified, sex, city, country, home_town, has_photo, photo_50, " +
                                "photo_100, photo_200, online, followers_count, trending"
                        )
                );

                    request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onError(VKError error) {
                        }

                        @Override
                        public void onComplete(VKResponse response) {
                        super.onComplete(response);

                        try{
                            String json=response.responseString;
                            JSONObject all = (new JSONObject(json)).getJSONObject("response");
                            JSONArray items = all.getJSONArray("items");
                            JSONArray profiles = all.getJSONArray("profiles");

                            // Set before the loop, from the items array, and later sent as the
                            // uiHandler message code.
                            itemCount = items.length();

                            // Copies each profile's id, full name and 50px photo into three
                            // parallel lists for the lookup by author id.
                            for (int i = 0; i < profiles.length(); i++) {

                                JSONObject profile = profiles.getJSONObject(i);
                                String id = profile.getString("id");
                                String first_name = profile.getString("first_name");
                                String last_name = profile.getString("last_name");
                                String photo_50 = profile.getString("photo_50");

                                profileIds.add(id);
                                profileNames.add(first_name + " " + last_name);
                                profilePhotos.add(photo_50);
                            }

                            // Each optional field is read in its own try, so a missing field
                            // stores a default instead of leaving one list shorter and shifting
                            // the indexes.
                            for (int i = 0; i < items.length(); i++) {

                                try {
                                    // Pauses 10 ms per post, so 1000 posts add about 10 seconds of
                                    // waiting.
                                    Thread.sleep(10);
                                }
                                catch (Exception e) {}

                                JSONObject si = items.getJSONObject(i);
                                
                                try {
                                    // Only the first attachment is read, and only its photo_604
                                    // size; a post whose first attachment is not a photo, or that
                                    // has none, gets "".
                                    String post_photo_604 = ((JSONObject) si.getJSONArray("attachments").get(0)).getJSONObject("photo").getString("photo_604");
                                    photoUrls.add(post_photo_604);
                                }
                                catch (Exception e) {
                                    photoUrls.add("");
                                }

                                try {
                                    // Comment, like and repost counts are kept as text and fall
                                    // back to "0" when the object or count is missing.
                                    String post_commentscount = si.getJSONObject("comments").getString("count");
                                    commentCounts.add(post_commentscount);
                                }
                                catch (Exception e) {
                                    commentCounts.add("0");
                                }

                                try {
                                    String post_likescount = si.getJSONObject("likes").getString("count");
                                    likeCounts.add(post_likescount);
                                }
                                catch (Exception e) {
                                    likeCounts.add("0");
                                }

                                try {
                                    String post_repostscount = si.getJSONObject("reposts").getString("count");
                                    repostCounts.add(post_repostscount);
                                }
                                catch (Exception e) {
                                    repostCounts.add("0");
                                }

                                try {
                                    // For a repost, the text of the first entry in copy_history;
                                    // "" for an ordinary post.
                                    String post_reposttext = ((JSONObject) si.getJSONArray("copy_history").get(0)).getString("text");
                                    repostTexts.add(post_reposttext);
                                }
                                catch (Exception e) {
                                    repostTexts.add("");
                                }

                                try {
                                    String id = si.getString("id");
                                    postIds.add(id);
                                }
                                catch (Exception e) {
                                    // A missing id stores a fixed placeholder so the index stays
                                    // aligned.
                                    postIds.add("197");
                                }

                                try {
                                    String id = si.getString("owner_id");
                                    ownerIds.add(id);
                                }
                                catch (Exception e) {
                                    ownerIds.add("12345678");
                                }

                                try {
                                    String from_id = si.getString("from_id");
                                    fromIds.add(from_id);
                                }
                                catch (Exception e) {
                                    fromIds.add("12345678");
                                }

                                try {
                                    // VK gives the date in Unix seconds, so it is multiplied by
                                    // 1000 for Date's milliseconds and formatted in the device's
                                    // default time zone.
                                    long post_date = si.getLong("date");
                                    Date date = new Date(post_date * 1000);
                                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy в HH:mm");
                                    String MyDate = "" + format.format(date);
                                    dates.add(MyDate);
                                }
                                catch (Exception e) {
                                    dates.add("16 мар 2019");
                                }

                                try {
                                    String post_type = si.getString("post_type");
                                    postTypes.add(post_type);
                                }
                                catch (Exception e) {
                                    postTypes.add("");
                                }

                                try {
                                    String text = si.getString("text");
                                    texts.add(text);
                                }
                                catch (Exception e) {
                                    texts.add("");
                                }

                                // Read without a fallback; if from_id is missing the exception
                                // leaves the item loop for the outer catch, so later posts are not
                                // added.
                                String from_id = si.getString("from_id");
                                authorIds.add(from_id);

                                selected.add(0);

                                // Linear search of the profiles for this post's from_id, compared
                                // as strings; a match appends that profile's name and photo, and
                                // an exception falls back to the current user's own name and
                                // photo.
                                try {
                                    for (int fi = 0; fi < profileIds.size(); fi++) {

                                        if (authorIds.get(i).equals(profileIds.get(fi))) {

                                            authorNames.add(
                                                    profileNames.get(fi)
                                            );

                                            authorPhotos.add(
                                                    profilePhotos.get(fi)
                                            );
                                        }

                                    }
                                }
                                catch (Exception e) {

                                    authorNames.add(
                                            firstName + " " + lastName
                                    );

                                    authorPhotos.add(
                                            photoUrl
                                    );

                                }

                                // A post whose author is not in profiles, such as a community's,
                                // still takes its row, with no name or photo.
                                if (authorNames.size() < selected.size()) {
                                    authorNames.add("");
                                    authorPhotos.add("");
                                }

                            }
                        }
                        catch(Exception ex){}
                        }
                    });
                // Sent after the synchronous request has returned, whether it succeeded or not.
                uiHandler.sendEmptyMessage(itemCount);
            }
        };

        Thread thread = new Thread(getNewsfeed);
        thread.start();
    }

	// Показ межстраничной рекламы, если она загружена
	public void showInterstitial() {
		// Does nothing when the interstitial has not finished loading.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

    // Удаление выбранных записей со стены
    public void deleteSelected() {

        Runnable deleteWalls = new Runnable() {
            @Override
            public void run() {

                // Marked posts are counted first, so the progress text has its denominator before
                // the first request.
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i) == 1) {
                        totalToDelete += 1;
                    }
                }

                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i) == 1) {

                        try {
                            // Waits 250 ms before each request, so 40 marked posts take at least
                            // 10 seconds.
                            Thread.sleep(250);
                        }
                        catch (Exception e) {}

                        // owner_id and post_id come from the same index as the marked entry in
                        // selected.
                        VKRequest request = new VKRequest(
                                "wall.delete",
                                VKParameters.from(
                                        "owner_id", ownerIds.get(i),
                                        "post_id", postIds.get(i)
                                )
                        );

                        request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onError(VKError error) {
                            }

                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                // The count goes up only for a post that VK confirms as deleted.
                                deletedCount += 1;
                            }

                        });

                        // Sent after each synchronous call with deletedCount as it stands; a
                        // failed request leaves it unchanged, so 5 marked posts with one error end
                        // at "4/5".
                        Message message = progressHandler.obtainMessage(0, deletedCount, 0);
                        progressHandler.sendMessage(message);

                    }

                }

                // Sent once after the loop; its handler shows the toast and reloads the wall.
                progressHandler.sendEmptyMessage(1);

            }
        };

        Thread thread = new Thread(deleteWalls);
        thread.start();
    }

	/**
	 * Sets up the window and views, starts the ad loads and asks users.get for the current user;
	 * the first loadWall runs only after that request succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences displayPrefs = getSharedPreferences("Pref_display", MODE_PRIVATE);
		// The key used is literally "true" with a default of true, so the screen stays on unless
		// the saved value is false.
		boolean keepScreenOn = displayPrefs.getBoolean("true", true);

		// Must come before setContentView, which the window needs to take this feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.activity_vsefriends);

        // Built while the lists are still empty; loadWall fills them later without replacing the
        // objects.
        adapter = new WallPostAdapter(this, authorNames, authorPhotos, selected, dates, texts,
                repostTexts, photoUrls, commentCounts, likeCounts, repostCounts, true);

        feedbackHelper = new FeedbackHelper(this);

        // The users.get request below is still sent right after login is started.
        if (!VKSdk.isLoggedIn()) {
		    VKSdk.login(this, scopes);
		}

		SharedPreferences pref = getSharedPreferences("Pref_lang", MODE_PRIVATE);
		// 0 picks the MENU and CONTENT arrays, and any other value picks the _ENG arrays.
		int lang = pref.getInt("lang", 0);

		if (lang == 0) {
			menuStrings = getResources().getStringArray(R.array.MENU);
			contentStrings = getResources().getStringArray(R.array.CONTENT);
            getResources().getStringArray(R.array.SETING_DIALOG);
		}
		else {
			menuStrings = getResources().getStringArray(R.array.MENU_ENG);
			contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
            getResources().getStringArray(R.array.SETING_DIALOG_ENG);
        }

        listView = (ListView) findViewById(R.id.listView);
        backButton = (Button) findViewById(R.id.nazadView);
        deleteButton = (Button) findViewById(R.id.delView);
        selectButton = (Button) findViewById(R.id.selectView);
        settingsButton = (Button) findViewById(R.id.nastroiView);
        titleView = (TextView) findViewById(R.id.titleView);
        listText = (TextView) findViewById(R.id.listText);
        progressText = (TextView) findViewById(R.id.progresText);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
        loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
        footerLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Starts in the loading state with the idle title and the delete button hidden until the
        // first load arrives.
        listView.setDrawSelectorOnTop(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        selectButton.setBackgroundResource(R.drawable.btn_galka);
        contentLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        titleView.setText(menuStrings[3]);
        listText.setText(contentStrings[15]);
        progressText.setText(contentStrings[10]);

        // Кнопка возврата назад
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                finish();
                feedbackHelper.playClick();
            }
        });

        // Кнопка фильтра
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                FilterDialog dialog = new FilterDialog(WallActivity.this);
                dialog.setTitle("");
                dialog.show();
                feedbackHelper.playClick();
            }
        });

		// Smart banner whose unit id comes from Globals; it is added to the AdMobADV layout and
		// loads at once.
		this.adView = new AdView(this);
		this.adView.setAdUnitId(Globals.bannerAdUnitId);
		this.adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = findViewById(R.id.AdMobADV);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
		AdRequest adRequestI = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequestI);

        // users.get with no user ids returns the logged-in user; photo_50 is needed as the author
        // photo fallback.
        VKParameters userFields = VKParameters.from("fields", "id, photo_id, " +
                "verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, " +
                                    "online, followers_count, trending");
        VKRequest request = VKApi.users().get(userFields);

        request.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onError(VKError error) {
                    // Any failure, including a malformed reply routed here from onComplete, shows
                    // a toast and closes the activity.
                    Toast.makeText(WallActivity.this, contentStrings[16] + " " + contentStrings[17], Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onComplete(VKResponse response) {
                    super.onComplete(response);

                    try {

                        // Expects response to be an array whose first element is the current user.
                        // A parse error is reported like a failed request.
                        JSONObject me = (new JSONObject(response.responseString))
                                .getJSONArray("response").getJSONObject(0);

                        String id = me.getString("id");
                        String first_name = me.getString("first_name");
                        String last_name = me.getString("last_name");
                        String photo_50 = me.getString("photo_50");

                        firstName = first_name;
                        lastName = last_name;
                        photoUrl = photo_50;
                        ownerId = id;

                        // Загрузка стены пользователя
                        loadWall(ownerId);

                    }

                    catch (Exception e) {
                        // Sends a parse failure down the same path as a failed request, with no
                        // VKError.
                        onError(null);
                    }

                }
            });

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Shows the interstitial if it has loaded by the time the activity is destroyed.
		showInterstitial();
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Plays the enter animation each time the activity resumes.
		overridePendingTransition(R.anim.activ, 0);
	}

    // Диалог подтверждения удаления
    class MarketDialog extends Dialog {

        /**
         * Views of the confirmation dialog layout, looked up in the constructor.
         */
        TextView closeLabel, okLabel, messageView;
        LinearLayout okLayout, closeLayout;

        MarketDialog(Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_market);
            // A transparent decor view lets the layout's own background shape show.
            Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

            closeLabel = (TextView) findViewById(R.id.close);
            okLabel = (TextView) findViewById(R.id.ok);
            messageView = (TextView) findViewById(R.id.message);
            okLayout = (LinearLayout) findViewById(R.id.liner_ok);
            closeLayout = (LinearLayout) findViewById(R.id.liner_close);
            
            {
                // Cancel and OK labels from contentStrings[4] and [5].
                closeLabel.setText(contentStrings[4]);
                okLabel.setText(contentStrings[5]);
            }

            // OK hides the dialog, resets the title and buttons, starts the delete thread and
            // switches to the loading view, where progressHandler writes progress until the
            // reload.
            okLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dismiss();

                        titleView.setText(menuStrings[3]);
                        selectButton.setEnabled(false);
                        deleteButton.setVisibility(View.INVISIBLE);

                        deleteSelected();

                        contentLayout.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);

                        feedbackHelper.playClick();
                    }
            });

            closeLayout.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view) {
                        dismiss();
                        feedbackHelper.playClick();
                    }
            });

        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            // The confirmation text is set here, so the dialog shows it only because
            // deleteButton's handler calls setTitle before show.
            messageView.setText(contentStrings[47]);
        }
    }

    /**
     * Three checkboxes that behave like one radio group: ticking one clears the other two and sets
     * filter, unticking one sets filter to "all", and the apply button reloads the wall with it.
     */
    class FilterDialog extends Dialog {

        TextView filterTitle, applyLabel;
        CheckBox wallBox, repostBox, allBox;
        LinearLayout applyLayout;

        FilterDialog(Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_filter_wall);
            Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

            // Views of the filter dialog layout, labelled from contentStrings[51] to [55].
            filterTitle = (TextView) findViewById(R.id.profilText);
            wallBox = (CheckBox) findViewById(R.id.wallCheck);
            repostBox = (CheckBox) findViewById(R.id.repostCheck);
            allBox = (CheckBox) findViewById(R.id.vseCheck);
            applyLabel = (TextView) findViewById(R.id.textPrimenit);
            applyLayout = (LinearLayout) findViewById(R.id.liner_primenit);

            {
                filterTitle.setText(contentStrings[51]);
                wallBox.setText(contentStrings[52]);
                repostBox.setText(contentStrings[53]);
                allBox.setText(contentStrings[54]);
                applyLabel.setText(contentStrings[55]);
            }

            // Building the dialog sets filter back to "all" before any box is touched.
            filter = "all";

            wallBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged (CompoundButton compoundButton, boolean p2) {
                        // Clearing the other boxes can fire their listeners, which set filter to
                        // "all"; this line runs after them, so "owner" is what remains. repostBox
                        // and allBox rely on the same order.
                        if (p2) {
                            repostBox.setChecked(false);
                            allBox.setChecked(false);
                            filter = "owner";
                        }
                        else {
                            WallActivity.this.filter = "all";
                        }

                    }
            });

            repostBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged (CompoundButton compoundButton, boolean p2) {
                        if (p2) {
                            wallBox.setChecked(false);
                            allBox.setChecked(false);
                            filter = "others";
                        }
                        else {
                            WallActivity.this.filter = "all";
                        }

                    }
            });

            allBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged (CompoundButton compoundButton, boolean p2) {
                        if (p2) {
                            wallBox.setChecked(false);
                            repostBox.setChecked(false);
                            filter = "all";
                        }
                        else {
                            WallActivity.this.filter = "all";
                        }

                    }
            });

            // Reloads with the current filter; the select button stays disabled and the title idle
            // until uiHandler gets the new result.
            applyLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        loadWall(ownerId);
                        dismiss();
                        feedbackHelper.playClick();
                        selectButton.setEnabled(false);
                        titleView.setText(menuStrings[3]);
                    }
            });

        }

        @Override
        public void setTitle(CharSequence title) {
            // Only passes the title on; this dialog has no message view to fill.
            super.setTitle(title);
        }
    }

}
