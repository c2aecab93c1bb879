/*
 * Lists the logged-in VK user's followers and bans the ones the user ticks, with one account.ban
 * request each. onCreate fetches the user's id. loadFollowers then fills four index-aligned lists
 * on a worker thread, and loadingHandler binds them to the list on the main thread. Taps toggle
 * flags in selectedFlags, and the confirm dialog starts deleteSelected, which reports progress
 * through progressHandler. FilterDialog sets sexFilter and filterBanned, which the next load
 * applies.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

/**
 * The Activity owns all shared state: both worker threads and both dialogs read and write its
 * fields directly, and the two handlers bring results back onto the main thread.
 */
public class FollowerDelActivity extends Activity {
	Button backButton;
	ListView listView;
	TextView listText;
	String[] menuStrings;
	/**
	 * Permission scopes passed to VKSdk.login when there is no session.
	 */
	String[] scopes = {"groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats"};
	String[] contentStrings;
	TextView titleView;
	LinearLayout listLayout;
	LinearLayout progressLayout;
	LinearLayout deletingLayout;
	ProgressBar progressBar;
	/**
	 * userIds, userNames, photoUrls and selectedFlags are parallel, so index i in each describes
	 * the same follower. The adapter is built on the last three, so all four must grow and clear
	 * together.
	 */
	ArrayList<String> userIds = new ArrayList<String>();
	ArrayList<String> userNames = new ArrayList<String>();
	ArrayList<String> photoUrls = new ArrayList<String>();
	/**
	 * Each flag is 0 for an unticked row or 1 for a ticked one; no other value is ever stored.
	 */
	ArrayList<Integer> selectedFlags = new ArrayList<Integer>();
	String userId;
	/**
	 * selectedCount mirrors the number of 1 flags, and deletedCount counts confirmed bans.
	 * totalToDelete counts ticked rows at the start of a delete run, and loadedCount is the item
	 * count of the last follower response.
	 */
	int selectedCount = 0;
	int deletedCount = 0;
	int totalToDelete = 0;
	int loadedCount;
	int sexFilter = 0; // 0 = any sex, otherwise only followers with this VK sex value
	TextView progressText;
	Button deleteButton;
	Button selectButton;
	Button settingsButton;
	GroupAdapter adapter;
	/**
	 * Decides whether the select button ticks every row or clears them all.
	 */
	boolean allSelected = false;
	/**
	 * These filters are applied only while a load parses its response, so changing them has no
	 * effect until loadFollowers runs again.
	 */
	boolean filterDeleted = false;
	boolean filterBanned = false;
	FeedbackHelper feedbackHelper; 
	private AdView adBanner;
	private InterstitialAd mInterstitialAd; 
    
    /**
     * Receives loadedCount as msg.what once a load thread finishes. Zero comes from an empty
     * response, an error or a parse failure before counting; it disables select and settings and
     * shows deletingLayout. Any other value enables them and hides it, and either way the list is
     * rebound.
     */
    Handler loadingHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
    	  if (msg.what == 0) {
    		  selectButton.setEnabled(false);
    		  settingsButton.setEnabled(false);
    		  deletingLayout.setVisibility(View.VISIBLE);
    	  }
    	  else {
    		  selectButton.setEnabled(true);
    		  settingsButton.setEnabled(true);
    		  deletingLayout.setVisibility(View.INVISIBLE);
    	  }
    	  setupViews();
    	  
      };
    };
    
    /**
     * what 0 carries the running ban count in arg1 for the progress text, shown against
     * totalToDelete; what 1 ends the run.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
    		  switch (msg.what) {
    		  case 0:
    			  try {
                  progressText.setText(contentStrings[44]+"\n"+deletedCount+"/"+totalToDelete);
                  progressText.setText(contentStrings[44]+"\n"+msg.arg1+"/"+totalToDelete);
    			  } catch (Exception localException1) {   
    			  }
                  break;
              case 1:
                  // Sent once after every selected row has been sent. It reports the banned count and
                  // then reloads the list, which also resets all counters.
                  Toast.makeText(FollowerDelActivity.this, contentStrings[45]+" "+deletedCount+" "+contentStrings[46], Toast.LENGTH_LONG).show();
                  loadFollowers(userId);
                  break;
            }
      };
    };
	
	
    
    /**
     * Binds the adapter, shows the list and installs every list and button listener. It runs after
     * each load, so the listeners are replaced each time.
     */
    public void setupViews() {
    	listLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				
				// Flips the tapped row's flag and keeps selectedCount in step with it.
				if (selectedFlags.get(position) == 0) {
					selectedCount++;
					selectedFlags.set(position, 1);
				} else {
					selectedCount--;
					selectedFlags.set(position, 0);
				}
				// Stops at the first ticked row. With flags [0,0,1], the first two passes set the
				// default title and hide delete, and the third shows "1" and breaks. With no
				// ticked row, the default title stays, delete is hidden and allSelected is
				// cleared. allSelected is cleared only here, so after unticking one row of a fully
				// ticked list, the select button still clears every row.
				for (int i = 0; i < selectedFlags.size(); i++) {
					if (selectedFlags.get(i) == 1) {
						titleView.setText(selectedCount+"");
						deleteButton.setVisibility(View.VISIBLE);
						break;
					} else {
						titleView.setText(menuStrings[1]);
						deleteButton.setVisibility(View.INVISIBLE);
						allSelected = false;
					}
				}
				adapter.notifyDataSetChanged();
				feedbackHelper.playClick();
			}
		});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					android.view.View view, int position, long id) {
				startActivity(new Intent("android.intent.action.VIEW", Uri
						.parse("https://vk.com/id" + userIds.get(position))));
				return true;
			}
		});
		
		selectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ticking all recounts from zero, so five rows give selectedCount 5 whatever was
				// ticked before.
				if (!allSelected) {
					selectedCount = 0;
					for (int i = 0; i < selectedFlags.size(); i++) {
						selectedFlags.set(i, 1);
						selectedCount++;
					}
					titleView.setText(selectedCount+"");
					deleteButton.setVisibility(View.VISIBLE);
					allSelected = true;
				} else {
					for (int i = 0; i < selectedFlags.size(); i++) {
						selectedFlags.set(i, 0);
					}
					selectedCount = 0;
					titleView.setText(menuStrings[1]);
					deleteButton.setVisibility(View.INVISIBLE);
					allSelected = false;
				}
				adapter.notifyDataSetChanged();
				feedbackHelper.playClick();
			}
		});
		
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is banned here; the dialog's confirm button is what starts
				// deleteSelected. Calling setTitle also fills the dialog's message text through
				// MarketDialog.setTitle.
				MarketDialog dialog = new MarketDialog(FollowerDelActivity.this);
				dialog.setTitle("");
				dialog.show();
				feedbackHelper.playClick();
			}
		});
    }
    
    /**
     * Resets counters and selection, empties the shared lists and shows the progress panel before
     * the thread starts, so stale rows are never shown. userId must already be set by onCreate's
     * profile request.
     */
    public void loadFollowers(String userId) {
    	loadedCount = 0;
    	totalToDelete = 0;
    	deletedCount = 0;
    	selectedCount = 0;
    	allSelected = false;
    	// The list lets go of the adapter until the handler binds it to the refilled lists.
    	listView.setAdapter(null);
    	userIds.clear();
    	userNames.clear();
    	photoUrls.clear();
    	selectedFlags.clear();
    	selectButton.setEnabled(true);
    	listLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
    	progressText.setText(contentStrings[10]);
    	
    	// executeSyncWithListener blocks this worker thread until the listener has run, so
    	// loadingHandler is messaged only after the lists are filled.
    	final Runnable runnable = new Runnable() {
			@Override
			public void run() {								
				// Asks for up to 1000 followers in a single request with no paging, so only that
				// first batch is ever listed.
				VKParameters params = VKParameters.from("count", 1000, "fields", "first_name, last_name, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, online, followers_count, trending");
		        VKApi.users().getFollowers(params).executeSyncWithListener(new VKRequest.VKRequestListener() {
		            @Override public void onError(VKError error) { }

		            @Override 
		            public void onComplete(VKResponse response) {
		                super.onComplete(response);
		                
		                    try {
		                    	JSONObject jsonObject = new JSONObject(response.responseString);JSONArray array = jsonObject.getJSONObject("response").getJSONArray("items");
		                    	// This is set before the loop. A parse failure midway therefore
		                    	// leaves the count at the full response size while the lists hold
		                    	// only the rows added so far.
		                    	loadedCount = array.length();
		                    	for (int i=0;i<array.length();i++) {
		                            jsonObject = array.getJSONObject(i);
		                            String userId = jsonObject.getString("id");
		                            String f_name = jsonObject.getString("first_name");
		                            String l_name = jsonObject.getString("last_name");
		                            String photo_50 = jsonObject.getString("photo_50");
		                            int sex = jsonObject.getInt("sex");
		                            // optString gives an empty string when the field is absent, so
		                            // an active account counts as neither deleted nor banned.
		                            String deactivated = jsonObject.optString("deactivated");
		                            boolean isDeleted = "deleted".equals(deactivated);
		                            boolean isBanned = "banned".equals(deactivated);
		                            // Accounts marked deleted are skipped, and a follower passes
		                            // the sex check when its sex equals sexFilter or sexFilter is
		                            // 0. With both filters off, every follower that passes is
		                            // listed; with filterBanned on, only banned ones are. For
		                            // example, sexFilter 2 with filterBanned on keeps a banned
		                            // follower of sex 2 and drops an active one.
		                            if (!isDeleted) {
		                                if(!filterDeleted && !filterBanned) {
		                                	if (sex == sexFilter) {
		                                		userIds.add(userId);
				                                userNames.add(f_name+" "+l_name);
				                                photoUrls.add(photo_50);
				                                selectedFlags.add(0);
		                                	} else if (sexFilter == 0) {
		                                		userIds.add(userId);
				                                userNames.add(f_name+" "+l_name);
				                                photoUrls.add(photo_50);
				                                selectedFlags.add(0);
		                                	}
		    	                        } 
		                                if(filterDeleted && isDeleted) {
		                                	if (sex == sexFilter) {
		                                		userIds.add(userId);
				                                userNames.add(f_name+" "+l_name);
				                                photoUrls.add(photo_50);
				                                selectedFlags.add(0);
		                                	} else if (sexFilter == 0) {
		                                		userIds.add(userId);
				                                userNames.add(f_name+" "+l_name);
				                                photoUrls.add(photo_50);
				                                selectedFlags.add(0);
		                                	}
		    	                        }
		                                if(filterBanned && isBanned) {
		                                	if (sex == sexFilter) {
		                                		userIds.add(userId);
				                                userNames.add(f_name+" "+l_name);
				                                photoUrls.add(photo_50);
				                                selectedFlags.add(0);
		                                	} else if (sexFilter == 0) {
		                                		userIds.add(userId);
				                                userNames.add(f_name+" "+l_name);
				                                photoUrls.add(photo_50);
				                                selectedFlags.add(0);
		                                	}
		    	                        }
		                            }
		                            
		                    	}
		                    	} catch (Exception e) {
		                    		
		                    	}
		                 }
		             });
					// Runs after the synchronous request has returned, so the count belongs to
					// this load. It is the response size, not the number of rows kept, so a filter
					// that keeps nothing still enables the buttons when the response had items.
					loadingHandler.sendEmptyMessage(loadedCount);
		        	}

		    };
			// A separate thread keeps the blocking request off the main thread.
			Thread t = new Thread(runnable);t.start();
    }
    
    /**
     * Shows the interstitial only if its ad has finished loading; otherwise nothing happens.
     */
    public void showInterstitial() {    
        if (mInterstitialAd.isLoaded()) {        
        	mInterstitialAd.show(); 
        }  
    }
    
    /**
     * Runs the bans on a worker thread, reading the live flags and ids by index. It ends with
     * progressHandler's what 1 message.
     */
    public void deleteSelected() {
    	final Runnable runnable = new Runnable() {
			@Override
			public void run() {	
					// Counts ticked rows first so the progress text has its total; totalToDelete
					// was zeroed by the last loadFollowers.
					for (int i = 0; i < selectedFlags.size(); i++) {
						if (selectedFlags.get(i) == 1) {
							totalToDelete++;
						}
					}
					for (int i = 0; i < selectedFlags.size(); i++) {
						if (selectedFlags.get(i) == 1) {	
							try {
								// Spaces the requests at least 250 ms apart, so ten ticked rows
								// spend at least 2.5 s waiting on top of the requests themselves.
								Thread.sleep(250);
							} catch (Exception e) {
							}
							// owner_id is the follower's id at the same index in userIds, which is
							// why the lists must stay aligned.
							VKRequest friends = new VKRequest("account.ban", VKParameters.from("owner_id", userIds.get(i)));
			                friends.executeSyncWithListener(new VKRequest.VKRequestListener() {
			                    @Override public void onError(VKError error) { }

			                    @Override public void onComplete(VKResponse response) {
			                        super.onComplete(response);
			                        // The counter advances only when VK confirms the ban.
			                        deletedCount++;
			                    }
			                });
			             // Sent after each request returns, carrying the count so far. With three
			             // ticked rows and the second ban failing, the text reads 1/3, 1/3, 2/3,
			             // and the final toast reports 2.
			             Message msg = progressHandler.obtainMessage(0, deletedCount, 0);
			             progressHandler.sendMessage(msg);
						}
					}
					
					progressHandler.sendEmptyMessage(1);
					
				}
			};
			Thread t = new Thread(runnable);t.start();
    }
    
    /**
     * Building this dialog resets sexFilter and both flags to their defaults and highlights the
     * first button. Opening it and closing it without applying therefore leaves the defaults for
     * the next reload, including the one after a delete run.
     */
    class FilterDialog extends Dialog {
		LinearLayout applyLayout;
		Button sexButton1;
		Button sexButton2;
		Button sexButton3;
		CheckBox delCheck;
		CheckBox blockCheck;
		TextView profilText;
		TextView polText;
		TextView textApply;
		
	    FilterDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_filter_foll);
            Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
            
            profilText = (TextView) findViewById(R.id.profilText);
            delCheck = (CheckBox) findViewById(R.id.delCheck);
            blockCheck = (CheckBox) findViewById(R.id.blockCheck);
            polText = (TextView) findViewById(R.id.polText);
            textApply = (TextView) findViewById(R.id.textPrimenit);
            applyLayout = (LinearLayout) findViewById(R.id.liner_primenit);
            
            sexButton1 = (Button) findViewById(R.id.butt_1);
            sexButton2 = (Button) findViewById(R.id.butt_2);
            sexButton3 = (Button) findViewById(R.id.butt_3);
            
            
            
            // The deleted-account box stays hidden, so only the banned box is offered for changing
            // a filter.
            delCheck.setVisibility(View.INVISIBLE);
            profilText.setText(contentStrings[25]);
            delCheck.setText(contentStrings[26]);
            blockCheck.setText(contentStrings[27]);
            polText.setText(contentStrings[28]);
            sexButton1.setText(contentStrings[29]);
            sexButton2.setText(contentStrings[30]);
            sexButton3.setText(contentStrings[31]);
            
            textApply.setText(contentStrings[55]);
            
            sexFilter = 0;
            filterDeleted = false;
            filterBanned = false;
            
            // btn_start2 marks the chosen sex button and btn_start the others; each click below
            // moves the mark and sets sexFilter to 0, 1 or 2.
            sexButton1.setBackgroundResource(R.drawable.btn_start2);
            sexButton2.setBackgroundResource(R.drawable.btn_start);
            sexButton3.setBackgroundResource(R.drawable.btn_start);
            
            delCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					filterDeleted = isChecked;	
				}
			});
            
            blockCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					filterBanned = isChecked;	
				}
			});
            
			
			sexButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sexFilter = 0;
					sexButton1.setBackgroundResource(R.drawable.btn_start2);
		            sexButton2.setBackgroundResource(R.drawable.btn_start);
		            sexButton3.setBackgroundResource(R.drawable.btn_start);
		            feedbackHelper.playClick();
				}
			});
			
			sexButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sexFilter = 1;
					sexButton1.setBackgroundResource(R.drawable.btn_start);
		            sexButton2.setBackgroundResource(R.drawable.btn_start2);
		            sexButton3.setBackgroundResource(R.drawable.btn_start);
		            feedbackHelper.playClick();
				}
			});
			
			sexButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sexFilter = 2;
					sexButton1.setBackgroundResource(R.drawable.btn_start);
		            sexButton2.setBackgroundResource(R.drawable.btn_start);
		            sexButton3.setBackgroundResource(R.drawable.btn_start2);
		            feedbackHelper.playClick();
				}
			});
            
			// loadFollowers enables the select button, so disabling it afterwards keeps it off
			// until loadingHandler finishes the reload and re-enables it for a non-empty response.
			applyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadFollowers(userId);
					dismiss();
					feedbackHelper.playClick();
					titleView.setText(menuStrings[1]);
					selectButton.setEnabled(false);
				}
			});
			
		}

		/**
		 * Only forwards to Dialog; no title bar is shown because of FEATURE_NO_TITLE.
		 */
		@Override
		public void setTitle(CharSequence title) {
			super.setTitle(title);
			
		}
	}
	
	/**
	 * Confirmation shown before banning. Its message is filled in setTitle, so callers call
	 * setTitle after construction, as the delete button does.
	 */
	class MarketDialog extends Dialog {
		LinearLayout okLayout;
		LinearLayout closeLayout;
		TextView closeText;
		TextView okText;
		TextView messageText;

		MarketDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_market);
			Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(
					android.R.color.transparent);
			closeText = (TextView) findViewById(R.id.close);
			okText = (TextView) findViewById(R.id.ok);
			messageText = (TextView) findViewById(R.id.message);
			okLayout = (LinearLayout) findViewById(R.id.liner_ok);
			closeLayout = (LinearLayout) findViewById(R.id.liner_close);

			closeText.setText(contentStrings[4]);
			okText.setText(contentStrings[5]);

		
				okLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides delete and disables select before the thread starts. The list is
						// then swapped for the progress panel, so rows cannot be tapped while the
						// run reads the flags.
						dismiss();
						titleView.setText(menuStrings[1]);
						selectButton.setEnabled(false);
						deleteButton.setVisibility(View.INVISIBLE);
						deleteSelected();
						listLayout.setVisibility(View.INVISIBLE);
						progressLayout.setVisibility(View.VISIBLE);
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
			// The passed title is not used for the message, which always shows contentStrings[43].
			messageText.setText(contentStrings[43]);
		}
	}
    
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keep-screen-on preference is read under the key "true" and defaults to on when it
		// has never been saved.
		SharedPreferences settingsScreen = getSharedPreferences("Pref_display", MODE_PRIVATE);
		boolean keepScreenOn = settingsScreen.getBoolean("true", true);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (keepScreenOn == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.activity_vsefriends);
		// The adapter holds the same list objects that each load clears and refills, so it is
		// created once here and only rebound later.
		adapter = new GroupAdapter(this, userNames, photoUrls, selectedFlags, true);
		
		feedbackHelper = new FeedbackHelper(this);
		
		// Starts VK login with the scopes above when there is no session; the profile request
		// below runs either way.
		if (!VKSdk.isLoggedIn()) {
			VKSdk.login(this, scopes);
		}

		// Language 0 picks the default string arrays and any other value picks the _ENG ones; only
		// menuStrings and contentStrings are kept.
		if (getSharedPreferences("Pref_lang", MODE_PRIVATE).getInt("lang", 0) == 0) {
			getResources().getStringArray(R.array.MENU);
			menuStrings = getResources().getStringArray(R.array.MENU_FOLLOWER);
			contentStrings = getResources().getStringArray(R.array.CONTENT);
			getResources().getStringArray(R.array.SETING_DIALOG);
		} else {
			getResources().getStringArray(R.array.MENU_ENG);
			menuStrings = getResources().getStringArray(R.array.MENU_FOLLOWER_ENG);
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
		listLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
		progressLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
		deletingLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		listView.setDrawSelectorOnTop(true);
		// Ticks are tracked in selectedFlags and drawn by the adapter, not taken from the
		// ListView's own checked state.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		selectButton.setBackgroundResource(R.drawable.btn_galka);
		listLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		deletingLayout.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		titleView.setText(menuStrings[1]);
		listText.setText(contentStrings[15]);
		progressText.setText(contentStrings[10]);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				feedbackHelper.playClick();
			}
		});
		
		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FilterDialog dialog = new FilterDialog(FollowerDelActivity.this);
				dialog.setTitle("");
				dialog.show();
				feedbackHelper.playClick();
			}
		});
		
            // The banner is added into the AdMobADV layout and loaded at once, while the
            // interstitial is only loaded here and shown from onDestroy.
            adBanner = new AdView(this);
            adBanner.setAdUnitId(Globals.bannerAdUnitId);
            adBanner.setAdSize(AdSize.SMART_BANNER);
            LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
            layout.addView(adBanner);
            AdRequest adRequest = new AdRequest.Builder().build();    
            adBanner.loadAd(adRequest);
            
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Globals.interstitialAdUnitId);    
            AdRequest adRequestInter = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestInter);

		VKParameters params = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
		// This fetches the logged-in user. The first item's id becomes userId, which the follower
		// load and the reloads after delete or filter depend on. Any failure says that the
		// profile is not loaded and closes the screen.
		VKApi.users().get(params).executeWithListener(new VKRequest.VKRequestListener() {
            @Override public void onError(VKError error) {
                Toast.makeText(FollowerDelActivity.this, contentStrings[16] + " " + contentStrings[17], Toast.LENGTH_LONG).show();
                finish();
            }

            @Override 
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                
                    try {
                    	// Unlike the follower response, which nests items inside an object,
                    	// users.get returns the array directly under "response".
                    	JSONObject jsonObject = new JSONObject(response.responseString);JSONArray array = jsonObject.getJSONArray("response");
                    	jsonObject = array.getJSONObject(0);
                        String id = jsonObject.getString("id");
                        userId = id;
                        loadFollowers(userId);
                    } catch (Exception e) {
                        // A missing or malformed response goes through the same error path, so the
                        // screen closes instead of loading followers without a userId.
                        onError(null);
                    }
                 }
             });
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shows the interstitial as the screen goes away, if it has finished loading.
		showInterstitial();
		finish();
	}
	
	public void onResume() {
		super.onResume();
		// Plays the activ animation for the incoming screen and none for the outgoing one, on
		// every resume.
		overridePendingTransition(R.anim.activ, 0);
	}
}
