/*
 * Lists the groups of the logged-in VK user and leaves the ones the user selects. onCreate fetches
 * the user id with users.get, loadGroups fetches up to 1000 groups on a worker thread into four
 * parallel lists, and handler then binds the list and its listeners. Taps toggle 0/1 flags in
 * selections, select-all flips every flag, and the delete button opens MarketDialog, whose confirm
 * button runs leaveSelectedGroups. That method leaves each selected group in turn on a worker
 * thread and reports through progressHandler. Its last message shows a toast with the result and
 * calls loadGroups again to refresh.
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsActivity extends Activity {

    Button backButton, deleteButton, selectAllButton;
    TextView titleView, progressText, listText;
    private AdView adView;
    private InterstitialAd interstitialAd = null;
    ListView groupList;
    String[] menuTexts, contentTexts;
    GroupAdapter adapter;
    LinearLayout listLayout, progressLayout, deleteLayout;
    ProgressBar progressBar;
    FeedbackHelper feedbackHelper;

    /**
     * Size of the last groups.get items array, sent to handler as msg.what; the handler only
     * checks whether it is zero.
     */
    int groupCount;
    /**
     * Number of flags in selections set to 1, kept in step by the tap and select-all handlers and
     * shown as the title.
     */
    int selectedCount = 0;
    /**
     * Groups left successfully in the current leave run. It is counted only in onComplete, so
     * failed leaves are not included.
     */
    int loadedCount = 0;
    /**
     * Number of selected groups counted at the start of a leave run, used as the denominator of
     * the progress text.
     */
    int totalCount = 0;
    /**
     * Id of the logged-in user from users.get, reused by the refresh after a leave run.
     */
    String userId;
    /**
     * True after select-all has selected every row; the next select-all press then clears every
     * flag.
     */
    boolean allSelected = false;

    String[] scopes = new String[]{
            "groups", "friends", "video", "wall",
            "photos", "notifications", "pages", "status", "stats"
    };

    /**
     * groupIds, groupNames, groupPhotos and selections are indexed by list position and grow
     * together, one entry each per group. The adapter reads names, photos and selections, and the
     * listeners index ids and flags by the tapped position.
     */
    ArrayList<String> groupIds = new ArrayList<>();
    ArrayList<String> groupNames = new ArrayList<>();
    ArrayList<String> groupPhotos = new ArrayList<>();
    ArrayList<Integer> selections = new ArrayList<>();

    // msg.what is the number of loaded groups; zero shows the empty-list layout
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                selectAllButton.setEnabled(false);
                deleteLayout.setVisibility(LinearLayout.VISIBLE);
            } else {
                selectAllButton.setEnabled(true);
                deleteLayout.setVisibility(LinearLayout.INVISIBLE);
            }
            // Binding the adapter and setting the listeners runs after every load, so the list
            // shows the refilled lists.
            setupListeners();
        }
    };

    public void setupListeners() {
        listLayout.setVisibility(LinearLayout.VISIBLE);
        progressLayout.setVisibility(LinearLayout.INVISIBLE);

        groupList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        groupList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Tapping a row flips its flag between 0 and 1 and moves selectedCount by one in
                // the same direction.
                if (selections.get(position) == 0) {
                    selectedCount++;
                    selections.set(position, 1);
                } else {
                    selectedCount--;
                    selections.set(position, 0);
                }

                // When any flag is set, this leaves the count as title and the delete button
                // visible; when none is, it shows the default title and hides the button.
                // allSelected is cleared whenever an unset flag comes before the first set one, or
                // when none is set. For example, with [0,1,0], index 0 sets the default title and
                // index 1 replaces it with "1" and stops.
                for (int i = 0; i < selections.size(); i++) {
                    if (selections.get(i) == 1) {
                        titleView.setText("" + selectedCount);
                        deleteButton.setVisibility(Button.VISIBLE);
                        break;
                    } else {
                        titleView.setText(menuTexts[0]);
                        deleteButton.setVisibility(Button.INVISIBLE);
                        allSelected = false;
                    }
                }

                adapter.notifyDataSetChanged();
                feedbackHelper.playClick();
            }

        });

        groupList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            // Opens the group's VK club page, built from its id, in a VIEW intent. Returning true
            // consumes the long press, so the tap handler does not also toggle the row.
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vk.com/club" + groupIds.get(position))));
                return true;
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three rows: the first press sets every flag, selectedCount becomes
                // 3 and the title shows "3". The next press clears them all and restores the
                // default title.
                if (!allSelected) {
                    selectedCount = 0;
                    for (int i = 0; i < selections.size(); i++) {
                        selections.set(i, 1);
                        selectedCount++;
                    }

                    titleView.setText("" + selectedCount);
                    deleteButton.setVisibility(Button.VISIBLE);
                    allSelected = true;
                } else {
                    for (int i = 0; i < selections.size(); i++) {
                        selections.set(i, 0);
                    }
                    selectedCount = 0;
                    titleView.setText(menuTexts[0]);
                    deleteButton.setVisibility(Button.INVISIBLE);
                    allSelected = false;
                }
                adapter.notifyDataSetChanged();
                feedbackHelper.playClick();
            }
        });

        // Leaving starts only from the dialog's confirm button, not from this press.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketDialog cd = new MarketDialog(GroupsActivity.this);
                cd.setTitle("");
                cd.show();
                feedbackHelper.playClick();
            }
        });

    }

    /**
     * Confirmation dialog for leaving the selected groups. Its texts come from contentTexts 4, 5
     * and 6, so contentTexts must be loaded before it is built.
     */
    class MarketDialog extends Dialog {
        TextView closeText, okText, messageText;
        LinearLayout okLayout, closeLayout;

        MarketDialog(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_market);

            // A transparent decor background leaves only the layout's own background visible;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

            closeText = (TextView) findViewById(R.id.close);
            okText = (TextView) findViewById(R.id.ok);
            messageText = (TextView) findViewById(R.id.message);

            okLayout = (LinearLayout) findViewById(R.id.liner_ok);
            closeLayout = (LinearLayout) findViewById(R.id.liner_close);

            closeText.setText(contentTexts[4]);
            okText.setText(contentTexts[5]);

            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all is disabled and the delete button hidden before leaving starts,
                    // and the list is swapped for the progress layout. The flags stay set until
                    // loadGroups clears them in the refresh.
                    dismiss();
                    titleView.setText(menuTexts[0]);
                    selectAllButton.setEnabled(false);
                    deleteButton.setVisibility(Button.INVISIBLE);
                    leaveSelectedGroups();
                    listLayout.setVisibility(LinearLayout.INVISIBLE);
                    progressLayout.setVisibility(LinearLayout.VISIBLE);
                    feedbackHelper.playClick();
                }
            });

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    feedbackHelper.playClick();
                }
            });

        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            messageText.setText(contentTexts[6]);
        }

    }

    /**
     * What 0 updates the progress text from arg1, the loadedCount captured when the message was
     * sent (for example "2/5" after two of five leaves succeeded). What 1 ends the run.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        progressText.setText(contentTexts[7] + "\n" + loadedCount + "/" + totalCount);
                        progressText.setText(contentTexts[7] + "\n" + msg.arg1 + "/" + totalCount);
                    } catch (Exception ex) {
                    }
                    break;
                case 1:
                    // The toast reads loadedCount before loadGroups resets it to 0, so this order
                    // must stay.
                    Toast.makeText(GroupsActivity.this, contentTexts[8] + " " + loadedCount + " " + contentTexts[9], Toast.LENGTH_LONG).show();
                    loadGroups(userId);
                    break;
            }
        }
    };

    /**
     * Must run on the main thread, because it touches views before starting the worker; handler
     * then binds the result.
     */
    public void loadGroups(String user_id) {
        // The counters are reset on each load, so a refresh after leaving starts from zero
        // selections and zero progress.
        groupCount = 0;
        totalCount = 0;
        loadedCount = 0;
        selectedCount = 0;
        allSelected = false;

        // The list lets go of the adapter until the handler binds it to the refilled lists.
        groupList.setAdapter(null);
        // The lists are cleared because the worker only appends to them.
        groupIds.clear();
        groupNames.clear();
        groupPhotos.clear();
        selections.clear();

        selectAllButton.setEnabled(true);
        listLayout.setVisibility(LinearLayout.INVISIBLE);
        progressLayout.setVisibility(LinearLayout.VISIBLE);
        deleteButton.setVisibility(Button.INVISIBLE);

        progressText.setText(contentTexts[10]);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // extended 1 makes the items group objects with name and photo_50 rather than bare
                // ids, and count caps the list at 1000.
                VKRequest createRequest = VKApi.groups().get
                        (VKParameters.from("user_id", user_id, "extended", 1, "count", 1000));

                createRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

                    @Override
                    public void onError(VKError error) {

                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject json = new JSONObject(response.responseString);
                            JSONObject root = json.getJSONObject("response");
                            JSONArray data = root.getJSONArray("items");

                            // Set before the loop, so it holds the items length even if a later
                            // entry fails to parse.
                            groupCount = data.length();

                            // Each entry is added to all four lists only after its three fields
                            // are read, so the lists keep equal lengths. A missing field throws,
                            // which stops the loop and keeps the rows added before it.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject group = data.getJSONObject(i);
                                String gid = group.getString("id");
                                String name = group.getString("name");
                                String photo = group.getString("photo_50");
                                groupIds.add(gid);
                                groupNames.add(name);
                                groupPhotos.add(photo);

                                selections.add(0);
                            }

                        } catch (Exception ex) {
                        }
                    }

                });

                // executeSyncWithListener has returned by now, so groupCount holds the parsed
                // size, or 0 after a failure because loadGroups reset it.
                handler.sendEmptyMessage(groupCount);
            }
        };

        Thread mainThread;
        mainThread = new Thread(runnable);
        mainThread.start();
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Runs on a new thread and reads selections and groupIds as they stand when each index is
     * reached.
     */
    public void leaveSelectedGroups() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // totalCount is counted first, so every progress message shows the same
                // denominator.
                for (int i = 0; i < selections.size(); i++) {
                    if (selections.get(i) == 1) {
                        totalCount++;
                    }
                }
                for (int i = 0; i < selections.size(); i++) {
                    if (selections.get(i) == 1) {
                        try {
                            // Waits 250 ms before each leave request, which spaces the calls
                            // apart.
                            Thread.sleep(250);
                        } catch (Exception ex) {
                        }
                        VKRequest createRequest = VKApi.groups().leave
                                (VKParameters.from("group_id", groupIds.get(i)));

                        // The synchronous call returns after the listener has run, so the progress
                        // message below already includes this leave's result.
                        createRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

                            @Override
                            public void onError(VKError error) {

                            }

                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                // Counts the groups left, not the attempts; the final toast reports
                                // loadedCount.
                                loadedCount++;
                            }

                        });


                        // Worked example: flags [1,0,1,1] with the second leave failing give
                        // totalCount 3 and progress 1/3, 1/3, 2/3, followed by a final toast with
                        // 2.
                        Message message = progressHandler.obtainMessage(0, loadedCount, 0);
                        progressHandler.sendMessage(message);

                    }
                }
                // Sent after the last selected group, or at once when none is selected, to show
                // the result and reload the list.
                progressHandler.sendEmptyMessage(1);
            }
        };
        Thread mainThread;
        mainThread = new Thread(runnable);
        mainThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature still comes before setContentView, as the window requires.
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("Pref_display", Context.MODE_PRIVATE);
        // Keep-screen-on is read from key "true" of the display preferences and defaults to on.
        boolean keepScreenOn = settings.getBoolean("true", true);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_group);

        // The adapter gets the name, photo and selection lists that loadGroups clears and refills,
        // so it is built only once, here.
        adapter = new GroupAdapter(GroupsActivity.this, groupNames, groupPhotos, selections, true);
        feedbackHelper = new FeedbackHelper(this);

        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(GroupsActivity.this, scopes);
        }

        SharedPreferences langPrefs = getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        int language = langPrefs.getInt("lang", 0);
        // Language 0, also the default, picks the default arrays; any other value picks the _ENG
        // ones.
        if (language == 0) {
            menuTexts = getResources().getStringArray(R.array.MENU);
            contentTexts = getResources().getStringArray(R.array.CONTENT);
            getResources().getStringArray(R.array.SETING_DIALOG);
        } else {
            menuTexts = getResources().getStringArray(R.array.MENU_ENG);
            contentTexts = getResources().getStringArray(R.array.CONTENT_ENG);
            getResources().getStringArray(R.array.SETING_DIALOG_ENG);
        }

        groupList = (ListView) findViewById(R.id.listView);
        backButton = (Button) findViewById(R.id.nazadView);
        deleteButton = (Button) findViewById(R.id.delView);
        selectAllButton = (Button) findViewById(R.id.selectView);

        titleView = (TextView) findViewById(R.id.titleView);
        progressText = (TextView) findViewById(R.id.progresText);
        listText = (TextView) findViewById(R.id.listText);

        listLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
        progressLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
        deleteLayout = (LinearLayout) findViewById(R.id.linearLayout_3);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        groupList.setDrawSelectorOnTop(true);
        groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        selectAllButton.setBackgroundResource(R.drawable.btn_galka);

        // Starts in the progress state; handler switches to the list or to the empty layout once
        // the groups are loaded.
        listLayout.setVisibility(LinearLayout.INVISIBLE);
        progressLayout.setVisibility(LinearLayout.VISIBLE);
        deleteLayout.setVisibility(LinearLayout.INVISIBLE);
        deleteButton.setVisibility(Button.INVISIBLE);

        titleView.setText(menuTexts[0]);
        // Text of the empty-list layout that handler shows when no groups load.
        listText.setText(contentTexts[15]);
        progressText.setText(contentTexts[10]);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                feedbackHelper.playClick();
            }
        });

        adView = new AdView(this);
        adView.setAdUnitId(Globals.bannerAdUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);

        LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        // Fetches the current user's id, then loads that user's groups
        VKRequest request = VKApi.users().get(VKParameters.from("fields",
                "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, "
                        + "online, followers_count, trending"));
        // executeWithListener runs asynchronously, so onCreate returns before the user id arrives.
        request.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onError(VKError error) {
                Toast.makeText(GroupsActivity.this, contentTexts[16] + " " + contentTexts[17], Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                try {
                    JSONObject json = new JSONObject(response.responseString);
                    // users.get returns the users in an array under response; with no user ids
                    // passed, entry 0 is the current user.
                    JSONArray data = json.getJSONArray("response");
                    JSONObject user = data.getJSONObject(0);
                    String id = user.getString("id");
                    userId = id;
                    // Runs from the request callback, so the list only loads after the user id is
                    // known. On failure the screen says so and closes.
                    loadGroups(userId);
                } catch (Exception ex) {
                    onError(null);
                }
            }

        });
    }

    /**
     * Shows the interstitial, if loaded, as this screen is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        showInterstitial();
        finish();
    }

    /**
     * Plays the activ entry animation on each resume, with 0 meaning no exit animation.
     */
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activ, 0);
    }

}
