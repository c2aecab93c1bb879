/*
 * Lists the VK account's blacklisted users and lets the user unban the ones they choose. onCreate
 * loads strings and views and requests the signed-in user's id, then calls loadBannedUsers. That
 * method fetches the blacklist on a worker thread into four parallel lists and messages uiHandler,
 * whose setupListeners binds the adapter and the row and button handlers. FilterDialog sets the
 * sex and deactivation filters that loadBannedUsers applies, then reloads. ConfirmDialog starts
 * unbanSelected, which unbans each selected row on another thread, reports through progressHandler
 * and reloads when done.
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlacklistActivity extends Activity {

	Button backButton;
	Button deleteButton;
	Button selectButton;
	Button settingsButton;

	TextView titleText;
	TextView listText;
	TextView progressText;

	ListView bannedList;

	private com.google.android.gms.ads.AdView bannerAd;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;

	FeedbackHelper feedbackHelper;

	//  Language
	String menuTexts[];
	String contentTexts[];

	//  Access scopes requested at login
	String scopes[] = {"groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats"};

	//  ListView
	ArrayList<String> userIds = new ArrayList<String>();
	/**
	 * userIds, userNames, photoUrls and selectionStates are parallel: index i in each is row i of
	 * the list, so they are cleared and appended together.
	 */
	ArrayList<String> userNames = new ArrayList<String>();
	ArrayList<String> photoUrls = new ArrayList<String>();
	/**
	 * Holds 0 for an unselected row and 1 for a selected one. Every click, select and unban step
	 * reads it by row position.
	 */
	ArrayList<Integer> selectionStates = new ArrayList<Integer>();
		
	GroupAdapter adapter;

	/**
	 * Set from the users.get reply in onCreate. Filter apply and the reload after unbanning pass
	 * it back to loadBannedUsers.
	 */
	String userId;

	LinearLayout contentLayout;
	LinearLayout loadingLayout;
	LinearLayout progressLayout;

	ProgressBar progressBar;
	
	//  Activity
	int filterDeleted;
	int selectedCount = 0;
	int deletedCount = 0;
	/**
	 * Reset by loadBannedUsers and summed by unbanSelected. It is the denominator of the progress
	 * text.
	 */
	int totalToDelete = 0;
	/**
	 * A value of 0 keeps every sex. A value of 1 or 2 keeps only rows whose VK sex field equals
	 * it.
	 */
	int filterSex = 0;
	
	/**
	 * Decides whether the select button selects every row (false) or clears every row (true).
	 */
	boolean allSelected = false;
	/**
	 * When either this or filterBanned is true, only users whose deactivated value matches a set
	 * flag are listed.
	 */
	boolean filterDeleted_ = false;
	boolean filterBanned = false;

	//  GUI: Configuration
	class FilterDialog extends Dialog {
		
		TextView profileText;
		TextView politicsText;
		TextView applyText;
		
		CheckBox deleteCheck;
		CheckBox blockCheck;

		LinearLayout applyLayout;

		Button anySexButton;
		Button femaleButton;
		Button maleButton;
		
		FilterDialog(Context context) {
			super(context);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_filter);
			
			Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
			
			profileText = (TextView)findViewById(R.id.profilText);
			deleteCheck = (CheckBox)findViewById(R.id.delCheck);
			blockCheck = (CheckBox)findViewById(R.id.blockCheck);
			politicsText = (TextView)findViewById(R.id.polText);
			applyText = (TextView)findViewById(R.id.textPrimenit);
			
			applyLayout = (LinearLayout)findViewById(R.id.liner_primenit);

			anySexButton = (Button)findViewById(R.id.butt_1);
			femaleButton = (Button)findViewById(R.id.butt_2);
			maleButton = (Button)findViewById(R.id.butt_3);

			profileText.setText(contentTexts[25]);
			deleteCheck.setText(contentTexts[26]);
			blockCheck.setText(contentTexts[27]);
			politicsText.setText(contentTexts[28]);

			anySexButton.setText(contentTexts[29]);
			femaleButton.setText(contentTexts[30]);
			maleButton.setText(contentTexts[31]);
			applyText.setText(contentTexts[55]);
			
			// Resets the filters each time the dialog is built, so a freshly shown dialog matches
			// its unchecked boxes and highlighted any-sex button.
			filterSex = 0;
			filterDeleted_ = false;
			filterBanned = false;
			
			// btn_start2 marks the chosen sex button and btn_start the others; each click handler
			// below repeats this pattern.
			anySexButton.setBackgroundResource(R.drawable.btn_start2);
			femaleButton.setBackgroundResource(R.drawable.btn_start);
			maleButton.setBackgroundResource(R.drawable.btn_start);
			
			deleteCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					filterDeleted_ = isChecked;
				}
			});
			
			blockCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
					filterBanned = isChecked;
				}
			});
			
			anySexButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					outerActivity().filterSex = 0;
					
					anySexButton.setBackgroundResource(R.drawable.btn_start2);
					femaleButton.setBackgroundResource(R.drawable.btn_start);
					maleButton.setBackgroundResource(R.drawable.btn_start);
					
					feedbackHelper.playClick();
				}
			});
			
			femaleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					outerActivity().filterSex = 1;
					
					anySexButton.setBackgroundResource(R.drawable.btn_start);
					femaleButton.setBackgroundResource(R.drawable.btn_start2);
					maleButton.setBackgroundResource(R.drawable.btn_start);
					
					feedbackHelper.playClick();
				} 
			});
			
			maleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
					public void onClick(View v) {

					outerActivity().filterSex = 2;
					
					anySexButton.setBackgroundResource(R.drawable.btn_start);
					femaleButton.setBackgroundResource(R.drawable.btn_start);
					maleButton.setBackgroundResource(R.drawable.btn_start2);
					
					feedbackHelper.playClick();
				}
			});
			
			applyLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// loadBannedUsers starts a thread and returns at once, so the dialog closes
					// while the new filtered list loads.
					loadBannedUsers(userId);
					
					dismiss();
					
					feedbackHelper.playClick();

					selectButton.setEnabled(false);

					titleText.setText(menuTexts[7]);
				}
			});

			return;
		}
		
		@Override
		public void setTitle(CharSequence title) {
			
			super.setTitle(title);
		}
		
		private BlacklistActivity outerActivity() {
			
			return BlacklistActivity.this;
		}
	}

	class ConfirmDialog extends Dialog {
		
		TextView closeText;
		TextView okText;
		TextView messageText;
		
		LinearLayout okLayout;
		LinearLayout closeLayout;
		
		ConfirmDialog(Context context) {
			
			super(context);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_market);
			
			Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
			
			closeText = (TextView)findViewById(R.id.close);
			okText = (TextView)findViewById(R.id.ok);
			messageText = (TextView)findViewById(R.id.message);
			
			okLayout = (LinearLayout)findViewById(R.id.liner_ok);
			closeLayout = (LinearLayout)findViewById(R.id.liner_close);

			closeText.setText(contentTexts[4]);
			okText.setText(contentTexts[5]);
				
			okLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					dismiss();

					titleText.setText(menuTexts[7]);

					selectButton.setEnabled(false);
					
					deleteButton.setVisibility(View.INVISIBLE);
					
					// unbanSelected reads selectionStates on its own thread. The loading layout
					// shown next stays up until the reload after unbanning reaches uiHandler.
					unbanSelected();

					contentLayout.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					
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

		/**
		 * messageText gets its text only here, so callers call setTitle before show.
		 */
		@Override
		public void setTitle(CharSequence title) {
		
			super.setTitle(title);
			
			messageText.setText(contentTexts[64]);
		}
	}

	//  Handler: msg.what is the number of loaded entries
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			
			// With 0 entries, select and settings stay disabled and progressLayout shows. The
			// count is unfiltered: 5 blacklisted users with none matching filterSex 1 still send
			// 5, leaving the buttons enabled over an empty list.
			if (msg.what == 0) {
				
				selectButton.setEnabled(false);
				settingsButton.setEnabled(false);
				progressLayout.setVisibility(View.VISIBLE);
			}
			else {
				
				selectButton.setEnabled(true);
				settingsButton.setEnabled(true);
				progressLayout.setVisibility(View.INVISIBLE);
			}
			
			// Runs on the main looper, so the views and adapter are touched only from the main
			// thread even though the lists were filled on a worker.
			setupListeners();

			return;
		}	
	};
	
	/**
	 * Receives messages from the unban thread: what 0 updates the progress text, and what 1
	 * reports the total and reloads.
	 */
	Handler progressHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				
				case 0: {					
					
					try {
						
						progressText.setText(contentTexts[65]+"\n"+deletedCount+"/"+totalToDelete);

						// arg1 carries deletedCount as read by the worker when the message was
						// built.
						progressText.setText(contentTexts[65]+"\n"+msg.arg1+"/"+totalToDelete);
						
					}
					catch(Exception e) { }

					return;
				}
					
				case 1: {
					
					// deletedCount counts only requests that completed, so it can be lower than
					// the number of rows selected.
					Toast.makeText(BlacklistActivity.this, contentTexts[66]+" "+deletedCount+" "+contentTexts[67], Toast.LENGTH_LONG).show();
					
					loadBannedUsers(userId);

					return;
				}
				
				default: return;
			}
		}
	};

	/**
	 * Called after every load, so it rebinds the adapter and replaces each listener each time; the
	 * listeners read the shared lists by row position.
	 */
	public void setupListeners() {
		
		contentLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		
		bannedList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		bannedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Toggles the clicked row between 0 and 1 and keeps selectedCount in step with the
				// number of 1s.
				if (selectionStates.get(position) == 0) {

					selectedCount++;

					selectionStates.set(position, 1);
				}  
				else {

					selectedCount--;

					selectionStates.set(position, 0);

					// A partial selection makes the next select press select every row.
					allSelected = false;
				} 

				// Finds whether any row is still selected. The first selected row stops the loop
				// and keeps the count title.
				for (int i = 0; i < selectionStates.size(); i++) {
										
					if (selectionStates.get(i) == 1) {

						titleText.setText(""+selectedCount);

						deleteButton.setVisibility(View.VISIBLE);

						break;
					}
					else {

						titleText.setText(menuTexts[7]);

						deleteButton.setVisibility(View.INVISIBLE);

						allSelected = false;
					}
				}

				adapter.notifyDataSetChanged();
				
				feedbackHelper.playClick();
			}
		});
		
		bannedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Opens the row's VK profile, built from its id, with ACTION_VIEW; returning true
				// keeps the click handler from also toggling the row.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id"+userIds.get(position))));
				
				return true;
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Selects every row and sets selectedCount to the row count, so 12 rows give the
				// title 12. A second press clears them all and restores the default title.
				if (allSelected == false) { 	

					selectedCount = 0;

					for (int g = 0; g < selectionStates.size(); g++) {

						selectionStates.set(g, 1);

						selectedCount = selectedCount + 1;
					}

					titleText.setText(""+selectedCount);

					deleteButton.setVisibility(View.VISIBLE);

					allSelected = true;
				}
				else {

					for (int g = 0; g < selectionStates.size(); g++) {

						selectionStates.set(g, 0);
					}

					selectedCount = 0;

					titleText.setText(menuTexts[7]);

					deleteButton.setVisibility(View.INVISIBLE);

					allSelected = false;
				}

				adapter.notifyDataSetChanged();
				
				feedbackHelper.playClick();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ConfirmDialog confirmDialog = new ConfirmDialog(BlacklistActivity.this);
				// The empty title triggers the overridden setTitle, which fills the confirm
				// message.
				confirmDialog.setTitle("");
				confirmDialog.show();
				
				feedbackHelper.playClick();
			}
		});

		return;
	}

	/**
	 * Resets the counters and selection, clears the lists and shows the loading view before the
	 * worker thread starts.
	 */
	public void loadBannedUsers(final String userId) { 
				
		filterDeleted = 0;
		totalToDelete = 0;

		deletedCount = 0;
		selectedCount = 0;
		
		allSelected = false;

		// The list lets go of the adapter until the handler binds it to the refilled lists.
		bannedList.setAdapter(null);
		userIds.clear();
		userNames.clear();
		photoUrls.clear();

		selectionStates.clear();
	 
		selectButton.setEnabled(true);

		contentLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);

		deleteButton.setVisibility(View.INVISIBLE);

		progressText.setText(contentTexts[10]);

		//  Thread
		Runnable loader = new Runnable() {
		
			@Override
			public void run() {
				
				// Asks for up to 200 blacklist entries in one request. The fields include photo_50
				// and sex, which are read below.
				com.vk.sdk.api.VKParameters vkRequest = com.vk.sdk.api.VKParameters.from
						(
								"count", 200,
								"fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending"
						);
				
				com.vk.sdk.api.VKRequest getBanned = new com.vk.sdk.api.VKRequest("account.getBanned", vkRequest);
				
				// The request runs synchronously on this worker thread, and uiHandler is messaged
				// after it returns.
				getBanned.executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener() {
					
					@Override
					public void onError(com.vk.sdk.api.VKError error) { }
					
					@Override
					public void onComplete(com.vk.sdk.api.VKResponse response) {
						
						super.onComplete(response);
						
						try {
							
							JSONObject jsonResponse = new JSONObject(response.responseString);
							JSONArray allItems = jsonResponse.getJSONObject("response").getJSONArray("items");
							
							filterDeleted = allItems.length();
							
							for (int i = 0; i < allItems.length(); i++) {
									
								JSONObject jsonItems = allItems.getJSONObject(i);
								
								String user_id = jsonItems.getString("id");
								String first_name = jsonItems.getString("first_name");
								String last_name = jsonItems.getString("last_name");
								String photo_50 = jsonItems.getString("photo_50");
								int sex = jsonItems.getInt("sex");
								
								// optString does not throw when the field is absent, so active
								// users match neither the deleted nor the banned flag.
								String deactivated = jsonItems.optString("deactivated");
								
								boolean isDeleted = "deleted".equals(deactivated);
								boolean isBanned = "banned".equals(deactivated);
								
								// With no flags, every user goes to the sex test: an equal sex
								// adds the row, otherwise only filterSex 0 adds it. With filterSex
								// 1, a sex 1 user is added and a sex 2 user skipped; filterSex 0
								// adds both.
								if (filterDeleted_ == false && filterBanned == false) {
									
									if (sex == filterSex) {
										
										userIds.add(user_id);
										userNames.add(first_name+" "+last_name);
										photoUrls.add(photo_50);
										
										selectionStates.add(0);
									}
									else if (filterSex == 0) {
										
										userIds.add(user_id);
										userNames.add(first_name+" "+last_name);
										photoUrls.add(photo_50);
										
										selectionStates.add(0);
									}
								}
								else {
									
									if (filterDeleted_ == true && isDeleted == true) {
										
										if (sex == filterSex) {
											
											userIds.add(user_id);
											userNames.add(first_name+" "+last_name);
											photoUrls.add(photo_50);
											
											selectionStates.add(0);
										}
										else if (filterSex == 0) {
											
											userIds.add(user_id);
											userNames.add(first_name+" "+last_name);
											photoUrls.add(photo_50);
											
											selectionStates.add(0);
										}
									}
									
									if (filterBanned == true && isBanned == true) {
										
										if (sex == filterSex) {
											
											userIds.add(user_id);
											userNames.add(first_name+" "+last_name);
											photoUrls.add(photo_50);
											
											selectionStates.add(0);
										}
										else if (filterSex == 0) {
											
											userIds.add(user_id);
											userNames.add(first_name+" "+last_name);
											photoUrls.add(photo_50);
											
											selectionStates.add(0);
										}
									}
								}
							}
						}
						catch(Exception e) { }

						return;
					}
				});

				// Sends the raw item count as msg.what, which uiHandler reads as the number of
				// loaded entries.
				uiHandler.sendEmptyMessage(filterDeleted);

				return;
			}
		};

		new Thread(loader).start();

		return;
	}
		
	//  Finish
	public void showInterstitialAd() {
		
		// Shows only an ad that has already loaded; otherwise does nothing.
		if (interstitialAd.isLoaded()) { 

			interstitialAd.show(); 
		}
	
		return;
	}
	
	//  Unban
	public void unbanSelected() {
		
		// Adds the selected row count to totalToDelete, which loadBannedUsers set to 0, then
		// unbans the rows one at a time in index order.
		Runnable unbanner = new Runnable() {
			
			@Override
			public void run() {
				
				for (int g = 0; g < selectionStates.size(); g++) {
					
					if (selectionStates.get(g) == 1)

						totalToDelete = totalToDelete + 1;
				}
				
				for (int i = 0; i<selectionStates.size(); i++) {
					
					if (selectionStates.get(i) == 1) {
						
						try {
							
							// Waits 250 ms before each request, so 4 selected rows take at least
							// one second.
							Thread.sleep(250);
						}
						catch (Exception e) { }
						
						// owner_id is the selected row's user id, matched by the same index.
						com.vk.sdk.api.VKParameters vkRequest = com.vk.sdk.api.VKParameters.from
								(
								"owner_id", userIds.get(i)
								);

						com.vk.sdk.api.VKRequest delBanned = new com.vk.sdk.api.VKRequest("account.unban", vkRequest);

						delBanned.executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener() {

							@Override
							public void onError(com.vk.sdk.api.VKError error) { }

							@Override
							public void onComplete(com.vk.sdk.api.VKResponse response) {

								super.onComplete(response);
								
								// Counts confirmed unbans only, for the progress and the final
								// toast.
								deletedCount = deletedCount+1;

								return;
							}
						});
						
						// Failed requests leave deletedCount unchanged, so after 4 selected rows
						// with one failure the text can read 3/4.
						Message threadMassage = progressHandler.obtainMessage(0, deletedCount, 0);
						progressHandler.sendMessage(threadMassage);
					}
				}
				
				// Sent after the loop, so the toast and reload come after the last request.
				progressHandler.sendEmptyMessage(1);
				
				return;
			}
		};
		
		new Thread(unbanner).start();
		
		return;
	}
	
	//  Instance
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Reads the key "true" in Pref_display as the keep-screen-on flag, defaulting to true.
		SharedPreferences settings = getSharedPreferences("Pref_display", MODE_PRIVATE);

		boolean keepScreenOn = settings.getBoolean("true", true);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (keepScreenOn == true) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_vsefriends);

		adapter = new GroupAdapter(BlacklistActivity.this, userNames, photoUrls, selectionStates, true);

		feedbackHelper = new FeedbackHelper(BlacklistActivity.this);

		// Starts VK login with the listed scopes when there is no session; the users.get request
		// below is sent either way.
		if (com.vk.sdk.VKSdk.isLoggedIn() == false) {

			com.vk.sdk.VKSdk.login(this, scopes);
		}

		SharedPreferences sldPrefs = getSharedPreferences("Pref_lang", MODE_PRIVATE);

		// A lang value of 0 selects the MENU and CONTENT arrays, and any other value the _ENG
		// ones. The dialogs and handlers index into these arrays, so they must be set before any
		// of them run.
		if (sldPrefs.getInt("lang", 0) == 0) {

			menuTexts = getResources().getStringArray(R.array.MENU);
			contentTexts = getResources().getStringArray(R.array.CONTENT);

			getResources().getStringArray(R.array.SETING_DIALOG);
		}
		else {

			menuTexts = getResources().getStringArray(R.array.MENU_ENG);
			contentTexts = getResources().getStringArray(R.array.CONTENT_ENG);

			getResources().getStringArray(R.array.SETING_DIALOG_ENG); 
		}
		
		bannedList = (ListView)findViewById(R.id.listView);

		backButton = (Button)findViewById(R.id.nazadView);
		deleteButton = (Button)findViewById(R.id.delView);
		selectButton = (Button)findViewById(R.id.selectView);
		settingsButton = (Button)findViewById(R.id.nastroiView);

		titleText = (TextView)findViewById(R.id.titleView);
		listText = (TextView)findViewById(R.id.listText);
		progressText = (TextView)findViewById(R.id.progresText);

		contentLayout = (LinearLayout)findViewById(R.id.linearLayout_1);
		loadingLayout = (LinearLayout)findViewById(R.id.linearLayout_2);
		progressLayout = (LinearLayout)findViewById(R.id.linearLayout_3);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		bannedList.setDrawSelectorOnTop(true);
		bannedList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		selectButton.setBackgroundResource(R.drawable.btn_galka);

		// The loading view shows until the first load reaches uiHandler and setupListeners shows
		// the list.
		contentLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);

		deleteButton.setVisibility(View.INVISIBLE);

		titleText.setText(menuTexts[7]);
		listText.setText(contentTexts[15]);

		progressText.setText(contentTexts[10]);
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
				
				feedbackHelper.playClick();
  			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FilterDialog filterDialog = new FilterDialog(BlacklistActivity.this);
				filterDialog.setTitle("");
				filterDialog.show();
				
				feedbackHelper.playClick();
  			}
		});

		bannerAd = new com.google.android.gms.ads.AdView(this);
		bannerAd.setAdUnitId(Globals.bannerAdUnitId);
		bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.AdMobADV);
		adLayout.addView(bannerAd);
		// Separate requests for the banner and the interstitial. The interstitial is stored
		// statically and shown from onDestroy only when isLoaded() returns true.
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);

		interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
		com.google.android.gms.ads.AdRequest interAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		interstitialAd.loadAd(interAdRequest);
		
		com.vk.sdk.api.VKParameters vkUser = com.vk.sdk.api.VKParameters.from
								 (
									 "fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"
								 );
		
		// users.get without user ids asks for the signed-in account's own profile; its id then
		// feeds loadBannedUsers.
		com.vk.sdk.api.VKApi.users().get(vkUser).executeWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener() {

			@Override
			public void onError(com.vk.sdk.api.VKError error) {
				// Any failure to get the profile closes the screen after a toast.
				Toast.makeText(BlacklistActivity.this, contentTexts[16] + " " + contentTexts[17], Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onComplete(com.vk.sdk.api.VKResponse response) {

				super.onComplete(response);

				try {

					JSONObject jsonResponse = new JSONObject(response.responseString);
					JSONArray itemsArray = jsonResponse.getJSONArray("response");

					// Only the first user in "response" is used. A parse error or empty array
					// says that the profile is not loaded and closes the screen.
					JSONObject jsonObject = itemsArray.getJSONObject(0);

					String id = jsonObject.getString("id");

					userId = id;
					
					loadBannedUsers(userId);
				}
				catch(Exception e) {
					// Reuses the error path for a parse failure or an empty response array.
					onError(null);
				}
				
				return;
			}
		});

		return;
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	
		// Shows the interstitial as the screen is destroyed, if it finished loading.
		showInterstitialAd();

		finish();

		return;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Plays the activ animation on entry and none for the screen being left.
		overridePendingTransition(R.anim.activ, 0);
		
		return;
	}
}
