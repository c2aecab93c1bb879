/*
 * Shows the signed-in user's VK friends in a selectable list, lets the user filter them by
 * deactivation status and by the API's sex value, and removes the selected friends from the
 * account. onCreate builds the screen and loads ads, then asks users.get for the current user's
 * id; loadFriends fetches the friends on a worker thread into four parallel lists and posts the
 * fetched count to toggleHandler, which binds the list through refreshList. Selection lives in
 * selectionStates and selectedCount. Confirming deletion runs deleteSelected on another worker
 * thread, which reports through progressHandler and ends by calling loadFriends, resetting every
 * counter. FilterDialog writes the filter fields that the next loadFriends pass reads.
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
import android.util.Log;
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

public class VseFriendsActivity extends Activity
{

	private com.google.android.gms.ads.AdView bannerAd;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;

	String userID;
	
	ListView friendsList;
	GroupAdapter friendsAdapter;

	/**
	 * Permissions passed to the VK login, which is started in onCreate only when no session
	 * exists.
	 */
	String[] scopes = { "groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats", };

	LinearLayout contentLayout;
	LinearLayout loadingLayout;
	LinearLayout actionLayout;

	Button backButton;
	Button deleteButton;
	Button selectButton;
	Button settingsButton;

	TextView titleText;
	TextView listText;
	TextView progressText;

    FeedbackHelper feedbackHelper;

	/**
	 * These four lists are read by GroupAdapter (names, photos, states) and by the click handlers
	 * (ids).
	 */
	ArrayList<String> userIds = new ArrayList<String>();
	ArrayList<String> userNames = new ArrayList<String>();
	ArrayList<String> photoUrls = new ArrayList<String>();
	/**
	 * One entry per listed friend: 1 means selected, 0 means not.
	 */
	ArrayList<Integer> selectionStates = new ArrayList<Integer>();

	ProgressBar loadingBar;

	/**
	 * Number of entries currently set to 1 in selectionStates, shown in the title while any are
	 * selected.
	 */
	int selectedCount = 0;
	/**
	 * Count of friends.delete calls that completed in the current deletion pass.
	 */
	int processedCount = 0;

	/**
	 * Size of the friends array in the last reply, counted before filtering; stays 0 when the
	 * request fails.
	 */
	int itemCount;
	/**
	 * Number of selected entries counted at the start of deleteSelected; loadFriends sets it back
	 * to 0.
	 */
	int totalToDelete = 0;
	/**
	 * Value compared with each friend's "sex" field; 0 lets every friend through, 1 and 2 keep
	 * only matching friends.
	 */
	int sexFilter = 0;

	/**
	 * Tracks whether the select button last selected everything, so its next press clears all
	 * instead.
	 */
	boolean allSelected = false;
	boolean filterDeleted = false;
	boolean filterBanned = false;

	/**
	 * Localized UI texts, looked up by fixed index throughout the screen.
	 */
	String[] strings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences prefsDisplay = getSharedPreferences("Pref_display", MODE_PRIVATE);
		// Keeps the screen on unless the "true" key in Pref_display is stored as false; an absent
		// key counts as true.
		boolean isWakeLock = prefsDisplay.getBoolean("true", true);
				
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(isWakeLock){ getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }

		setContentView(R.layout.activity_vsefriends);

		friendsAdapter = new GroupAdapter(this, userNames, photoUrls, selectionStates, true);

        feedbackHelper = new FeedbackHelper(this);

		if (!com.vk.sdk.VKSdk.isLoggedIn())
			com.vk.sdk.VKSdk.login(this, scopes);

		SharedPreferences prefsLang = getSharedPreferences("Pref_lang", MODE_PRIVATE);
		int index = prefsLang.getInt("lang", 0);
		// Language index 0 picks the default text array; any other stored value picks the English
		// one.
		if (index == 0)
		{
			getResources().getStringArray(R.array.MENU);
			strings = getResources().getStringArray(R.array.CONTENT);
			getResources().getStringArray(R.array.SETING_DIALOG);
		}
		else 
		{
			getResources().getStringArray(R.array.MENU_ENG);
			strings = getResources().getStringArray(R.array.CONTENT_ENG);
			getResources().getStringArray(R.array.SETING_DIALOG_ENG);
		}

		friendsList  = (ListView)  findViewById(R.id.listView);

		backButton   = (Button) findViewById(R.id.nazadView);
		deleteButton = (Button) findViewById(R.id.delView);
		selectButton = (Button) findViewById(R.id.selectView);
		settingsButton = (Button) findViewById(R.id.nastroiView);

		titleText = (TextView) findViewById(R.id.titleView);
		listText = (TextView) findViewById(R.id.listText);
		progressText = (TextView) findViewById(R.id.progresText);

		contentLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
		loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
		actionLayout = (LinearLayout) findViewById(R.id.linearLayout_3);

		loadingBar = (ProgressBar) findViewById(R.id.progressBar);

		friendsList.setDrawSelectorOnTop(true);
		friendsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		selectButton.setBackgroundResource(R.drawable.btn_galka);

		// The list stays hidden behind the loading layout until toggleHandler calls refreshList.
		contentLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		actionLayout.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);

		titleText.setText(strings[42]);
		listText.setText(strings[15]);
		progressText.setText(strings[10]);

		backButton.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						finish();
                        feedbackHelper.playClick();
                    }

				});

		// The filter dialog resets the filter fields each time it opens, so a reload always
		// follows the choices made in that dialog.
		settingsButton.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						FilterDialog filter = new FilterDialog(VseFriendsActivity.this);
						filter.setTitle("");
						filter.show();
                        feedbackHelper.playClick();
                    }

				});
				
				
				
				
		bannerAd = new com.google.android.gms.ads.AdView(this);
		bannerAd.setAdUnitId(Globals.bannerAdUnitId);
		bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
		layout.addView(bannerAd);

		com.google.android.gms.ads.AdRequest ad = new com.google.android.gms.ads.AdRequest.Builder().build();    
		bannerAd.loadAd(ad);

		interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);

		com.google.android.gms.ads.AdRequest adInterstitial = new com.google.android.gms.ads.AdRequest.Builder().build();
		interstitialAd.loadAd(adInterstitial);

		// Only "id" is read from this reply; the other requested fields go unused here.
		com.vk.sdk.api.VKParameters fieldsParams = com.vk.sdk.api.VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");

		// Requests the current user's profile to learn its id
		com.vk.sdk.api.VKApi.users().get(fieldsParams).executeWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
			{

				@Override
				public void onComplete(com.vk.sdk.api.VKResponse response)
				{
					super.onComplete(response);
					try
					{
						// The reply has the form {"response":[{...}]}, and the first element is
						// the current user.
						JSONObject j = new JSONObject(response.responseString);
						final JSONArray array = j.getJSONArray("response");
						JSONObject jsonObject = array.getJSONObject(0);
						String id = jsonObject.getString("id");
						// The friend list is loaded only after the current user's id arrives; if
						// this request fails, the screen says so and closes.
						userID = id;
						loadFriends(userID);
					}
					catch (Exception e)
					{
						// A parse failure, such as a missing "response" or "id", takes the same
						// path as an API error.
						onError(null);
					}
				}

				@Override
				public void onError(com.vk.sdk.api.VKError error)
				{
					Toast.makeText(VseFriendsActivity.this, strings[16] + " " + strings[17], Toast.LENGTH_LONG).show();
					finish();
				}

			});

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Shows the interstitial only if it finished loading; otherwise nothing is shown.
		showInterstitial();
		this.finish();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		overridePendingTransition(R.anim.activ, 0);
	}

	/**
	 * Called on the main thread by toggleHandler after each load; it rebinds the adapter to the
	 * refilled lists and sets every listener again.
	 */
	public void refreshList()
	{
		
		contentLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);

		friendsList.setAdapter(friendsAdapter);
		friendsAdapter.notifyDataSetChanged();

		friendsList.setOnItemClickListener(new ListView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Toggles the tapped entry and keeps selectedCount in step with it.
					if (selectionStates.get(position) == 0)
					{
						selectedCount++;
						selectionStates.set(position, 1);
					}
					else
					{
						selectedCount--;
						selectionStates.set(position, 0);
					}

					// The loop stops at the first selected entry and shows the count; if none is
					// selected, every pass takes the else branch and leaves the default title,
					// hides delete and clears allSelected. Example: states [0,1,0] run the else
					// branch at index 0, then show the count at index 1 and stop.
					for (int i = 0; i < selectionStates.size(); i++)
					{
						if (selectionStates.get(i) == 1)
						{
							titleText.setText("" + selectedCount);
							deleteButton.setVisibility(View.VISIBLE);
							break;
						}
						else
						{
							titleText.setText(strings[42]);
							deleteButton.setVisibility(View.INVISIBLE);
							allSelected = false;
						}
					}

					friendsAdapter.notifyDataSetChanged();
					feedbackHelper.playClick();
                }

			});

		friendsList.setOnItemLongClickListener(new ListView.OnItemLongClickListener()
			{

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{

					// A long press opens the friend's VK profile page through an ACTION_VIEW
					// intent instead of toggling selection.
					VseFriendsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id" + userIds.get(position))));

					return true;
				}

			});

		selectButton.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// Selecting all recounts selectedCount from zero, so it equals the list size
					// afterwards.
					if (allSelected == false)
					{
						selectedCount = 0;
						for (int i = 0; i < selectionStates.size(); i++)
						{
							selectionStates.set(i, 1);
							selectedCount++;
						}
						titleText.setText("" + selectedCount);
						deleteButton.setVisibility(View.VISIBLE);
						allSelected = true;
                    }
                    else
                    {
                        for (int i = 0; i < selectionStates.size(); i++)
                        {
                            selectionStates.set(i, 0);
                        }
                        selectedCount = 0;
                        titleText.setText(strings[42]);
                        deleteButton.setVisibility(View.INVISIBLE);
                        allSelected = false;
                    }
					friendsAdapter.notifyDataSetChanged();
                    feedbackHelper.playClick();
                }

			});

		deleteButton.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// Deletion starts only after the user confirms in this dialog.
					MarketDialog dialog = new MarketDialog(VseFriendsActivity.this);
					dialog.setTitle("");
					dialog.show();
                    feedbackHelper.playClick();
                }
			});
	}

	public void loadFriends(final String userId)
	{
		// Resets counters and selection so the new list starts with nothing selected.
		itemCount = 0; totalToDelete = 0; processedCount = 0; selectedCount = 0;
		allSelected = false;

		// userIds, userNames, photoUrls and selectionStates are parallel lists indexed by list
		// position; they are always cleared together and appended together, so any new add path
		// must add to all four.
		// The list lets go of the adapter until the handler binds it to the refilled lists.
		friendsList.setAdapter(null);
		userIds.clear();
		userNames.clear();
		photoUrls.clear();
		selectionStates.clear();

		selectButton.setEnabled(true);
		contentLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);

		deleteButton.setVisibility(View.INVISIBLE);
		progressText.setText(strings[10]);

		// The friend request and list filling run off the main thread; the results reach the UI
		// only through toggleHandler.
		new Thread()
		{
			public void run()
			{
				// Asks for up to 5000 friends of userId together with the fields read below.
				com.vk.sdk.api.VKParameters params = com.vk.sdk.api.VKParameters.from("user_id", userId, "count", 5000, "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending");
				// The synchronous call returns only after a callback has run, so the message sent
				// after it sees the filled lists.
				com.vk.sdk.api.VKApi.friends().get(params).executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
					{

						@Override
						public void onError(com.vk.sdk.api.VKError error)
						{
						}

						@Override
						public void onComplete(com.vk.sdk.api.VKResponse response)
						{
							super.onComplete(response);
							try
							{
								JSONObject json = new JSONObject(response.responseString);
								final JSONObject root = json.getJSONObject("response");
								final JSONArray array = root.getJSONArray("items");

								// itemCount counts every returned friend, filtered or not, and
								// becomes the message code sent to toggleHandler.
								itemCount = array.length();

								for (int i = 0; i < array.length(); i++)
								{
									JSONObject jsonObject = array.getJSONObject(i);
									String id = jsonObject.getString("id");
									// getString and getInt throw when a field is missing, which
									// ends the loop in the empty catch below; entries added before
									// that point stay in the lists.
									String photo = jsonObject.getString("photo_50");
									String first = jsonObject.getString("first_name");
									String last = jsonObject.getString("last_name");
									int sex = jsonObject.getInt("sex");
									// optString gives an empty string when "deactivated" is
									// absent, so active friends are neither deleted nor banned.
									String status = jsonObject.optString("deactivated");
									boolean deleted = "deleted".equals(status);
									boolean banned = "banned".equals(status);

									// When either checkbox is set, only friends whose status
									// matches a checked box are kept. A friend has one status, so
									// at most one of the two blocks below adds them.
									if (filterDeleted || filterBanned)
									{
										if (filterDeleted && deleted)
										{
											// A matching sex value adds the friend; sexFilter 0
											// adds any friend. Example: sexFilter 2 keeps a friend
											// with sex 2 and drops one with sex 1.
											if (sex == sexFilter)
											{
												userIds.add(id);
												userNames.add(first + " " + last);
												photoUrls.add(photo);
												selectionStates.add(0);
											}
											else if (sexFilter == 0) 
											{
												userIds.add(id);
												userNames.add(first + " " + last);
												photoUrls.add(photo);
												selectionStates.add(0);
											}
										}

										if (filterBanned && banned)
										{
											if (sex == sexFilter)
											{
												userIds.add(id);
												userNames.add(first + " " + last);
												photoUrls.add(photo);
												selectionStates.add(0);
											}
											else if (sexFilter == 0) 
											{
												userIds.add(id);
												userNames.add(first + " " + last);
												photoUrls.add(photo);
												selectionStates.add(0);
											}
										}
									}
									else
									{
										// With neither status box checked, every friend passes
										// except those dropped by the sex check.
										if (sex == sexFilter)
										{
											userIds.add(id);
											userNames.add(first + " " + last);
											photoUrls.add(photo);
											selectionStates.add(0);
										}
										else if (sexFilter == 0)
										{
											userIds.add(id);
											userNames.add(first + " " + last);
											photoUrls.add(photo);
											selectionStates.add(0);
										}
									}
								}
							}
							catch (Exception e)
							{}
						}
					});

				// The count travels as msg.what, which toggleHandler treats as 0 versus non-zero.
				toggleHandler.sendEmptyMessage(itemCount);
			}
		}.start();
	}

	public void showInterstitial()
	{
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}

	/**
	 * Bound to the main looper, so its view updates run on the UI thread even when posted from a
	 * worker.
	 */
	Handler toggleHandler = new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// An empty reply disables select and filter and shows the action layout; any
				// non-zero count re-enables both and hides that layout.
				case 0: selectButton.setEnabled(false); settingsButton.setEnabled(false); actionLayout.setVisibility(View.VISIBLE); break;
				default: selectButton.setEnabled(true); settingsButton.setEnabled(true); actionLayout.setVisibility(View.INVISIBLE); break;
            }
			refreshList();
		}
	};

	/**
	 * Runs the deletions on a worker thread, one friends.delete call per entry set to 1, in list
	 * order.
	 */
	public void deleteSelected()
	{
		new Thread()
		{
			public void run()
			{

				// totalToDelete is added to rather than reset here, so it relies on the reset that
				// loadFriends performs.
				for (int i = 0; i < selectionStates.size(); i++)
					if (selectionStates.get(i) == 1)
						totalToDelete++;

				for (int i = 0; i < selectionStates.size(); i++)
				{
					if (selectionStates.get(i) == 1)
					{
						try
						{
							// Pauses 250 ms before each call, so requests are at least that far
							// apart.
							sleep(250);
						}
						catch (Exception e)
						{}

						com.vk.sdk.api.VKParameters params = com.vk.sdk.api.VKParameters.from("user_id", userIds.get(i));
						// Each call runs synchronously, so processedCount is already updated when
						// the progress message below is built.
						com.vk.sdk.api.VKApi.friends().delete(params).executeSyncWithListener(new com.vk.sdk.api.VKRequest.VKRequestListener()
							{
								@Override
								public void onComplete(com.vk.sdk.api.VKResponse response)
								{
									super.onComplete(response);
									// processedCount counts confirmed removals only.
									++processedCount;
								}

								@Override
								public void onError(com.vk.sdk.api.VKError error)
								{
									// A failed removal is only logged; processedCount stays the
									// same, so the progress and final totals count successes only.
									Log.e("VK", "responseObject error " + error);
								}
							});

						// arg1 carries the success count so far. Example: three selected with the
						// second failing gives progress 1/3, 1/3, 2/3 and a final toast of 2.
						Message message = progressHandler.obtainMessage(0, processedCount, 0);
						progressHandler.sendMessage(message);
                    }
                }
                // Sent after the loop, so the summary and reload come after every progress update.
                progressHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * what 0 updates the progress line; what 1 shows the summary toast with processedCount and
     * reloads the list, which also resets the counters for the next pass.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) 
	{
        @Override
        public void handleMessage(Message msg)
		{
            switch (msg.what)
			{
                case 0:
					{
                        try
						{
                            progressText.setText(strings[24] + "\n" + processedCount + "/" + totalToDelete);
                            progressText.setText(strings[24] + "\n" + msg.arg1 + "/" + totalToDelete);
                        }
                        catch (Exception e)
						{}
                    }
                    break;
                case 1: Toast.makeText(VseFriendsActivity.this, strings[22] + " " + processedCount + " " + strings[23], Toast.LENGTH_LONG).show(); loadFriends(userID); break;
            }
        }
    };

	/**
	 * Confirmation dialog for deletion; its message text is set only when setTitle is called.
	 */
	class MarketDialog extends Dialog
	{

		TextView closeText;
		TextView okText;
		TextView messageText;
		
		LinearLayout okLayout;
		LinearLayout closeLayout;

		MarketDialog(Context context)
		{
			super(context);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_market);
			Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

			closeText = (TextView) findViewById(R.id.close);
			okText = (TextView) findViewById(R.id.ok);
			messageText = (TextView) findViewById(R.id.message);
			okLayout = (LinearLayout) findViewById(R.id.liner_ok);
			closeLayout = (LinearLayout) findViewById(R.id.liner_close);

			closeText.setText(strings[4]);
			okText.setText(strings[5]);
			
			// Confirming closes the dialog, hides delete and the list, shows the loading layout
			// and starts deleteSelected; select stays disabled until the reload re-enables it.
			okLayout.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							dismiss();
							titleText.setText(strings[42]);
							selectButton.setEnabled(false);
							deleteButton.setVisibility(View.INVISIBLE);
							deleteSelected();
							contentLayout.setVisibility(View.INVISIBLE);
							loadingLayout.setVisibility(View.VISIBLE);
                            feedbackHelper.playClick();
                        }
					});

			closeLayout.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							dismiss();
                            feedbackHelper.playClick();
                        }
					});
        }

        /**
         * Sets the confirmation text along with the title, so callers must call setTitle after
         * construction for the message to appear.
         */
        @Override
        public void setTitle(CharSequence title)
		{
            super.setTitle(title);
            messageText.setText(strings[21]);
        }
    }

    /**
     * Dialog that sets the filter fields read by loadFriends; nothing reloads until apply is
     * pressed.
     */
    class FilterDialog extends Dialog {

        TextView profileText;
        CheckBox deleteCheckBox;
        CheckBox blockCheckBox;
        TextView politicsText;
        TextView applyText;
        LinearLayout applyLayout;
        Button filterAllButton;
        Button filterOneButton;
        Button filterTwoButton;

        FilterDialog(Context context)
		{
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_filter);
            Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

            profileText = (TextView) findViewById(R.id.profilText);
            deleteCheckBox = (CheckBox) findViewById(R.id.delCheck);
            blockCheckBox = (CheckBox) findViewById(R.id.blockCheck);
            politicsText = (TextView) findViewById(R.id.polText);
            applyText = (TextView) findViewById(R.id.textPrimenit);
            applyLayout = (LinearLayout) findViewById(R.id.liner_primenit);
            filterAllButton = (Button) findViewById(R.id.butt_1);
            filterOneButton = (Button) findViewById(R.id.butt_2);
            filterTwoButton = (Button) findViewById(R.id.butt_3);

            profileText.setText(strings[25]);
            deleteCheckBox.setText(strings[26]);
            blockCheckBox.setText(strings[27]);
            politicsText.setText(strings[28]);
            filterAllButton.setText(strings[29]);
            filterOneButton.setText(strings[30]);
            filterTwoButton.setText(strings[31]);
            applyText.setText(strings[55]);

            // Opening the dialog clears any earlier filter, matching the highlight set on the
            // first button below.
            sexFilter = 0; filterDeleted = false; filterBanned = false;
			
			filterAllButton.setBackgroundResource(R.drawable.btn_start2);
			filterOneButton.setBackgroundResource(R.drawable.btn_start);
			filterTwoButton.setBackgroundResource(R.drawable.btn_start);

            deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Setting either box limits the next load to friends whose deactivated
                        // status matches.
                        filterDeleted = isChecked;
                    }

                });
            blockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        filterBanned = isChecked;
                    }
                });

            // The three buttons set sexFilter to 0, 1 or 2 and highlight the chosen one with
            // btn_start2.
            filterAllButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sexFilter = 0;
                        filterAllButton.setBackgroundResource(R.drawable.btn_start2);
                        filterOneButton.setBackgroundResource(R.drawable.btn_start);
                        filterTwoButton.setBackgroundResource(R.drawable.btn_start);
                        feedbackHelper.playClick();
                    }
                });

            filterOneButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sexFilter = 1;
                        filterAllButton.setBackgroundResource(R.drawable.btn_start);
                        filterOneButton.setBackgroundResource(R.drawable.btn_start2);
                        filterTwoButton.setBackgroundResource(R.drawable.btn_start);
                        feedbackHelper.playClick();
                    }
                });

            filterTwoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        sexFilter = 2;
                        filterAllButton.setBackgroundResource(R.drawable.btn_start);
                        filterOneButton.setBackgroundResource(R.drawable.btn_start);
                        filterTwoButton.setBackgroundResource(R.drawable.btn_start2);
                        feedbackHelper.playClick();
                    }
                });

            // Apply reloads with the current filter; select is disabled here and re-enabled by
            // toggleHandler once a non-empty reply arrives.
            applyLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        loadFriends(userID);
                        dismiss();
                        feedbackHelper.playClick();
                        selectButton.setEnabled(false);
                        titleText.setText(strings[42]);
                    }
                });
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
        }
    }

}
