/*
 * Shows the signed-in VK account's videos as a selectable grid and deletes the chosen ones through
 * the VK API. onCreate builds the views and ads, then asks users.get for the account id, and that
 * id starts loadVideos. loadVideos fetches video.get on a worker thread, fills five parallel lists
 * indexed by grid position, and posts to uiHandler, which binds the grid through setupList.
 * Confirming the dialog runs deleteSelected on another worker thread. That thread reports progress
 * to progressHandler and ends by triggering a fresh loadVideos. The counters and lists are shared
 * between the main thread and these workers.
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
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity {

	/**
	 * Permission scopes passed to VKSdk.login in onCreate when no session exists.
	 */
	String[] scopes = new String[] {"groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats"};
	
	String[] contentStrings;
	String[] menuStrings;
	TextView titleText, progressText, listText;
	Button backButton, deleteButton, selectButton;
	LinearLayout gridLayout, loadingLayout, footerLayout;
	GridView gridView;
	ProgressBar progressBar;
	PhotoAdapter adapter;
	/**
	 * Parallel lists indexed by grid position: entry i of videoIds, titles, thumbUrls, selected
	 * and ownerIds describe the same video, and loadVideos clears and fills them together.
	 */
	ArrayList<String> videoIds = new ArrayList<>();
	ArrayList<String> titles = new ArrayList<>();
	ArrayList<String> thumbUrls = new ArrayList<>();
	/**
	 * Holds 1 for a selected position and 0 otherwise; the adapter gets this same list in
	 * onCreate, so changes show after notifyDataSetChanged.
	 */
	ArrayList<Integer> selected = new ArrayList<>();
	ArrayList<String> ownerIds = new ArrayList<>();
	
	String ownerId;
	
	/**
	 * selectedCount tracks the 1 entries, processedCount counts confirmed deletions and totalCount
	 * the deletions requested in a run; loadVideos resets all three.
	 */
	int selectedCount = 0;
	int processedCount = 0;
	int totalCount = 0;
	boolean allSelected = false;
	
	FeedbackHelper feedbackHelper;
	
	/**
	 * Request method and parameter names for deletion, set in onCreate and read by deleteSelected.
	 */
	String targetIdKey, ownerIdKey, videoIdKey, deleteMethod;
	
	/**
	 * Number of items parsed by the last load; it stays 0 when the request fails or parsing
	 * throws, which the handler treats as an empty list.
	 */
	int itemCount;
	
	private InterstitialAd interstitial;
	private AdView adView;


	//Список видео
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		// msg.what carries the item count: 0 disables select-all and shows the footer, any other
		// count enables select-all and hides the footer; either way the grid is then bound.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				selectButton.setEnabled(false);
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				selectButton.setEnabled(true);
				footerLayout.setVisibility(View.INVISIBLE);
			}
		    setupList();
		};
	};

	/**
	 * Runs on the main thread after each load; it shows the grid, binds the adapter to the
	 * refilled lists and attaches the listeners again every time.
	 */
	public void setupList() {
		gridLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);	
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// Flips the position's flag and moves selectedCount by one to match.
				if (selected.get(position) == 0) {	
					selectedCount++;
					selected.set(position, 1);
				} else {	
					selectedCount--;
					selected.set(position, 0);
				}
				// The scan stops at the first selected entry, so the title shows the count and
				// delete stays visible whenever any item is selected; e.g. flags [0,1] set the
				// default title at j=0, then the count at j=1. Only when nothing is selected does
				// the last pass leave the default title and delete hidden.
				for (int j=0; j<selected.size(); j++) {
					if (selected.get(j) == 1) {		
						titleText.setText(""+selectedCount);
						deleteButton.setVisibility(View.VISIBLE);
						break;
					} else {
						titleText.setText(menuStrings[5]);
						deleteButton.setVisibility(View.INVISIBLE);
						allSelected = false;
					}
				}
				adapter.notifyDataSetChanged();
				feedbackHelper.playClick();
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the video's page: the vk.com video path followed by owner id, an
				// underscore and video id, e.g. owner 123 and video 456 give video123_456.
				Intent internetIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://vk.com/video"+ownerIds.get(position)+"_"+videoIds.get(position)));
				startActivity(internetIntent);
				return true;
			}});
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// First press marks every position and sets the count to the list size; the next
				// press clears them all.
				if (!allSelected) {
					selectedCount = 0;
					for (int i=0; i<selected.size(); i++) {
						selected.set(i, 1);
						selectedCount++;
					}
					titleText.setText(""+selectedCount);
					deleteButton.setVisibility(View.VISIBLE);
					allSelected = true;

				} else {
					for (int i=0; i<selected.size(); i++) {
						selected.set(i, 0);
					}
					selectedCount = 0;		
					titleText.setText(menuStrings[5]);
					deleteButton.setVisibility(View.INVISIBLE);
					allSelected = false;
				}
				adapter.notifyDataSetChanged();
				feedbackHelper.playClick();
			}
		});	
		//Удаление выделенных
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setTitle is overridden to fill the message text, so this call is what sets the
				// dialog's prompt.
				ConfirmDialog dlg = new ConfirmDialog(VideoActivity.this);
				dlg.setTitle("");
				dlg.show();
				feedbackHelper.playClick();
			}
		});					
	}
	
	//Диалоговое окно об удалении выбранных видео
	class ConfirmDialog extends Dialog {
		TextView okLabel, closeLabel, messageText;
		LinearLayout okLayout, closeLayout;

		/**
		 * Builds the dialog from dialog_market with a transparent window background, labelling the
		 * cancel and confirm areas from contentStrings.
		 */
		ConfirmDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_market);
			Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
			closeLabel = (TextView) findViewById(R.id.close);
			okLabel = (TextView) findViewById(R.id.ok);
			messageText = (TextView) findViewById(R.id.message);
			okLayout = (LinearLayout) findViewById(R.id.liner_ok);
			closeLayout = (LinearLayout) findViewById(R.id.liner_close);
			closeLabel.setText(contentStrings[4]);
			okLabel.setText(contentStrings[5]);

			// Confirm hides the selection controls, starts the background deletion and swaps the
			// grid for the loading view until the reload after deletion binds it again.
			okLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					titleText.setText(menuStrings[5]);
					selectButton.setEnabled(false);
					deleteButton.setVisibility(View.INVISIBLE);
					deleteSelected();
					gridLayout.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					feedbackHelper.playClick();
				}
			});
			closeLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					feedbackHelper.playClick();
				}
			});
		}

		/**
		 * The passed text only reaches the base class; the visible message is always
		 * contentStrings[60].
		 */
		public void setTitle(CharSequence text) {
			super.setTitle(text);
			messageText.setText(contentStrings[60]);
		}
	}
	
	/**
	 * Resets counters and clears the lists before the request, so the next handler message binds
	 * only fresh data.
	 */
	public void loadVideos(String owner) {

		itemCount = 0;
		totalCount = 0;
		processedCount = 0;
		selectedCount = 0;
		allSelected = false;
		// The list lets go of the adapter until the handler binds it to the refilled lists.
		gridView.setAdapter(null);
		videoIds.clear();
		titles.clear();
		thumbUrls.clear();
		selected.clear();
		ownerIds.clear();
		selectButton.setEnabled(true);
		gridLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);	
		deleteButton.setVisibility(View.INVISIBLE);
		progressText.setText(contentStrings[10]);

		Runnable runnable = new Runnable() {
			public void run() {

				// Asks for at most 200 videos of ownerId; executeSyncWithListener blocks this
				// worker thread, so itemCount and the lists are filled before the message below is
				// sent.
				VKRequest request = new VKRequest("video.get", VKParameters.from("owner_id", ownerId, "extended", "0", "count", 200));
				request.executeSyncWithListener(new VKRequest.VKRequestListener() {
					@Override
					public void onError(VKError error) {
					}
					@Override
					public void onComplete(VKResponse response) {
						super.onComplete(response);
						try {
							JSONObject jsonRoot = new JSONObject(response.responseString);
							JSONArray jsonArray = jsonRoot.getJSONObject("response").getJSONArray("items");
							itemCount = jsonArray.length();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Titles stay empty strings; the thumbnail is optString's empty
								// string when photo_320 is absent.
								String title = "";
								String videoId = jsonObject.getString("id");
								String ownerId = jsonObject.getString("owner_id");
								String thumbUrl = jsonObject.optString("photo_320");
								videoIds.add(videoId);
								titles.add(title);
								ownerIds.add(ownerId);
								thumbUrls.add(thumbUrl);
								// Each new item starts unselected.
								selected.add(0);
							}
						} catch (Exception ex) {
						}
					}
				});
				// Sends itemCount as the message code; e.g. 37 videos enable select-all, 0 shows
				// the footer.
				uiHandler.sendEmptyMessage(itemCount);				
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * Receives worker-thread updates during deletion: code 0 carries a progress count in arg1,
	 * code 1 marks the end of the run.
	 */
	Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					progressText.setText(contentStrings[61]+"\n"+processedCount+"/"+totalCount);
					// Shows progress as done/total, e.g. 3/10 after three confirmed deletions out
					// of ten selected.
					progressText.setText(contentStrings[61]+"\n"+msg.arg1+"/"+totalCount);
				} catch(Exception ex2) {
				}
				break;
			case 1:
				// Reports the number of confirmed deletions, then reloads, which also resets the
				// counters and the selection.
				Toast.makeText(VideoActivity.this, contentStrings[62]+" "+processedCount+" "+contentStrings[63], Toast.LENGTH_LONG).show();
				loadVideos(ownerId);
				break;
			}
				
		}
	};

	/**
	 * Shows the interstitial only if its ad has finished loading; otherwise nothing happens.
	 */
	public void showInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Runs the deletions on a worker thread so the blocking VK calls stay off the main thread.
	 */
	public void deleteSelected() {
		Runnable runnable = new Runnable() {
			public void run() {
				// First pass counts the selected items into totalCount, the denominator of the
				// progress text.
				for (int i=0; i<selected.size(); i++) {
					if (selected.get(i) == 1) {
						totalCount++;
					}
				}
				for (int i = 0; i < selected.size(); i++) {
					if (selected.get(i) == 1) {
						try {
							// A 250 ms pause before each request spaces the calls out; an
							// interrupted sleep is ignored.
							Thread.sleep(250);
						} catch (Exception ex) {
						}
						// target_id is the account id from users.get, while owner_id and video_id
						// come from the item's position in the lists.
						VKParameters request = VKParameters.from(targetIdKey, ownerId, ownerIdKey, ownerIds.get(i), videoIdKey, videoIds.get(i));
						VKRequest delete = new VKRequest(deleteMethod,request);
						delete.executeSyncWithListener(new VKRequest.VKRequestListener()
						{
							@Override
							public void onError(VKError error) {}

							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);
								// The count rises only for a video that VK confirms as deleted.
								processedCount++;
							}
						});
						// Sent after the blocking call returns, so arg1 already includes this item
						// if VK confirmed it.
						Message progress = progressHandler.obtainMessage(0, processedCount, 0);
						progressHandler.sendMessage(progress);	
					}
				}
				// Sent once the loop ends, even when nothing was selected or every request failed.
				progressHandler.sendEmptyMessage(1);	
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs_display = getSharedPreferences("Pref_display", MODE_PRIVATE);
		// The screen-on preference is stored under the key "true" and defaults to on when unset.
		boolean keepScreenOn = prefs_display.getBoolean("true",true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (keepScreenOn == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.activity_video);
		// The adapter shares the titles, thumbUrls and selected lists, so it shows whatever
		// loadVideos put there.
		adapter = new PhotoAdapter(this, titles, thumbUrls, selected, true);
		feedbackHelper = new FeedbackHelper(this);
		
		targetIdKey ="target_id";
		ownerIdKey  = "owner_id";
		videoIdKey = "video_id";
		deleteMethod = "video.delete";
		// Login starts only when no session exists; the users.get call below runs either way.
		if (!VKSdk.isLoggedIn()) {
		VKSdk.login(this, scopes);
		}
		SharedPreferences prefs = getSharedPreferences("Pref_lang", MODE_PRIVATE);
		// A language value of 0 picks the arrays without the _ENG suffix, any other value the _ENG
		// ones; every later menuStrings and contentStrings index reads from the chosen pair.
		if (prefs.getInt("lang", 0) == 0) {
			menuStrings = getResources().getStringArray(R.array.MENU);
			contentStrings = getResources().getStringArray(R.array.CONTENT);
			getResources().getStringArray(R.array.SETING_DIALOG);
		} else {
			menuStrings = getResources().getStringArray(R.array.MENU_ENG);
			contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
			getResources().getStringArray(R.array.SETING_DIALOG_ENG);
		}
		gridView = (GridView) findViewById(R.id.gridView);
		backButton = (Button) findViewById(R.id.nazadView);
		deleteButton = (Button) findViewById(R.id.delView);
		selectButton = (Button) findViewById(R.id.selectView);
		titleText = (TextView) findViewById(R.id.titleView);
		progressText = (TextView) findViewById(R.id.progresText);
		listText = (TextView) findViewById(R.id.listText);
		gridLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
		loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
		footerLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		((GridView) gridView).setDrawSelectorOnTop(true);
		((GridView) gridView).setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		selectButton.setBackgroundResource(R.drawable.btn_galka);
		// Starting state: the loading view is shown, and the grid, footer and delete button stay
		// hidden until the first load completes.
		gridLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);	
		footerLayout.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		titleText.setText(menuStrings[5]);
		listText.setText(contentStrings[15]);
		progressText.setText(contentStrings[10]);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				feedbackHelper.playClick();
			}
		});
		
		// The banner is added in code to the AdMobADV container and loaded at once.
		adView = new AdView(this);
		adView.setAdUnitId(Globals.bannerAdUnitId);
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
		layout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

		// Each activity instance holds its own interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Globals.interstitialAdUnitId);

		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		
		//Запрашиваем id владельца аккаунта
		VKParameters params = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
		VKApi.users().get(params).executeWithListener(new VKRequest.VKRequestListener() {
		    @Override
		    public void onError(VKError error) {
		    	// Without an account id the screen cannot list anything, so it closes after the
		    	// message.
		    	Toast.makeText(VideoActivity.this, contentStrings[16] + " " + contentStrings[17], Toast.LENGTH_LONG).show();
		    	finish();
		    }
		    
		    @Override
		    public void onComplete(VKResponse response) {
		        super.onComplete(response);
		        try {
					JSONObject jsonRoot = new JSONObject(response.responseString);
					JSONArray jsonArray = jsonRoot.getJSONArray("response");
			        // The first element of the response array is taken as the account; a parse
			        // failure is reported like an error.
			        JSONObject jsonObject = jsonArray.getJSONObject(0);
			        String id = jsonObject.getString("id");
			        ownerId = id;
			        loadVideos(ownerId);
		        } catch (Exception ex) {
		        	onError(null);
		        }
		    }
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interstitial is shown while the activity is being destroyed, and only if it has
		// loaded.
		showInterstitial();
		VideoActivity.this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the activ enter animation with no exit animation each time the screen resumes.
		overridePendingTransition(R.anim.activ,0);
	}
}
