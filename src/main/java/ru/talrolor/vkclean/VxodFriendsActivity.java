/*
 * Lists the signed-in VK user's incoming friend requests and lets the user accept them all or
 * clear them all. onCreate logs in if needed, asks users.get for the user's own id, and passes it
 * to loadRequests. loadRequests fetches the requests on a worker thread into four parallel lists,
 * then posts to toggleHandler, which shows the list. The two action buttons open ConfirmDialog,
 * whose OK branch runs deleteAllRequests when selectmode is true and addFriends otherwise. Each
 * action runs on a worker thread, reports progress through its own main-thread handler, and ends
 * by calling loadRequests again with the stored id.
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

public class VxodFriendsActivity extends Activity {
    	/**
    	 * Shows the interstitial if it has finished loading, so an ad may appear as the screen
    	 * closes.
    	 */
    	@Override
    	public void onDestroy() {
    	super.onDestroy();
    	showInterstitial();
    	finish();
        }
    /**
     * VK permission scopes requested when onCreate has to log in.
     */
    String[] scopes = {"groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats"};

	    	
	  	/**
	  	 * Applies the activ enter animation each time the screen comes to the front.
	  	 */
	  	@Override
          public void onResume(){
             super.onResume();
             overridePendingTransition(R.anim.activ, 0);
        }
	  	/**
	  	 * userIds, userNames, photoUrls and selected are filled together by loadRequests and
	  	 * indexed by list position. The adapter gets only the last three, while the row click and
	  	 * addFriends read userIds, so all four must stay aligned.
	  	 */
	  	ArrayList<String> userIds = new ArrayList<String>();
	  	ArrayList<String> userNames = new ArrayList<String>();
	  	ArrayList<String> photoUrls = new ArrayList<String>();
	  	ArrayList<Integer> selected = new ArrayList<Integer>();

	  	PhotoListAdapter adapter;
	  	ListView listView;
	  	
	  	Button nazadButton;
	  	Button delButton;
	  	Button selectButton;
	  	private AdView adView;
	  	TextView progressText;
	  	TextView titleText;
	  	TextView listText;
	  	LinearLayout listLayout;
	  	LinearLayout loadingLayout;
	  	LinearLayout progressLayout;
	  	ProgressBar progressBar;
	  	/**
	  	 * processedCount counts successful friends.add calls in addFriends and progress ticks in
	  	 * deleteAllRequests. Both worker threads and handlers read it, and loadRequests resets it.
	  	 */
	  	int processedCount = 0;
	  	/**
	  	 * totalRequests and total both receive the number of loaded requests. totalRequests bounds
	  	 * the delete loop and serves as the progress denominator; total becomes the what of the
	  	 * toggle message.
	  	 */
	  	int totalRequests = 0;
	  	int total;
	  	/**
	  	 * true makes ConfirmDialog run deleteAllRequests and false makes it run addFriends. It
	  	 * also picks the dialog message, so it must be set before setTitle is called.
	  	 */
	  	boolean selectmode;
	  	/**
	  	 * Localised strings read by index, chosen in onCreate from the default or the English
	  	 * array.
	  	 */
	  	String[] contentStrings;
	  	private InterstitialAd mInterstitialAd;
	  	FeedbackHelper feedbackHelper;
	  	/**
	  	 * The user's own id from users.get, reused for every reload after an action.
	  	 */
	  	String tempId;
	  	
	      /**
	       * Runs on the main thread after a load; msg.what carries the request count, so 0 means
	       * nothing to act on and the action buttons stay disabled with progressLayout shown.
	       */
	      Handler toggleHandler = new Handler(Looper.getMainLooper()) {
	        public void handleMessage(android.os.Message msg) {	
	        	
	        if(msg.what==0){
	        	delButton.setEnabled(false);
	        	selectButton.setEnabled(false);
		        progressLayout.setVisibility(View.VISIBLE);	
	        } else {
	        	delButton.setEnabled(true);
	        	selectButton.setEnabled(true);
		        progressLayout.setVisibility(View.INVISIBLE);
	        }
	        // The list is shown in both branches, so an empty result still replaces the loading
	        // view.
	        showList();
	        }
	    };
	    /**
	     * Called from toggleHandler on the main thread once the lists are refilled; attaching the
	     * adapter again makes the list read the new contents.
	     */
	    public void showList() {
	        listLayout.setVisibility(View.VISIBLE); 
	        loadingLayout.setVisibility(View.INVISIBLE); 
	
	        listView.setAdapter(adapter);   
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	                
	        		// Opens the tapped user's VK profile page through an ACTION_VIEW intent built
	        		// from userIds at the same position.
	        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id"+userIds.get(position))));	                
	                adapter.notifyDataSetChanged();
	                feedbackHelper.playClick();
			    }});
	    }
	    /**
	     * Confirmation dialog shared by both action buttons; both the message text and the action
	     * run on OK depend on selectmode at that moment.
	     */
	    class ConfirmDialog extends Dialog {
	        	TextView closeText, okText;
	            TextView messageText;
	            LinearLayout linner_ok;
	            LinearLayout linner_close;
	        ConfirmDialog(Context context) {
	            super(context);
	            requestWindowFeature(Window.FEATURE_NO_TITLE);
	            setContentView(R.layout.dialog_market);

	            // A transparent decor view lets only the layout's own background show, without the
	            // default dialog frame.
	            Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
	    
	            closeText = (TextView)findViewById(R.id.close);
	    		        
	    	          okText = (TextView)findViewById(R.id.ok);
	    	                 messageText= (TextView)findViewById(R.id.message);
	    	          linner_ok = (LinearLayout)findViewById(R.id.liner_ok);
	    	          linner_close = (LinearLayout)findViewById(R.id.liner_close);
	    	    	                 
	            // contentStrings must already be loaded, so this dialog can only be built after onCreate
	            // has read the language arrays.
	            closeText.setText(contentStrings[4]);
	            okText.setText(contentStrings[5]);
	            
	            linner_ok.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {	
	                	ConfirmDialog.this.dismiss();		
   
	         			// Each action starts its own worker thread and returns at once. The list
	         			// is hidden and both buttons are disabled so that no second action can
	         			// start until loadRequests finishes and toggleHandler enables them again.
	         			if(selectmode){
	         				deleteAllRequests();	
	         			} else {
	         				addFriends();}
	         			listLayout.setVisibility(View.INVISIBLE); 
	         			loadingLayout.setVisibility(View.VISIBLE); 	 
  	        		    feedbackHelper.playClick();
	                               		delButton.setEnabled(false);
	                               		selectButton.setEnabled(false);
	            }
	            });
	            linner_close.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	ConfirmDialog.this.dismiss();
	             		feedbackHelper.playClick();
                        }
	            });

	        }
	            /**
	             * setTitle serves as the hook that picks the message: contentStrings[18] when
	             * selectmode is true and contentStrings[32] otherwise. Callers pass an empty
	             * title.
	             */
	            @Override
	            public void setTitle(CharSequence title) {	            	
	       	    super.setTitle(title);
	       	    if(selectmode){
	    	    	messageText.setText(contentStrings[18]);
	    	    } else { messageText.setText(contentStrings[32]); }
	        }
	            }
	  	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         SharedPreferences pref_display = getSharedPreferences("Pref_display",
                 MODE_PRIVATE);
         // The display preference is stored under the key "true" and defaults to true, so the
         // screen stays on unless that preference was turned off.
         boolean keepScreenOn = pref_display.getBoolean("true", true);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         if (keepScreenOn == true) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		setContentView(R.layout.activity_vxod);

		// The adapter is built once over the same list objects that loadRequests later clears and
		// refills.
		adapter = new PhotoListAdapter(this, userNames, photoUrls, selected, false);
		
		feedbackHelper = new FeedbackHelper(this);
		// Without a session, VKSdk.login starts the sign-in flow with the scopes above.
		if (!VKSdk.isLoggedIn()) {
		VKSdk.login(this, scopes);//To retrieve an access token
			  }
       	    SharedPreferences pref_lang = this.getSharedPreferences("Pref_lang",
                    MODE_PRIVATE);
            // Language 0 selects the default arrays, anything else the English ones; contentStrings indexes
            // below assume both arrays share one layout.
            int lang = pref_lang.getInt("lang", 0);
            if (lang == 0) {contentStrings=getResources().getStringArray(R.array.CONTENT);
            getResources().getStringArray(R.array.SETING_DIALOG);
            } else { contentStrings=getResources().getStringArray(R.array.CONTENT_ENG);
            getResources().getStringArray(R.array.SETING_DIALOG_ENG);}
       	 
            
			listView = (ListView) findViewById(R.id.listView);
			nazadButton = (Button) findViewById(R.id.nazadView);
		    delButton = (Button) findViewById(R.id.delView);
			selectButton = (Button) findViewById(R.id.selectView);
			
			titleText = (TextView) findViewById(R.id.titleView);
   			listText = (TextView) findViewById(R.id.listText);
   			progressText = (TextView) findViewById(R.id.progresText);

			listLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
   			loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
   			progressLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
   			
			progressBar = (ProgressBar) findViewById(R.id.progressBar);

			listView.setDrawSelectorOnTop(true);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Until the first load ends, the loading view is shown and both action buttons stay
			// disabled.
			listLayout.setVisibility(View.INVISIBLE); 
			loadingLayout.setVisibility(View.VISIBLE); 
			progressLayout.setVisibility(View.INVISIBLE);
			
        	selectButton.setEnabled(false);
        	delButton.setEnabled(false);

   			titleText.setText(contentStrings[20]);
    		listText.setText(contentStrings[15]);
   			progressText.setText(contentStrings[10]);
						
			
			nazadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				finish();
               		    feedbackHelper.playClick();
                            	}
			});	
			selectButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This button clears requests: setting selectmode to true sends the dialog's
					// OK to deleteAllRequests.
					selectmode = true;
					ConfirmDialog confirmDialog = new ConfirmDialog(VxodFriendsActivity.this);
		            confirmDialog.setTitle("");
		            confirmDialog.show();
               		    feedbackHelper.playClick();
                            	}
			});	
			
			delButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This button accepts requests: setting selectmode to false sends the dialog's
					// OK to addFriends.
					selectmode = false;
					ConfirmDialog confirmDialog = new ConfirmDialog(VxodFriendsActivity.this);
		            confirmDialog.setTitle("");
		            confirmDialog.show();
               		feedbackHelper.playClick();
                            	}
			});	
				// A banner ad is added into the AdMobADV container and loaded at once.
				adView = new AdView(this);
		        adView.setAdUnitId(Globals.bannerAdUnitId);
		        adView.setAdSize(AdSize.SMART_BANNER);
			    LinearLayout layout = (LinearLayout)findViewById(R.id.AdMobADV);
			    layout.addView(adView);
		        AdRequest adRequest = new AdRequest.Builder().build();
		        adView.loadAd(adRequest);   
				
		    	// The interstitial is loaded here so that showInterstitial, called from onDestroy,
		    	// has an ad ready.
		    	mInterstitialAd = new InterstitialAd(this);
		    	mInterstitialAd.setAdUnitId(Globals.interstitialAdUnitId);
			     AdRequest adRequest2 = new AdRequest.Builder().build();
		    	mInterstitialAd.loadAd(adRequest2);	
	    	
	    	    VKParameters fields = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
	    	VKApi.users().get(fields).executeWithListener(new VKRequest.VKRequestListener() {
	    	@Override
	    	public void onError(VKError error) {
	    		// Without the user's own id no request list can be loaded, so any error ends the
	    		// screen after showing a message.
	    		Toast.makeText(VxodFriendsActivity.this, contentStrings[16] + " " + contentStrings[17], Toast.LENGTH_LONG).show();
	    		finish();
	    	}
	    	@Override
	    	public void onComplete(VKResponse res) {
	    	    super.onComplete(res);
	    	    try {
	    	        JSONObject obj = new JSONObject(res.responseString);
	    	        JSONArray jsonArray = obj.getJSONArray("response");	    	        
	    	        // The first element of the response array supplies the id that every later
	    	        // reload uses.
	    	        obj=jsonArray.getJSONObject(0);
	    	        tempId = obj.getString("id");
		            loadRequests(tempId); 
	    	    }
	    	    catch (Exception e) {
	    	    	// Any parse failure goes through onError, so a malformed answer also closes
	    	    	// the screen.
	    	    	onError(null);
	    	    }
	    	}
	    	});  
            }
    	public void showInterstitial() {  
    	// isLoaded prevents showing an ad that has not arrived yet.
    	if (mInterstitialAd.isLoaded()) { mInterstitialAd.show();}}	
	      /**
	       * Progress and completion for bulk deletion: what 0 updates the counter with arg1, what
	       * 1 reports the deleted count and reloads the list.
	       */
	      Handler deleteHandler = new Handler(Looper.getMainLooper()) {
	        public void handleMessage(android.os.Message msg) {
	        	
					    	if(msg.what==0){   
						    	try {
		 					    	// The second setText overrides the first, so the text shows
		 					    	// arg1 out of totalRequests, for example 2/5.
		 					    	progressText.setText(contentStrings[37] + "\n" + processedCount + "/" + totalRequests);
		 					    	progressText.setText(contentStrings[37] + "\n" + msg.arg1 + "/" + totalRequests);			 					    	
						    	} catch (Exception e) {}
				    		} else if(msg.what==1){
					    	// processedCount is read here, before loadRequests resets it to 0.
					    	Toast.makeText(VxodFriendsActivity.this, contentStrings[19] + " " + processedCount + " " + contentStrings[36], Toast.LENGTH_LONG).show();
					    	loadRequests(tempId);
	    		
				    		}
			    	
					    }
					    };    	
	        /**
	         * Sends one friends.add per loaded request on a background thread, 250 ms apart; progress
	         * counts requests sent, and processedCount the requests that VK accepted.
	         */
	        public void addFriends(){
	            Runnable timerRunnable = new Runnable() {
	                @Override
	                public void run() {
				    	// Each request waits 250 ms first, so five requests take at least 1.25 s
				    	// plus network time.
				    	for(int i=0; i < userIds.size(); i++){
				    		try {
				        	    Thread.sleep(250);
				 
				        	} catch (Exception e) {}
					        // The request runs through executeSyncWithListener on this worker, so
					        // processedCount is already updated when the progress message for this
					        // index is sent.
					        new VKRequest("friends.add", VKParameters.from("user_id", userIds.get(i), "text", "https://play.google.com/store/apps/details?id=ru.talrolor.vkclean", "follow", "0")).executeSyncWithListener(new VKRequest.VKRequestListener() {
					        @Override
					        public void onError(VKError error) {
					        }
					        @Override
					        public void onComplete(VKResponse res) {
					            super.onComplete(res);
					            processedCount++;
					        }
					    }); 
				        // arg1 counts the requests sent, e.g. 1/5 after the first of five.
				        Message msg = progressHandler.obtainMessage(0, i + 1, 0);
	                    progressHandler.sendMessage(msg);
					}   	    						
		        	// Sent after the loop, so the handler's toast sees the final accepted count.
		        	progressHandler.sendEmptyMessage(1);
	                }
	            };
	            new Thread(timerRunnable).start();
	        }
	    
	      /**
	       * Main-thread progress for addFriends: what 0 shows the count sent in arg1, what 1 shows the
	       * accepted count and reloads.
	       */
	      Handler progressHandler = new Handler(Looper.getMainLooper()) {
	        public void handleMessage(android.os.Message msg) {
	        

		        switch (msg.what) {	        
	    	    case 0:
	         	    try { 
	    	    	// As in deleteHandler, the second setText wins and shows arg1 out of
	    	    	// totalRequests.
	    	    	progressText.setText(contentStrings[35] + "\n" + processedCount + "/" + totalRequests);
			    	progressText.setText(contentStrings[35] + "\n" + msg.arg1 + "/" + totalRequests);			 					    	
	    	    } catch (Exception e) {}
			    break;
			    case 1:
	    	    Toast.makeText(VxodFriendsActivity.this, contentStrings[33] + " " + processedCount + " " + contentStrings[34], Toast.LENGTH_LONG).show();
			    // The reload clears the lists and resets processedCount, so it must come after the
			    // toast that reads it.
			    loadRequests(tempId);
			    break;
	    	    	    
					    }
					    }
					    };
						
	        /**
	         * Resets all counters and lists on the main thread before the worker starts, then
	         * fetches incoming requests (out 0), up to 1000 of them. The worker appends to the
	         * lists while the list view holds no adapter.
	         */
	        public void loadRequests(final String id) {	
	        	total=0;
	        	totalRequests=0;
	        	processedCount=0;
		    	// The list lets go of the adapter until the handler binds it to the refilled lists.
		    	listView.setAdapter(null);
		    	userIds.clear();
		    	userNames.clear();
		    	photoUrls.clear();
		    	selected.clear();
        		            	
	        	// Only the select button is disabled here; the toggle message sets both buttons
	        	// when the load ends.
	        	selectButton.setEnabled(false);
	 			listLayout.setVisibility(View.INVISIBLE); 
	 			loadingLayout.setVisibility(View.VISIBLE); 	
	 			progressText.setText(contentStrings[10]);

	            Runnable timerRunnable = new Runnable() {
	                @Override
	                public void run() {
	                                    new VKRequest("friends.getRequests", VKParameters.from("extended", "1", "need_mutual", "0", "out", "0", "need_viewed", "0", "suggested", "0", "count", "1000", "fields", "first_name, last_name, id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending")).executeSyncWithListener(new VKRequest.VKRequestListener() {
	                                    @Override
	                                    public void onError(VKError error) {
	                                    }
	                                    @Override
	                                    public void onComplete(VKResponse res) {
	                                        super.onComplete(res);
	                                        try {
	                                            JSONObject obj = new JSONObject(res.responseString);
	                                            JSONArray jsonArray = obj.getJSONObject("response").getJSONArray("items");	  
	                                            // Both totals take the item count; for example, 4
	                                            // items set total and totalRequests to 4.
	                                            totalRequests=jsonArray.length();
	                                            total=jsonArray.length();
	                                            for (int i = 0; i < jsonArray.length(); i++) { 
	                                                JSONObject item = jsonArray.getJSONObject(i);
	                                                // Each item yields its user id, the first and last
	                                                // name joined by a space, and the photo_50 URL.
	                                                // Every request starts unselected (0).
	                                                final String userId = item.getString("user_id");
	                                                String userName = item.getString("first_name");
	                                                String userNam = item.getString("last_name");
	                                                final String userPhoto = item.getString("photo_50");
	                                                userIds.add(userId);
	                                                userNames.add(userName+" "+userNam);
	                                                photoUrls.add(userPhoto);
	                                                selected.add(0);
	                                            }
	                                        }	                                            
	                                            catch (Exception e) {}
	                                    }
	                                    });			                    

	    	        	// Sent after the request has returned through executeSyncWithListener, so
	    	        	// the lists are already filled. On error total stays 0 and the handler
	    	        	// keeps the buttons disabled.
	    	        	toggleHandler.sendEmptyMessage(total);
			
	                }
	            };
	            new Thread(timerRunnable).start();
		    	            	        
	            }
	            
		    /**
		     * Relies on loadRequests having set processedCount to 0 and totalRequests to the
		     * loaded count.
		     */
		    public void deleteAllRequests() {	
		    	
	            Runnable timerRunnable = new Runnable() {
	                @Override

	                public void run() {
	                	
	        								    	// The loop only paces the progress display; the
	        								    	// deletion itself is one friends.deleteAllRequests
	        								    	// call made after the last tick.
	        								    	for(int i=0; i < totalRequests; i++){
	        								    		try {
	        								        	    Thread.sleep(50);
	        								     
	        								        	} catch (Exception e) {}	
	        								    		processedCount++;
	        								        Message msg = deleteHandler.obtainMessage(0, processedCount, 0);
	        	                                    deleteHandler.sendMessage(msg);
	        								    // For example, with 3 requests processedCount
	        								    // reaches 3 on the third pass, the only pass that
	        								    // sends the call, after a further 1 s wait.
	        								    if(processedCount>=totalRequests){
	        	 								    	try {
	        								        	    Thread.sleep(1000);
	        								     
	        								        	} catch (Exception e) {}
	        	 								    	
	        											new VKRequest("friends.deleteAllRequests").executeSyncWithListener(new VKRequest.VKRequestListener() {
	        											@Override
	        											public void onComplete(VKResponse res) {
	        											    super.onComplete(res);
	        											}
	        											@Override
	        											public void onError(VKError error) {
	        											    // Nothing was deleted.
	        											    processedCount = 0;
	        											}
	        											});
	        								    }
	        								}    
	        			    	    	// Sent after the loop, so the toast reports totalRequests
	        			    	    	// on success, or 0 if the call failed.
	        			    	    	deleteHandler.sendEmptyMessage(1);
	        					    	  }
	        					    	};    	
	        			    	            new Thread(timerRunnable).start();	              
	        					    }
	    }
