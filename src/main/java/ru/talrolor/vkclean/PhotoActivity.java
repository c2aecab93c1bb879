/*
 * Shows the VK account's photos in a grid, lets the user tick photos, and deletes the ticked ones
 * through the VK API. onCreate asks users.get for the account id, stores it in ownerId and calls
 * loadPhotos. loadPhotos refills five index-aligned lists on a worker thread, then signals
 * progressHandler, which binds the grid. Ticks live in selectedFlags and are read by the grid
 * taps, the select-all toggle and deleteSelectedPhotos. Deleting passes through MarketDialog's
 * confirmation; a worker thread then sends photos.delete per ticked index and reports to
 * resultHandler, which finally reloads. FilterDialog switches the source album.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker threads only fill or read the lists and counters; every view change happens in UI
 * callbacks or in the two main-looper handlers.
 */
public class PhotoActivity extends Activity {

    Button backButton;
    Button deleteButton;
    Button selectButton;
    TextView titleText;
    TextView progressText;
    TextView listText;
    Button settingsButton;
    GridView photoGrid;
    /**
     * Set from the users.get reply in onCreate and used by every load, so it stays null until that
     * request completes.
     */
    String ownerId;
    /**
     * Both arrays are picked in onCreate from the Pref_lang setting and read by fixed index, so
     * contentStrings must reach at least index 70 and menuStrings index 4.
     */
    String[] menuStrings;
    String[] contentStrings;
    // Scope passed to the VK login
    String[] scopes = new String[]{
            "groups",
            "friends",
            "video",
            "wall",
            "photos",
            "notifications",
            "pages",
            "status",
            "stats",
    };

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * These five lists are index-aligned: grid position i is photoIds[i], titles[i], photoUrls[i],
     * selectedFlags[i] and ownerIds[i], and loadPhotos clears and appends to all five together.
     */
    ArrayList<String> photoIds = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * 1 marks a ticked photo and 0 an unticked one; no other value is written.
     */
    ArrayList<Integer> selectedFlags = new ArrayList<>();
    ArrayList<String> ownerIds = new ArrayList<>();

    FeedbackHelper feedbackHelper;

    /**
     * Reassigned by each load thread to the request it is about to run.
     */
    VKRequest request;

    PhotoAdapter photoAdapter;
    LinearLayout gridLayout;
    LinearLayout progressLayout;
    LinearLayout deleteProgressLayout;
    ProgressBar progressBar;

    /**
     * Number of items in the last load response, sent as msg.what to progressHandler; it stays 0
     * when the request reports an error.
     */
    int itemCount;
    /**
     * Kept equal to the number of 1 flags by the tap and select-all handlers, and shown as the
     * title.
     */
    int selectedCount = 0;
    /**
     * Deletions confirmed by VK in the current run; reset by loadPhotos.
     */
    int deletedCount = 0;
    /**
     * Number of photos ticked when the delete run began, used as the denominator of the progress
     * text; reset by loadPhotos, which the end of every run calls.
     */
    int totalCount = 0;

    /**
     * Direction of the next select-button press: false ticks every photo, true clears every flag.
     */
    boolean allSelected = false;
    /**
     * Set by FilterDialog: true loads only the saved album through photos.get, false loads
     * photos.getAll.
     */
    boolean savedAlbumOnly = false;

    // msg.what carries the number of loaded photos
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // With zero items the select button is disabled and the third layout shown; any other
            // count enables the button and hides that layout.
            switch (msg.what) {
                case 0:
                    selectButton.setEnabled(false);
                    deleteProgressLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    selectButton.setEnabled(true);
                    deleteProgressLayout.setVisibility(View.INVISIBLE);
                    break;
            }
            // Runs in both cases, swapping the loading layout for the grid and binding the adapter
            // to the refilled lists.
            refreshUi();
        }
    };

    // 0: deletion progress, 1: deletion finished
    Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        progressText.setText(contentStrings[57] + "\n" + deletedCount + "/" + totalCount);
                        // The text that stays uses arg1, the count captured on the worker thread;
                        // 3 confirmed out of 10 ticked gives a second line of 3/10.
                        progressText.setText(contentStrings[57] + "\n" + msg.arg1 + "/" + totalCount);
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // Message 1 ends a run: the toast shows deletedCount, which is below
                    // totalCount when some requests failed, and the reload drops deleted photos
                    // and sets every counter back to zero.
                    Toast.makeText(PhotoActivity.this, contentStrings[58] + " " + deletedCount + " " + contentStrings[59], Toast.LENGTH_LONG).show();
                    loadPhotos(ownerId);
                    break;
            }
        }
    };

    /**
     * Binds the grid and attaches the tap, long-press, select and delete listeners;
     * progressHandler calls it after every load, so each call replaces the listeners set before.
     */
    public void refreshUi() {
        gridLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A tap flips that index between 0 and 1 and moves selectedCount by one in the
                // same direction.
                if (selectedFlags.get(i) == 0) {
                    selectedCount++;
                    selectedFlags.set(i, 1);
                } else {
                    selectedCount--;
                    selectedFlags.set(i, 0);
                }
                // The loop stops at the first ticked index, so it ends with the count and a
                // visible delete button when anything is ticked, otherwise with the plain title
                // and a hidden button. For flags [0,1,0], j=0 sets the plain title and clears
                // allSelected, then j=1 shows "1" and stops.
                for (int j = 0; j < selectedFlags.size(); j++) {
                    if (selectedFlags.get(j) == 1) {
                        titleText.setText(selectedCount + "");
                        deleteButton.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        titleText.setText(menuStrings[4]);
                        deleteButton.setVisibility(View.INVISIBLE);
                        allSelected = false;
                    }
                }
                photoAdapter.notifyDataSetChanged();
                feedbackHelper.playClick();
            }
        });

        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/photo" + ownerIds.get(position) + "_" + photoIds.get(position))));
                return true;
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 photos and allSelected false, every flag becomes 1, selectedCount ends at
                // 3 and the title shows 3; the next press clears all flags and sets the count to
                // 0.
                if (!allSelected) {
                    selectedCount = 0;
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        selectedFlags.set(i, 1);
                        selectedCount++;
                    }
                    titleText.setText(selectedCount + "");
                    deleteButton.setVisibility(View.VISIBLE);
                    allSelected = true;
                } else {
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        selectedFlags.set(i, 0);
                    }
                    selectedCount = 0;
                    titleText.setText(menuStrings[4]);
                    deleteButton.setVisibility(View.INVISIBLE);
                    allSelected = false;
                }
                photoAdapter.notifyDataSetChanged();
                feedbackHelper.playClick();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted here; the dialog's OK action starts the run. setTitle must
                // follow construction because the override fills the message text.
                MarketDialog emailDialog = new MarketDialog(PhotoActivity.this);
                emailDialog.setTitle("");
                emailDialog.show();
                feedbackHelper.playClick();
            }
        });

    }

    /**
     * Resets counters and selection, empties the five lists, shows the loading layout and fetches
     * the photo list on a new thread.
     */
    public void loadPhotos(final String owner_id) {
        itemCount = 0;
        totalCount = 0;
        deletedCount = 0;

        selectedCount = 0;
        allSelected = false;

        // The list lets go of the adapter until the handler binds it to the refilled lists.
        photoGrid.setAdapter(null);
        photoIds.clear();
        titles.clear();
        photoUrls.clear();
        selectedFlags.clear();
        ownerIds.clear();
        selectButton.setEnabled(true);

        gridLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        progressText.setText(contentStrings[10]);

        // executeSyncWithListener blocks this thread until the reply is handled, so the lists and
        // itemCount are complete before the message at the end is sent.
        Thread getPhotosThread = new Thread(new Runnable() {
            public void run() {
                VKParameters params;
                // count caps how many items one call returns: 200 for all photos, 1000 for the
                // saved album.
                if (!savedAlbumOnly) {
                    params = VKParameters.from("owner_id", ownerId, "count", 200);
                    request = new VKRequest("photos.getAll", params);
                } else {
                    params = VKParameters.from("owner_id", ownerId, "album_id", "saved", "count", 1000);
                    request = new VKRequest("photos.get", params);
                }
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onError(VKError error) {

                    }

                    @Override
                    public void onComplete(com.vk.sdk.api.VKResponse response) {
                        super.onComplete(response);
                        try {
                            // Expects response.items; each item adds its id, owner_id and
                            // photo_604 URL, plus an empty title and a 0 flag so all five lists
                            // grow together.
                            JSONObject jsonObject = new JSONObject(response.responseString);
                            JSONObject jsonResponse = jsonObject.getJSONObject("response");
                            JSONArray jsonArray = jsonResponse.getJSONArray("items");
                            // Set to the full array length before any item is read.
                            itemCount = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject photo = jsonArray.getJSONObject(i);
                                String id = photo.getString("id");
                                String owner_id = photo.getString("owner_id");
                                String url = photo.getString("photo_604");
                                photoIds.add(id);
                                titles.add("");
                                ownerIds.add(owner_id);
                                photoUrls.add(url);
                                selectedFlags.add(0);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Sent whether or not the request succeeded; after an error the count is still 0,
                // so progressHandler takes its zero branch.
                progressHandler.sendEmptyMessage(itemCount);
            }
        });
        getPhotosThread.start();
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * On a new thread, counts the ticked indexes into totalCount, then for each ticked index in
     * order waits, sends photos.delete for its owner and id, and posts progress.
     */
    public void deleteSelectedPhotos() {
        Thread deletePhotosThread = new Thread(new Runnable() {
            public void run() {

                // totalCount is summed before any request so the progress text keeps a fixed
                // denominator; it starts at 0 because loadPhotos reset it.
                for (int j = 0; j < selectedFlags.size(); j++) {
                    if (selectedFlags.get(j) == 1) {
                        totalCount++;
                    }
                }

                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (selectedFlags.get(i) == 1) {
                        try {
                            // The pause comes before each request, so n ticked photos take at
                            // least n × 250 ms; 8 photos need at least 2 s.
                            Thread.sleep(250);
                        } catch (Exception e) {
                        }
                        VKParameters params = VKParameters.from("owner_id", ownerIds.get(i), "photo_id", photoIds.get(i));
                        VKRequest deleteRequest = new VKRequest("photos.delete", params);
                        // Blocks until VK answers, so deletedCount is current when the progress
                        // message below reads it.
                        deleteRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

                            @Override
                            public void onError(VKError error) {

                            }

                            @Override
                            public void onComplete(com.vk.sdk.api.VKResponse response) {
                                super.onComplete(response);
                                // Counted only when VK confirms the deletion.
                                deletedCount++;
                            }
                        });
                        // arg1 holds deletedCount at this moment; a failed deletion still sends a
                        // message, with the number unchanged.
                        Message msg_done = resultHandler.obtainMessage(0, deletedCount, 0);
                        resultHandler.sendMessage(msg_done);
                    }
                }
                // Sent after every selected index has been visited; the handler then shows a toast
                // with deletedCount and reloads the current owner, which clears the selection.
                resultHandler.sendEmptyMessage(1);
            }
        });
        deletePhotosThread.start();
    }

    /**
     * Confirmation dialog for deletion; its close, OK and message texts are contentStrings 4, 5
     * and 56.
     */
    class MarketDialog extends Dialog {
        TextView closeText;
        TextView okText;
        TextView messageText;
        LinearLayout okLayout;
        LinearLayout closeLayout;

        MarketDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_market);
            // Makes the window's decor background transparent; requireNonNull throws at once if
            // the dialog has no window.
            Objects.requireNonNull(this.getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

            this.closeText = (TextView) findViewById(R.id.close);
            this.okText = (TextView) findViewById(R.id.ok);
            this.messageText = (TextView) findViewById(R.id.message);
            this.okLayout = (LinearLayout) findViewById(R.id.liner_ok);
            this.closeLayout = (LinearLayout) findViewById(R.id.liner_close);
            this.closeText.setText(contentStrings[4]);
            this.okText.setText(contentStrings[5]);


            this.okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the header, disables the select button and hides the delete button,
                    // then starts the run and shows the loading layout; the flags stay as they are
                    // because the worker reads them.
                    MarketDialog.this.dismiss();
                    titleText.setText(menuStrings[4]);
                    selectButton.setEnabled(false);
                    deleteButton.setVisibility(View.INVISIBLE);
                    deleteSelectedPhotos();
                    gridLayout.setVisibility(View.INVISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    feedbackHelper.playClick();
                }
            });

            this.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketDialog.this.dismiss();
                    feedbackHelper.playClick();
                }
            });
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            this.messageText.setText(contentStrings[56]);
        }
    }

    /**
     * Picks all photos or the saved album through two checkboxes that act as a pair, and reloads
     * when applied.
     */
    class FilterDialog extends Dialog {
        TextView profileText;
        CheckBox wallCheckBox;
        CheckBox repostCheckBox;
        TextView applyText;
        LinearLayout applyLayout;

        FilterDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_filter_photo);
            Objects.requireNonNull(this.getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

            this.profileText = (TextView) findViewById(R.id.profilText);
            this.wallCheckBox = (CheckBox) findViewById(R.id.wallCheck);
            this.repostCheckBox = (CheckBox) findViewById(R.id.repostCheck);
            this.applyText = (TextView) findViewById(R.id.textPrimenit);
            this.applyLayout = (LinearLayout) findViewById(R.id.liner_primenit);
            this.profileText.setText(contentStrings[68]);
            this.wallCheckBox.setText(contentStrings[69]);
            this.repostCheckBox.setText(contentStrings[70]);
            // Each new dialog resets the choice to all photos, whatever the checkboxes show at
            // start.
            savedAlbumOnly = false;
            this.applyText.setText(contentStrings[55]);

            // Ticking one box unticks the other, which fires that box's listener and sets the same
            // value again. Clearing the only ticked box by hand leaves both clear: clearing the
            // wall box picks the saved album, clearing the repost box picks all photos.
            this.wallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        savedAlbumOnly = true;
                    } else {
                        savedAlbumOnly = false;
                        repostCheckBox.setChecked(false);
                    }
                }
            });

            this.repostCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        savedAlbumOnly = false;
                    } else {
                        savedAlbumOnly = true;
                        wallCheckBox.setChecked(false);
                    }
                }
            });

            this.applyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadPhotos enables the select button, but the line after the dismissal
                    // disables it again; progressHandler re-enables it once the load returns a
                    // non-zero count.
                    loadPhotos(ownerId);
                    FilterDialog.this.dismiss();
                    feedbackHelper.playClick();
                    selectButton.setEnabled(false);
                    titleText.setText(menuStrings[4]);
                }
            });

        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored under the key "true" and defaulting to true; it keeps the screen on.
        boolean currentDisplayState = getSharedPreferences("Pref_display", MODE_PRIVATE).getBoolean("true", true);
        // Must precede setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (currentDisplayState) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_photo);

        // The adapter receives the very list objects that loadPhotos clears and refills; these
        // fields are never reassigned.
        photoAdapter = new PhotoAdapter(this, titles, photoUrls, selectedFlags, true);
        feedbackHelper = new FeedbackHelper(this);

        // Starts the VK login with scopes only when the SDK reports no active session.
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(this, scopes);
        }

        // Any stored lang value other than 0 picks the _ENG arrays.
        int currentLanguageState = getSharedPreferences("Pref_lang", MODE_PRIVATE).getInt("lang", 0);
        if (currentLanguageState == 0) {
            menuStrings = getResources().getStringArray(R.array.MENU);
            contentStrings = getResources().getStringArray(R.array.CONTENT);
            String[] sets = getResources().getStringArray(R.array.SETING_DIALOG);
        } else {
            menuStrings = getResources().getStringArray(R.array.MENU_ENG);
            contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
            String[] sets = getResources().getStringArray(R.array.SETING_DIALOG_ENG);
        }

        photoGrid = (GridView) findViewById(R.id.gridView);
        backButton = (Button) findViewById(R.id.nazadView);
        deleteButton = (Button) findViewById(R.id.delView);
        selectButton = (Button) findViewById(R.id.selectView);
        titleText = (TextView) findViewById(R.id.titleView);
        progressText = (TextView) findViewById(R.id.progresText);
        listText = (TextView) findViewById(R.id.listText);
        settingsButton = (Button) findViewById(R.id.nastroiView);
        gridLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
        progressLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
        deleteProgressLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        photoGrid.setDrawSelectorOnTop(true);
        photoGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

        selectButton.setBackgroundResource(R.drawable.btn_galka);
        // The screen opens in the loading state, with the delete button hidden until something is
        // ticked.
        gridLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        deleteProgressLayout.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        titleText.setText(menuStrings[4]);
        listText.setText(contentStrings[15]);
        progressText.setText(contentStrings[10]);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                feedbackHelper.playClick();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialog filterDialog = new FilterDialog(PhotoActivity.this);
                filterDialog.setTitle("");
                filterDialog.show();
                feedbackHelper.playClick();
            }
        });

        // The banner is built in code, placed in the AdMobADV container and loaded right away.
        this.adView = new AdView(this);
        this.adView.setAdUnitId(Globals.bannerAdUnitId);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        ((LinearLayout) findViewById(R.id.AdMobADV)).addView(this.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        // Loaded now so that showInterstitialAd in onDestroy can show it if it is ready by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
        AdRequest interdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interdRequest);

        VKParameters optionsPhotos = VKParameters.from(
                "fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");

        // Asynchronous: onComplete takes the id of response[0] as ownerId and starts the first
        // load. Any parsing failure goes to onError, which shows contentStrings 16 and 17 and
        // closes the screen.
        VKApi.users().get(optionsPhotos).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onError(VKError error) {
                Toast.makeText(PhotoActivity.this, contentStrings[16] + " " + contentStrings[17], Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onComplete(com.vk.sdk.api.VKResponse response) {
                super.onComplete(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.responseString);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    JSONObject userObject = jsonArray.getJSONObject(0);
                    String id = userObject.getString("id");
                    ownerId = id;
                    loadPhotos(ownerId);
                } catch (Exception e) {
                    onError(null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interstitial is created in onCreate; it is shown here only if it reports ready.
        showInterstitialAd();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays R.anim.activ as the enter animation, with no exit animation, on every resume.
        overridePendingTransition(R.anim.activ, 0);
    }

}
