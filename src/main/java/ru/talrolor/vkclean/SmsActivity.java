/*
 * Shows the signed-in VK user's conversations as a selectable list and runs one of three batch
 * actions on the chosen rows: deleting the conversation, marking it read, or removing the user
 * from a chat. onCreate picks the string arrays by language, wires the views and ads, and asks the
 * VK API for the user's id; on success it calls loadConversations, which fills a set of parallel
 * lists on a worker thread and then signals loadHandler to show them. The row listeners keep
 * selectionStates and selectedCount in step. A ConfirmDialog stores the chosen action in
 * dialogAction and, on OK, starts the matching worker. Each worker posts progress and a final
 * message to its own main-thread Handler, whose final case reloads the list from the server.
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
import android.widget.AbsListView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsActivity extends Activity {

	/**
	 * Loaded in onCreate and shown only from onDestroy through showInterstitial, and only if
	 * loading has finished by then.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Chosen in onCreate from the "Pref_lang" setting: 0 selects MENU and CONTENT, and any other
	 * value selects the _ENG arrays. All on-screen text is read from these by index, so they must
	 * be set before any handler, listener or dialog runs.
	 */
	String[] menuTexts;
	String[] contentTexts;
	/**
	 * Set from the users.get reply in onCreate, then passed to every reload and sent as user_id by
	 * removeSelectedFromChat.
	 */
	String userId;
	SmsAdapter adapter;
	FeedbackHelper feedbackHelper;

	ListView listView;
	Button backButton, deleteButton, selectButton, viewButton, exitButton;
	TextView titleText, listHintText, progressText;
	LinearLayout listLayout, loadingLayout, progressLayout;
	ProgressBar progressBar;
	private AdView adView;

	/**
	 * Permissions requested by VKSdk.login when onCreate finds no active session.
	 */
	String[] scopes = {"messages", "groups", "friends", "wall", "video", "photos",
			"notifications", "pages", "status", "stats" };

	/**
	 * The lists from peerIds to messageDates, except the profile and group tables, hold one entry
	 * per conversation in the order of the "items" array, so row i in the list view is index i in
	 * each of them. loadConversations only clears and appends to them and never assigns new lists,
	 * so the objects handed to the adapter in onCreate stay the ones being refilled.
	 */
	ArrayList<String> peerIds = new ArrayList<String>();
	ArrayList<String> peerNames = new ArrayList<String>();
	ArrayList<String> avatarUrls = new ArrayList<String>();
	/**
	 * Holds 0 or 1 for each row, where 1 marks the row for the next batch action.
	 */
	ArrayList<Integer> selectionStates = new ArrayList<Integer>();

	/**
	 * Holds each peer's "local_id", which removeSelectedFromChat sends as chat_id and the group
	 * branch of the parser matches against group ids.
	 */
	ArrayList<String> chatIds = new ArrayList<>();

	/**
	 * Lookup tables built from the "profiles" array. Their indexes follow that array, not the
	 * rows, and they are used only to find names and avatars for user peers.
	 */
	ArrayList<String> profileIds = new ArrayList<>();
	ArrayList<String> profileNames = new ArrayList<String>();
	ArrayList<String> profilePhotos = new ArrayList<String>();
	ArrayList<String> unreadCounts = new ArrayList<String>();
	ArrayList<String> lastMessages = new ArrayList<String>();

	/**
	 * Lookup tables built from the "groups" array, with indexes that do not line up with the rows.
	 */
	ArrayList<String> groupIds = new ArrayList<>();
	ArrayList<String> groupNames = new ArrayList<String>();
	ArrayList<String> groupPhotos = new ArrayList<String>();

	ArrayList<String> messageDates = new ArrayList<String>();

	/**
	 * loadConversations zeroes all four counters. totalCount is the number of selected rows,
	 * counted when a worker starts, and processedCount goes up once for each request VK completes.
	 */
	int conversationCount = 0;
	int selectedCount = 0;
	int processedCount = 0;
	int totalCount = 0;
	boolean allSelected = false;
	/**
	 * 1 means delete, 2 means mark as read, 3 means remove from chat, and 0 is set by a reload.
	 */
	int dialogAction = 0;

	// message.what carries the number of loaded conversations; 0 means the list is empty
	Handler loadHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message message) {
			// The worker posts 0 when it parsed no conversations, including when the request
			// failed, so Select is disabled and the progress layout is shown. setupListeners runs
			// in both cases, so the list is bound either way.
			if (message.what == 0) {
				selectButton.setEnabled(false);
				progressLayout.setVisibility(View.VISIBLE);
			} else {
				selectButton.setEnabled(true);
				progressLayout.setVisibility(View.INVISIBLE);
			}
			setupListeners();
		}
	};

	/**
	 * The two handlers after this one follow the same protocol for their own workers: what 0 is a
	 * progress step whose arg1 holds the count reached so far, and what 1 is sent once after the
	 * last request.
	 */
	Handler removeUserHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				try {
					progressText.setText(contentTexts[78] + "\n" + processedCount + "/" + totalCount);
					// arg1 is processedCount as it stood when the worker built the message, so
					// each step shows the count at that moment, for example 3/10.
					progressText.setText(contentTexts[78] + "\n" + String.valueOf(message.arg1) + "/" + totalCount);
				} catch (Exception exception) {
				}
				break;
			case 1:
				// Case 1 marks the end of the batch. It shows the processed count and then reloads the
				// list from the server, which also resets all counters.
				Toast.makeText(SmsActivity.this, contentTexts[79] + " " + processedCount + " " + contentTexts[80],
						Toast.LENGTH_LONG).show();
				loadConversations(userId);
			default:
				break;
			}
		}
	};

	/**
	 * Progress and completion for markSelectedAsRead, using the same protocol as
	 * removeUserHandler.
	 */
	Handler markReadHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				try {
					progressText.setText(contentTexts[75] + "\n" + processedCount + "/" + totalCount);
					progressText.setText(contentTexts[75] + "\n" + String.valueOf(message.arg1) + "/" + totalCount);
				} catch (Exception exception) {
				}
				break;
			case 1:
				Toast.makeText(SmsActivity.this, contentTexts[76] + " " + processedCount + " " + contentTexts[73],
						Toast.LENGTH_LONG).show();
				loadConversations(userId);
			default:
				break;
			}
		}
	};

	/**
	 * Progress and completion for deleteSelected, using the same protocol as removeUserHandler.
	 */
	Handler deleteHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				try {
					progressText.setText(contentTexts[72] + "\n" + processedCount + "/" + totalCount);
					progressText.setText(contentTexts[72] + "\n" + String.valueOf(message.arg1) + "/" + totalCount);
				} catch (Exception exception) {
				}
				break;
			case 1:
				Toast.makeText(SmsActivity.this, contentTexts[66] + " " + processedCount + " " + contentTexts[73],
						Toast.LENGTH_LONG).show();
				loadConversations(userId);
			default:
				break;
			}
		}
	};

	/**
	 * Called by loadHandler after every load. It shows the list, binds the adapter again and sets
	 * every listener again; each set call replaces the previous listener, so repeated reloads do
	 * not stack handlers.
	 */
	public void setupListeners() {
		listLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
				// Toggles the tapped row and keeps selectedCount equal to the number of rows whose
				// state is 1.
				if (selectionStates.get(i) == 0) {
					++selectedCount;
					selectionStates.set(i, 1);
				} else {
					--selectedCount;
					selectionStates.set(i, 0);
				}
				// The loop stops at the first selected row, so the action buttons end up visible
				// exactly when some row is selected. For example, with states [0,1,0] the loop
				// hides the buttons at index 0, then shows them with the count at index 1 and
				// stops. allSelected is cleared only when an unselected row comes before the first
				// selected one.
				for (int s = 0; s < selectionStates.size(); s++) {
					if (selectionStates.get(s) != 1) {
						titleText.setText(menuTexts[6]);
						deleteButton.setVisibility(View.INVISIBLE);
						viewButton.setVisibility(View.INVISIBLE);
						exitButton.setVisibility(View.INVISIBLE);
						allSelected = false;
					} else {
						titleText.setText(selectedCount + "");
						deleteButton.setVisibility(View.VISIBLE);
						viewButton.setVisibility(View.VISIBLE);
						exitButton.setVisibility(View.VISIBLE);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				feedbackHelper.playClick();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A long press opens the conversation on the VK website through an ACTION_VIEW
				// intent built from the row's peer id.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/im?sel=" + peerIds.get(arg2)));
				startActivity(intent);
				return true;
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works as a toggle. The first press marks every row, so 5 rows give selectedCount
				// 5; the next press clears them all and hides the action buttons.
				if (!allSelected) {
					selectedCount = 0;
					for (int i = 0; i < selectionStates.size(); i++) {
						selectionStates.set(i, 1);
						++selectedCount;
					}
					titleText.setText(selectedCount + "");
					deleteButton.setVisibility(View.VISIBLE);
					viewButton.setVisibility(View.VISIBLE);
					exitButton.setVisibility(View.VISIBLE);
					allSelected = true;
				} else {
					for (int i = 0; i < selectionStates.size(); i++) {
						selectionStates.set(i, 0);
					}
					selectedCount = 0;
					titleText.setText(menuTexts[6]);
					deleteButton.setVisibility(View.INVISIBLE);
					viewButton.setVisibility(View.INVISIBLE);
					exitButton.setVisibility(View.INVISIBLE);
					allSelected = false;
				}
				adapter.notifyDataSetChanged();
				feedbackHelper.playClick();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each of the three action buttons builds a new ConfirmDialog, and the number it
				// passes (1, 2 or 3) decides which worker runs on OK.
				ConfirmDialog dialog = new ConfirmDialog(SmsActivity.this, 1);
				dialog.setTitle(contentTexts[71]);
				dialog.show();
				feedbackHelper.playClick();
			}
		});

		viewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(SmsActivity.this, 2);
				dialog.setTitle(contentTexts[74]);
				dialog.show();
				feedbackHelper.playClick();
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(SmsActivity.this, 3);
				dialog.setTitle(contentTexts[77]);
				dialog.show();
				feedbackHelper.playClick();
			}
		});
	}

	/**
	 * A two-button confirmation on the dialog_market layout. OK starts the batch action recorded
	 * in the outer dialogAction, and Close only dismisses the dialog.
	 */
	class ConfirmDialog extends Dialog {

		TextView okText, closeText, messageText;
		LinearLayout okLayout, closeLayout;

		ConfirmDialog(Context context, int actionType) {
			super(context);
			// This writes the outer activity's field, so OK runs the action of the dialog that was
			// constructed last.
			dialogAction = actionType;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_market);
			// requireNonNull throws if the dialog has no window. The transparent decor lets the
			// layout's own background show through.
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
					// Before the worker starts, the list is hidden and Select is disabled, so the
					// selection cannot change from the UI while the worker reads selectionStates.
					dismiss();
					titleText.setText(menuTexts[6]);
					selectButton.setEnabled(false);
					deleteButton.setVisibility(View.INVISIBLE);
					viewButton.setVisibility(View.INVISIBLE);
					exitButton.setVisibility(View.INVISIBLE);
					listLayout.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					if (dialogAction == 1) {
						deleteSelected();
					} else if (dialogAction == 2) {
						markSelectedAsRead();
					} else if (dialogAction == 3) {
						removeSelectedFromChat();
					}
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
		 * The window has no title bar because of FEATURE_NO_TITLE, so the title is copied into the
		 * message view to make it visible.
		 */
		@Override
		public void setTitle(CharSequence title) {
			super.setTitle(title);
			messageText.setText(title);
		}
	}

	/**
	 * Must be called on the main thread, because it changes views before it starts the worker. The
	 * users.get listener and the final case of each action handler both call it, so every batch
	 * ends with a fresh list and zeroed counters.
	 */
	public void loadConversations(final String userId) {

		conversationCount = 0;
		totalCount = 0;
		processedCount = 0;
		selectedCount = 0;
		dialogAction = 0;
		allSelected = false;
		// The list lets go of the adapter until the handler binds it to the refilled lists.
		listView.setAdapter(null);
		peerIds.clear();
		peerNames.clear();
		avatarUrls.clear();
		selectionStates.clear();
		profileIds.clear();
		chatIds.clear();
		profileNames.clear();
		profilePhotos.clear();
		unreadCounts.clear();
		lastMessages.clear();
		groupIds.clear();
		groupNames.clear();
		groupPhotos.clear();
		messageDates.clear();

		selectButton.setEnabled(true);
		listLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		viewButton.setVisibility(View.INVISIBLE);
		exitButton.setVisibility(View.INVISIBLE);
		progressText.setText(contentTexts[10]);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Asks for up to 200 conversations. With "extended" set to 1, the reply also
				// carries "profiles" and "groups" arrays that supply the names and avatars.
				VKRequest messagesRequest = new VKRequest("messages.getConversations", VKParameters.from("count", 200,
						"extended", 1, "filters", "all",
						"fields", "first_name, last_name, photo_id, verified, " + "sex, city, country, home_town, "
								+ "has_photo, photo_50, online, followers_count, trending"));
				// The call runs synchronously, so parsing finishes before loadHandler is
				// signalled. On an error the listener does nothing, conversationCount stays 0 and
				// the empty state is shown.
				messagesRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

					@Override
					public void onError(VKError error) {
					}

					@Override
					public void onComplete(VKResponse response) {
						super.onComplete(response);
						try {
							JSONObject root = new JSONObject(response.responseString);
							JSONObject responseObj = root.getJSONObject("response");
							JSONArray items = responseObj.getJSONArray("items");
							JSONArray profiles = responseObj.getJSONArray("profiles");
							conversationCount = items.length();
							// A reply without "groups" throws inside this inner try, so parsing
							// skips straight to the profiles.
							try {
								JSONArray groups = responseObj.getJSONArray("groups");
								for (int i = 0; i < groups.length(); i++) {
									JSONObject group = groups.getJSONObject(i);
									String groupId = group.getString("id");
									String groupName = group.getString("name");
									String groupPhoto = group.getString("photo_50");
									groupIds.add(groupId);
									groupNames.add(groupName);
									groupPhotos.add(groupPhoto);
									try {
										Thread.sleep(2000);
									} catch (Exception e) {
									}
								}
							} catch (Exception e) {
							}
							// Each profile's display name is its first and last name joined by one
							// space.
							for (int i = 0; i < profiles.length(); i++) {
								JSONObject profile = profiles.getJSONObject(i);
								String profileId = profile.getString("id");
								String firstName = profile.getString("first_name");
								String lastName = profile.getString("last_name");
								String photoUrl = profile.getString("photo_50");
								profileIds.add(profileId);
								profileNames.add(firstName + " " + lastName);
								profilePhotos.add(photoUrl);
							}
							for (int i = 0; i < items.length(); i++) {
								try {
									Thread.sleep(1);
								} catch (Exception e) {
								}
								JSONObject item = items.getJSONObject(i);
								JSONObject conversation = item.getJSONObject("conversation");
								String peerId = conversation.getJSONObject("peer").getString("id");
								// "local_id" is kept beside the peer "id" because chat removal and
								// group matching both use it rather than the peer id.
								String chatId = conversation.getJSONObject("peer").getString("local_id");
								String lastMessage = item.getJSONObject("last_message").getString("text");
								String peerType = conversation.getJSONObject("peer").getString("type");
								// VK gives the date in seconds, and Date expects milliseconds, so
								// 1,600,000,000 becomes 1,600,000,000,000.
								long dateMillis = item.getJSONObject("last_message").getLong("date");
								messageDates.add(new SimpleDateFormat("dd.MM.yyyy   HH:mm")
										.format(new Date(dateMillis * 1000)));
								peerIds.add(peerId);
								chatIds.add(chatId);
								// Each row starts unselected.
								selectionStates.add(0);
								// Each known peer type adds the row's name, avatar and last
								// message. The check below fills in the row when no branch
								// matched.
								if (peerType.equals("user")) {
									for (int j = 0; j < profileIds.size(); j++) {
										// A user peer is matched to its profile by comparing its
										// "id" with the profile "id", so its name and avatar are
										// used only when that profile appears in "profiles".
										if (peerIds.get(i).equals(profileIds.get(j))) {
											peerNames.add(profileNames.get(j));
											avatarUrls.add(profilePhotos.get(j));
											lastMessages.add(lastMessage);
										}
									}
								} else if (peerType.equals("chat")) {
									try {
										String chatTitle = conversation.getJSONObject("chat_settings")
												.getString("title");
										peerNames.add(chatTitle);
										// Chats have no avatar in the reply, so a fixed community
										// image URL is used.
										avatarUrls.add("https://vk.com/images/community_50.png");
										lastMessages.add(lastMessage);
									} catch (Exception e) {
									}
								} else if (peerType.equals("group")) {
									for (int j = 0; j < groupIds.size(); j++) {
										// A group peer is matched by its "local_id" against the
										// group's "id".
										if (chatIds.get(i).equals(groupIds.get(j))) {
											peerNames.add(groupNames.get(j));
											avatarUrls.add(groupPhotos.get(j));
											lastMessages.add(lastMessage);
										}
									}
								} else if (peerType.equals("email")) {
									peerNames.add("email");
									avatarUrls.add("https://vk.com/images/community_50.png");
									lastMessages.add(lastMessage);
								}
								// A peer missing from profiles, groups or chat settings still takes
								// its row, under its id.
								if (peerNames.size() < peerIds.size()) {
									peerNames.add(peerId);
									avatarUrls.add("https://vk.com/images/community_50.png");
									lastMessages.add(lastMessage);
								}
								// If "unread_count" cannot be read, the string "L" is stored
								// instead, so unreadCounts still gets exactly one entry per row.
								try {
									String unreadCount = conversation.getString("unread_count");
									unreadCounts.add(unreadCount);
								} catch (Exception e) {
									unreadCounts.add("L");
								}
							}
						} catch (Exception e) {
						}
					}
				});
				// Sends conversationCount as message.what, so loadHandler can tell an empty result
				// from a filled one.
				loadHandler.sendEmptyMessage(conversationCount);
			}
		};
		// The network call and the parsing run off the main thread. All view changes go back
		// through loadHandler.
		new Thread(runnable).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on unless the "Pref_display" setting stored under the key "true" is
		// false; when the setting is absent it defaults to true.
		SharedPreferences displayPrefs = getSharedPreferences("Pref_display", MODE_PRIVATE);
		boolean keepScreenOn = displayPrefs.getBoolean("true", true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.activity_sms);
		// Built once, with the row lists that loadConversations later clears and refills.
		adapter = new SmsAdapter(this, peerNames, avatarUrls, selectionStates, lastMessages, messageDates, unreadCounts,
				true);
		feedbackHelper = new FeedbackHelper(this);
		if (!VKSdk.isLoggedIn()) {
			VKSdk.login(this, scopes);
		}

		// Must run before the views are filled, because the title and hint texts below are read
		// from these arrays.
		if (getSharedPreferences("Pref_lang", MODE_PRIVATE).getInt("lang", 0) == 0) {
			menuTexts = getResources().getStringArray(R.array.MENU);
			contentTexts = getResources().getStringArray(R.array.CONTENT);
			getResources().getStringArray(R.array.SETING_DIALOG);
		} else {
			menuTexts = getResources().getStringArray(R.array.MENU_ENG);
			contentTexts = getResources().getStringArray(R.array.CONTENT_ENG);
			getResources().getStringArray(R.array.SETING_DIALOG_ENG);
		}

		listView = (ListView) findViewById(R.id.listView);
		backButton = (Button) findViewById(R.id.nazadView);
		deleteButton = (Button) findViewById(R.id.delView);
		selectButton = (Button) findViewById(R.id.selectView);
		viewButton = (Button) findViewById(R.id.prosmotrView);
		exitButton = (Button) findViewById(R.id.vixodView);
		titleText = (TextView) findViewById(R.id.titleView);
		listHintText = (TextView) findViewById(R.id.listText);
		progressText = (TextView) findViewById(R.id.progresText);
		listLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
		loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
		progressLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		listView.setDrawSelectorOnTop(true);
		// The list allows multiple choice, but the selection the actions use is tracked in
		// selectionStates.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		selectButton.setBackgroundResource(R.drawable.btn_galka);

		// The loading layout stays visible until loadHandler runs setupListeners.
		listLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		viewButton.setVisibility(View.INVISIBLE);
		exitButton.setVisibility(View.INVISIBLE);

		titleText.setText(menuTexts[6]);
		listHintText.setText(contentTexts[15]);
		progressText.setText(contentTexts[10]);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				feedbackHelper.playClick();
			}
		});

		// A smart banner is added to the AdMobADV layout. The interstitial is only requested here,
		// for showing later in onDestroy.
		adView = new AdView(this);
		adView.setAdUnitId(Globals.bannerAdUnitId);
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout admobAdvertiseLayout = (LinearLayout) findViewById(R.id.AdMobADV);
		admobAdvertiseLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);

		VKParameters params = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, "
				+ "photo_50, photo_100, photo_200, online, followers_count, trending");
		// The signed-in user's id is fetched first. The conversation list is loaded only after
		// this succeeds, so a failure says that the profile is not loaded and closes the screen.
		VKApi.users().get(params).executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void onError(VKError error) {
				Toast.makeText(SmsActivity.this, contentTexts[16] + " " + contentTexts[17], Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onComplete(VKResponse response) {
				super.onComplete(response);
				// The id is taken from the first entry of the "response" array. Any parse failure
				// goes through onError(null), so it produces the same toast and closes the screen.
				try {
					String userIdString = new JSONObject(response.responseString).getJSONArray("response").getJSONObject(0)
							.getString("id");
					userId = userIdString;
					loadConversations(userId);
				} catch (Exception e) {
					onError(null);
				}
			}
		});
	}

	/**
	 * The worker makes two passes. The first adds the number of selected rows to totalCount. The
	 * second sends one messages.deleteConversation request per selected peer and waits at least
	 * 250 ms before each one, so 20 selected rows take at least 5 seconds.
	 */
	public void deleteSelected() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < selectionStates.size(); i++) {
					if (selectionStates.get(i) == 1) {
						++totalCount;
					}
				}
				for (int i = 0; i < selectionStates.size(); i++) {
					if (selectionStates.get(i) == 1) {
						try {
							Thread.sleep(250);
						} catch (Exception e) {
						}
						VKRequest deleteRequest = new VKRequest("messages.deleteConversation",
								VKParameters.from("peer_id", peerIds.get(i)));
						// Only a completed response raises processedCount. A failed request is
						// skipped silently, and the batch carries on.
						deleteRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {
							@Override
							public void onError(VKError error) {
							}

							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);
								++processedCount;
							}
						});
						// processedCount counts the conversations that VK confirmed, so arg1 runs up
						// to totalCount when none fails.
						Message msg = deleteHandler.obtainMessage(0, processedCount, 0);
						deleteHandler.sendMessage(msg);
					}
				}
				// Sent once after the loop, including when no row was selected. The handler then
				// shows the total and reloads.
				deleteHandler.sendEmptyMessage(1);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Shows the interstitial only if it has finished loading; otherwise it does nothing.
	 */
	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Same two-pass pattern as deleteSelected, but it sends messages.markAsRead for each selected
	 * peer_id and reports to markReadHandler.
	 */
	public void markSelectedAsRead() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < selectionStates.size(); i++) {
					if (selectionStates.get(i) == 1) {
						++totalCount;
					}
				}
				for (int i = 0; i < selectionStates.size(); i++) {
					if (selectionStates.get(i) == 1) {
						try {
							Thread.sleep(250);
						} catch (Exception e) {
						}
						VKRequest markRequest = new VKRequest("messages.markAsRead",
								VKParameters.from("peer_id", peerIds.get(i)));
						markRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {
							@Override
							public void onError(VKError error) {
							}

							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);
								++processedCount;
							}
						});
						Message msg = markReadHandler.obtainMessage(0, processedCount, 0);
						markReadHandler.sendMessage(msg);
					}
				}
				markReadHandler.sendEmptyMessage(1);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Same two-pass pattern, but it sends messages.removeChatUser with the row's local_id as
	 * chat_id and the signed-in userId as user_id. That removes this account from each selected
	 * chat and reports to removeUserHandler.
	 */
	public void removeSelectedFromChat() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < selectionStates.size(); i++) {
					if (selectionStates.get(i) == 1) {
						++totalCount;
					}
				}
				for (int i = 0; i < selectionStates.size(); i++) {
					if (selectionStates.get(i) == 1) {
						try {
							Thread.sleep(250);
						} catch (Exception e) {
						}
						VKRequest removeRequest = new VKRequest("messages.removeChatUser",
								VKParameters.from("chat_id", chatIds.get(i), "user_id", userId));
						removeRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {
							@Override
							public void onError(VKError error) {
							}

							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);
								++processedCount;
							}
						});
						Message msg = removeUserHandler.obtainMessage(0, processedCount, 0);
						removeUserHandler.sendMessage(msg);
					}
				}
				removeUserHandler.sendEmptyMessage(1);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Shows the interstitial if it has loaded by the time the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		showInterstitial();
		finish();
	}

	/**
	 * Plays the "activ" enter animation each time the screen resumes. Passing 0 for the exit
	 * animation gives no exit animation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.activ, 0);
	}
}
