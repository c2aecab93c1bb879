/*
 * Lists the friend requests that friends.getRequests returns for the signed-in user, lets the user
 * tick entries, cancels the ticked ones through friends.delete, then reloads the list. onCreate
 * fetches the current user's id asynchronously and hands it to loadRequests, which clears the
 * shared lists and refills them on a background thread. The worker threads update no views
 * themselves. They post to stateHandler and progressHandler, which run on the main looper and
 * switch between the loading view, the list and the progress text. Selection is kept in the
 * selected list as 0 or 1 per row, with selectedCount and allSelected maintained beside it by the
 * click handlers.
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
import android.util.Log;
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

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsActivity extends Activity {		
	
	 private com.google.android.gms.ads.AdView bannerAd;
	 
	 ListView listView;
	 GroupAdapter friendsAdapter;
	 
	 Button backButton, deleteButton, selectAllButton;
	 TextView titleView, progressText, listText;
	
	 LinearLayout mainLayout, loadingLayout, progressLayout;
	 ProgressBar progressBar;
	 
	 FeedbackHelper feedbackHelper; 	 
	 
	 String[] menuItems, content;
	 
	 /**
	  * These four lists are parallel: index i in each one describes the same entry. They are
	  * cleared together in loadRequests and filled together while parsing.
	  */
	 ArrayList<String> userIds = new ArrayList<String>();	 
	 ArrayList<String> userNames = new ArrayList<String>();
	 ArrayList<String> photoUrls = new ArrayList<String>();
	 ArrayList<Integer> selected = new ArrayList<Integer>();
		 
	 /**
	  * Number of rows currently ticked. It is shown in the title while at least one row is ticked.
	  */
	 int selectedCount = 0;
	 /**
	  * Deletions that VK has confirmed in the current removal round. loadRequests resets it.
	  */
	 int loadedCount = 0;
	 /**
	  * Ticked rows, counted at the start of removeSelectedRequests. It is the denominator of the
	  * progress text.
	  */
	 int selectedTotal = 0; 
	 
	 /**
	  * Set after select-all ticks every row. The select-all button reads it to decide whether to
	  * tick or untick everything.
	  */
	 boolean allSelected = false;
		
	 private com.google.android.gms.ads.InterstitialAd interstitialAd;
	 
	 String[] scopes = { "groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats" };	
	 
	 /**
	  * Id of the signed-in user, set once users.get returns. loadRequests is called with it again
	  * after each removal round.
	  */
	 String userId;
	 
	 /**
	  * Item count of the last friends.getRequests response. It stays 0 if the request fails or its
	  * response cannot be read, and it is sent to stateHandler as the message code.
	  */
	 int requestCount;	
	 
	 /**
	  * Runs on the main thread. Code 0 means no requests were loaded, so select-all is disabled
	  * and progressLayout is shown. Any other value, for example 3, enables select-all and hides
	  * that layout. Both paths then show the list through setupListeners.
	  */
	 Handler stateHandler = new Handler(Looper.getMainLooper()) {
			
		 @Override
		 public void handleMessage(Message msg) {
			   
			 if (msg.what == 0) {
				 				 				
				 selectAllButton.setEnabled(false);					  					     					     			
				 progressLayout.setVisibility(View.VISIBLE);					     			
			  }
			  else  {			    
					 				
			  	selectAllButton.setEnabled(true);				    
				progressLayout.setVisibility(View.INVISIBLE);
			   }
			  
			  // Called after every load, so each call replaces the listeners installed by the
			  // previous one.
			  setupListeners();
	   }
	 };
	 
      /**
       * Code 0 refreshes the progress text during a removal round. Code 1 ends the round.
       */
      Handler progressHandler = new Handler(Looper.getMainLooper()) {
			
		   @Override
		   public void handleMessage(Message msg) {
			   
			 switch (msg.what) {
			   
				case 0:					
					try {				  			
						 progressText.setText(content[12] + "\n" + loadedCount + "/" + selectedTotal);
					     // The count shown comes from arg1, the loadedCount copied into the
					     // message in removeSelectedRequests. After the second of three successful
					     // cancels the text reads 2/3.
					     progressText.setText(content[12] + "\n" + msg.arg1 + "/" + selectedTotal);						 						  
				    
					} catch (Exception e) {
					}
			 		break;

				case 1:
					
					// The toast reads loadedCount before loadRequests resets it to 0, so these two
					// lines must stay in this order.
					Toast.makeText(FriendsActivity.this , content[13] + " " + loadedCount + " " + content[14], Toast.LENGTH_LONG).show();
					// Reloads the list so cancelled requests drop out and all selection state
					// starts fresh.
					loadRequests(userId);
					break;			
				}		
		   }
		};	 

	 /**
	  * Shows the list, rebinds the adapter to the refilled lists, and installs the row, select-all
	  * and delete listeners.
	  */
	 public void setupListeners() {
		
		 mainLayout.setVisibility(View.VISIBLE);
				 
		 loadingLayout.setVisibility(View.INVISIBLE); 
	 			 					 			 					  					 				  			 								                                                      
		 listView.setAdapter(friendsAdapter);
		 friendsAdapter.notifyDataSetChanged();
						 					 
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 						     
		     @Override
		     public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		    			    
		    	 // Flips the row between 0 and 1 and moves selectedCount in the same direction.
		    	 if ( selected.get(position) == 0 ) {
		    		   
		    		 selectedCount++;
		    		 selected.set(position, 1);			    
		    	 }	
		    	 else {
		    		
		    		selectedCount--;
		    		selected.set(position, 0);	 
		    	 }
		    		
			     // Stops at the first ticked row to show the count and the delete button. The else
			     // branch runs for each unticked row before it: with [0, 1, 0] the title is first
			     // reset, then set to 1. The reset stands only when no row is ticked.
			     for (int i = 0; i < selected.size(); i++) {
				    		
			    	  if ( selected.get(i) == 1 ) {
			    			
			    		 titleView.setText("" + selectedCount);
			    		 deleteButton.setVisibility(View.VISIBLE);
				    	    	
		  			     break;
			    	  }
			    	  else {
			    	    		
			    	    titleView.setText(menuItems[0]);
			    		deleteButton.setVisibility(View.INVISIBLE);
			    		allSelected = false;		    			    		 	 
			    	  }		    			 		    	
				}
								    				   
				friendsAdapter.notifyDataSetChanged();
									
				feedbackHelper.playClick();
		   }
		}); 
		 				
		 listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		  	 @Override
		  	 public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {		   				     			    
		   											
		         // Opens the user's VK profile page. Returning true marks the long press as
		         // handled, so no ordinary click follows.
		         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id" + userIds.get(position))));
			     return true;			         			          	    
		    }
		});
		 		 
		 selectAllButton.setOnClickListener(new View.OnClickListener() {
					
		   @Override
		   public void onClick(View v) {							   
														
			   // With 4 rows, the first press ticks all of them and shows 4, and the next press
			   // unticks all. The choice is made from allSelected, not from the current ticks.
			   if ( allSelected == false ) {
					
				    selectedCount = 0;				    	
				    for (int i = 0; i < selected.size(); i++) {
				    		
				    	 selected.set(i, 1);				    	 
			    		 selectedCount++;			    		 				    									    			     			     
				    }				   
				    
				    titleView.setText("" + selectedCount);					    					    
				    deleteButton.setVisibility(View.VISIBLE);
				    allSelected = true;
				 }				
			    else { 
			    	 
			    	for (int i = 0; i < selected.size(); i++) 		     
			    		 selected.set(i, 0);			    	 
			    		    			    				  			    
			    	selectedCount = 0;
			    	titleView.setText(menuItems[0]);
			    	deleteButton.setVisibility(View.INVISIBLE);
			    	allSelected = false;				    				    		 	 
			    }
			    	 							    	 							    	
			    friendsAdapter.notifyDataSetChanged();							  			    	
			    feedbackHelper.playClick();
		     }
		    });
		 
		 deleteButton.setOnClickListener(new View.OnClickListener() { 
						  									
			 @Override
			 public void onClick(View v) {														      		
							
			 // Calling setTitle is what fills the message text, through the override in
			 // ConfirmDialog.
			 ConfirmDialog dialog = new ConfirmDialog(FriendsActivity.this);
			   							     
		     dialog.setTitle("");
		     dialog.show();		            
		     feedbackHelper.playClick();							
		  }
		});
	 }
	 
	 /**
	  * Changes views directly, so it must be called from the main thread. The list is then
	  * refilled on a new thread.
	  */
	 public void loadRequests(final String userId) {
		
		requestCount = 0;
		selectedTotal = 0;
		loadedCount = 0;
		selectedCount = 0;	 
		allSelected = false;
		
		// The list lets go of the adapter until the handler binds it to the refilled lists.
		listView.setAdapter(null);
		userIds.clear();
		userNames.clear();
		photoUrls.clear();
		selected.clear();
		
		selectAllButton.setEnabled(true);
		
		mainLayout.setVisibility(View.INVISIBLE);
		
		loadingLayout.setVisibility(View.VISIBLE); 		 					 			 					  					 				  			 								                                                      
		 
		deleteButton.setVisibility(View.INVISIBLE);		

		progressText.setText(content[10]);		
		
		// Friends requests	
		
		Runnable requestThread = new Runnable() {
			
			   @Override
			   public void run() {			      
					   			
				  // count 1000 limits one response to at most 1000 items. The other flags are sent
				  // to VK unchanged.
				  VKRequest vkRequest = new VKRequest("friends.getRequests", 
						  
						  VKParameters.from("extended", "0", "need_mutual", "1", "out", "1", 						  
								  "need_viewed", "0", "suggested", "0",	"count", "1000", "fields", "first_name, last_name, id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"));
										  
				 // Runs synchronously on this worker thread, so the listener has finished before
				 // the message below is sent.
				 vkRequest.executeSyncWithListener(new VKRequestListener() {

				  @Override
				  public void onComplete(VKResponse response) {
							  
				    super.onComplete(response);		
							   								
					 try {										
						 
						 JSONObject json = new JSONObject(response.responseString);
						 JSONArray requestsArray = json.getJSONObject("response").getJSONArray("items");														
						
						 // Set before the loop, so the message code is the full response length.
						 requestCount = requestsArray.length();							 										
				         							 					          
						 for(int i = 0; i < requestsArray.length(); i++) {					        	     

						    JSONObject request = requestsArray.getJSONObject(i);

						    // All four reads come before the adds, so an item with a missing key
						    // throws before any list grows. The lists stay the same length, and
						    // the catch ends parsing at that item.
						    String userId = request.getString("user_id");
						    String first = request.getString("first_name");
						    String last = request.getString("last_name");
						    
						    String photo = request.getString("photo_50");

						    userIds.add(userId);
						    userNames.add(first + " " + last);
						    photoUrls.add(photo);
						    selected.add(0);							    
						}					         
						 						  					        	    	     		        	    					         
				     } catch(Exception ex) {												 				 							
					 }	
			   }

				  @Override
				  public void onError(VKError e) {
				   }
				});

				 // Posts to the main thread. msg.what carries the item count, which is 0 when the
				 // request failed.
				 stateHandler.sendEmptyMessage(requestCount);
			 }
		};
				
		Thread myThread = new Thread(requestThread); 
		myThread.start();		
	 }		 
    
	 /**
	  * Confirmation dialog for removal. Ok hides the list, shows the loading view and starts
	  * removeSelectedRequests. Close only dismisses.
	  */
	 class ConfirmDialog extends Dialog {	
			
		   TextView okText, closeText, messageText;	 		
		   LinearLayout okLayout, closeLayout;

		   ConfirmDialog(Context context) {
			   super(context);
			   requestWindowFeature(Window.FEATURE_NO_TITLE);
			   // Uses the dialog_market layout over a transparent window background, so only the
			   // layout's own shape is drawn.
			   setContentView(R.layout.dialog_market);
			   Objects.requireNonNull(getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);

			   closeText = (TextView) findViewById(R.id.close);
			   okText = (TextView) findViewById(R.id.ok);
			   messageText = (TextView) findViewById(R.id.message);
			   okLayout = (LinearLayout) findViewById(R.id.liner_ok);
			   closeLayout = (LinearLayout) findViewById(R.id.liner_close);

			   closeText.setText(content[4]);
			   okText.setText(content[5]);

			   okLayout.setOnClickListener(new View.OnClickListener() {

				   @Override
				   public void onClick(View v) {

					   ConfirmDialog.this.dismiss();
					   titleView.setText(menuItems[0]);
					   selectAllButton.setEnabled(false);
					   deleteButton.setVisibility(View.INVISIBLE);
					   // The removal thread starts here, and the view changes below run right
					   // after it on the main thread while that thread works.
					   removeSelectedRequests();
					   mainLayout.setVisibility(View.INVISIBLE);
					   loadingLayout.setVisibility(View.VISIBLE);
					   feedbackHelper.playClick();
				   }
			   });

			   closeLayout.setOnClickListener(new View.OnClickListener() {

				   @Override
				   public void onClick(View v) {

					   ConfirmDialog.this.dismiss();
					   feedbackHelper.playClick();
				   }
			   });
		   }

		   @Override
		   public void setTitle(CharSequence title) {
			   super.setTitle(title);
			   messageText.setText(content[11]);
		   }
}
		
	 public void showInterstitial() {
		   
		    // Shows the ad only once it has finished loading. Otherwise this does nothing.
		    if (interstitialAd.isLoaded()) {
		    	 
		    	interstitialAd.show();
		    }
	 }
	    
	 /**
	  * Runs on a new thread. It first counts the ticked rows into selectedTotal, then cancels each
	  * ticked user id in list order with a synchronous friends.delete call. After each call it
	  * posts the current loadedCount, and after the loop it posts code 1 so the main thread shows
	  * the summary and reloads.
	  */
	 public void removeSelectedRequests() {
		    	
		 Runnable requestThread = new Runnable() {
				
		    	  @Override
		    	  public void run() {
			     
		    	     for (int i = 0; i < selected.size(); i++) 		     
		    		    if ( selected.get(i) == 1)			    		 
		    			   selectedTotal++;	
		    	  
			    	 for (int i = 0; i < selected.size(); i++) {
			    		  		    		     		    		 
			    			if ( selected.get(i) == 1) {
			    	            				    												    					    		
			    				try { 
			    					       	
			    					// Pauses before every call, so 10 ticked rows take at least
			    					// 2.5 seconds. An interrupt only cuts the pause short.
			    					Thread.sleep(250);	    					   					    				
			    				 } catch(Exception ex) {								 				 									 				
			    				 }		
			    							    				
			    				VKParameters sendParams = VKParameters.from("user_id", userIds.get(i));
			    				
			    				   VKRequest sendMessageRequest = VKApi.friends().delete(sendParams);
			    				   sendMessageRequest.executeSyncWithListener(new VKRequestListener() {
			    					   
			    					   @Override
			    					   public void onComplete(VKResponse response) {
			    						   
			    						    super.onComplete(response);
			    						    // Counted when VK confirms the cancel, so the progress
			    						    // and the summary show requests cancelled.
			    						    loadedCount++;
			    					 }
				    						    				
			    					 
			    					 @Override			    					
			    					 public void onError(VKError error) {
										 								     			
											 Log.e("VK", "responseObject error " + error);																		  				 								     					
				     				}
				    		   });		
			    				   
			    				   // Sent after failed calls too, so the count can repeat: 1/3
			    				   // shows twice when the second of three cancels fails.
			    				   Message msg = progressHandler.obtainMessage(0, loadedCount, 0);
								   progressHandler.sendMessage(msg);
			    			}
			    	    }
			    	 
			    	 // Sent once every ticked row has been tried, whether or not each call
			    	 // succeeded.
			    	 progressHandler.sendEmptyMessage(1);
		    	  }
			};

			Thread myThread = new Thread(requestThread); 
			myThread.start();	  
	 }
		 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
	    	super.onCreate(savedInstanceState);
	    	 		
	    	// Stored under the key "true" and defaults to keeping the screen on.
	    	boolean keepScreenOn = getSharedPreferences("Pref_display", MODE_PRIVATE).getBoolean("true", true);   	
	    	
	    	// Must come before setContentView below, which would make it throw if it ran first.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	if(keepScreenOn) {
	    		
	    	    // Keep screen on
	    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	       	    
	    	}
	    	
	        setContentView(R.layout.activity_group);
	        
	        // The adapter shares these list instances, so the clear and add calls in loadRequests
	        // appear after notifyDataSetChanged without rebuilding the adapter.
	        friendsAdapter = new GroupAdapter(FriendsActivity.this, userNames, photoUrls, selected, true);
	
	        feedbackHelper = new FeedbackHelper(this);        
	        
	        // VK login
			
	        if (!VKSdk.isLoggedIn())
	    	  VKSdk.login( this, scopes);
	        
	        // Localized strings
	                           	          
			int lang = getSharedPreferences("Pref_lang", MODE_PRIVATE).getInt("lang", 0);
			
			// 0, the default, uses the plain arrays, and any other value uses the _ENG ones.
			// content needs at least 18 entries, because the error toast reads index 17.
			if (lang == 0) {
				
				menuItems = getResources().getStringArray(R.array.MENU_FRIENDS);
				content = getResources().getStringArray(R.array.CONTENT);			    
				getResources().getStringArray(R.array.SETING_DIALOG);
			}
			else {
								    
				menuItems = getResources().getStringArray(R.array.MENU_FRIENDS_ENG);	
				content = getResources().getStringArray(R.array.CONTENT_ENG);
				getResources().getStringArray(R.array.SETING_DIALOG_ENG);
			}	 
			
	 
	    	// Initial UI interface
	         			
			listView = (ListView)findViewById(R.id.listView);
			
			backButton = (Button)findViewById(R.id.nazadView);
			deleteButton = (Button)findViewById(R.id.delView);
			selectAllButton = (Button)findViewById(R.id.selectView);
			
			titleView = (TextView)findViewById(R.id.titleView);
			listText = (TextView)findViewById(R.id.listText);
			
			progressText = (TextView)findViewById(R.id.progresText); 
			
			mainLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
			loadingLayout =  (LinearLayout) findViewById(R.id.linearLayout_2);
			progressLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
		     	 
			listView.setDrawSelectorOnTop(true);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			selectAllButton.setBackgroundResource(R.drawable.btn_galka);
			
			// Starts in the loading state. setupListeners switches to the list once the first load
			// ends.
			mainLayout.setVisibility(View.INVISIBLE);	 		
			loadingLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);		
			deleteButton.setVisibility(View.INVISIBLE);
								
			titleView.setText(menuItems[0]);
			listText.setText(content[15]);
			progressText.setText(content[10]);

		   	backButton.setOnClickListener(new View.OnClickListener(){

			   	@Override
			   	public void onClick(View v) {
			   			
			   		finish();
			   		feedbackHelper.playClick();
		   }});
	        
		// Initial Banner ADV			   		 
		   	 			
		    bannerAd = new com.google.android.gms.ads.AdView(this);
		    bannerAd.setAdUnitId(Globals.bannerAdUnitId);
		 	
		    bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		  		    	
		    LinearLayout layout = (LinearLayout)findViewById(R.id.AdMobADV);
		    layout.addView(bannerAd);
		  		
		  	com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build(); 
		  	bannerAd.loadAd(adRequest);
		  		
		  	// Initial Interstitial ADV
		  		
		  	interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);		 					
		   	interstitialAd.setAdUnitId(Globals.interstitialAdUnitId);		
		  		
		  	com.google.android.gms.ads.AdRequest interstitialRequest = new com.google.android.gms.ads.AdRequest.Builder().build();	  	    
		  	interstitialAd.loadAd(interstitialRequest); 		   						
		
		   	// Get user informations			
			             		 	 			 		 		 	 	
		   	VKRequest currentRequest = VKApi.users().get(VKParameters.from("fields", 
		   															"id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"));								
		   	// Takes the id from the first element of the response and uses it to start the first
		   	// loadRequests. If it fails, the screen says that the profile is not loaded and closes.
		   	currentRequest.executeWithListener(new VKRequestListener() {
		   			 					
		   		@Override
		   		public void onComplete(VKResponse response) {
		   					
		   			super.onComplete(response);		
		   											
		   				 try {				  					 
		   					      JSONObject userInfo = new JSONObject(response.responseString);	
								      JSONArray userInfoArray = userInfo.getJSONArray("response");
								  
								      // Only element 0 is read. An empty array throws here and
								      // goes to onError.
								      JSONObject user = userInfoArray.getJSONObject(0);														
								  
								      String id = user.getString("id");			  																		
								
									  userId = id;
									  								      								    				    								
							    	  loadRequests(userId); 								 				     
		   				 					
		   				 } 
		   				 catch (Exception e1) {
		   				 	// Passing null reuses the error path, which shows the toast and closes
		   				 	// the screen.
		   				 	onError(null);
		   				 }		   					  	   	    	 		 	        	    					         
		   }

		   @Override
		   public void onError(VKError e) {
		   	Toast.makeText(FriendsActivity.this, content[16] + " " + content[17], Toast.LENGTH_LONG).show();
		   	finish();
		   }
		  }); 		
}
   	
  @Override		
  public void onDestroy() {
		
	super.onDestroy();
	
	// Shown after super.onDestroy, and only if the interstitial loaded while this screen was open.
	showInterstitial();      	 
    finish();
  }
  
  @Override
  public void onResume() {
    super.onResume();
      
    // Replaces the enter animation with R.anim.activ and gives the leaving screen no animation
    // (0).
    overridePendingTransition(R.anim.activ,0);
  }
}
