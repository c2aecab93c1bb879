/*
 * Shows a two-row menu whose rows open FollowerAddActivity and FollowerDelActivity, along with a
 * back button, a banner ad and an interstitial ad. onCreate reads the display and language
 * preferences and picks the string arrays. It then builds the PlayAdapter, and only after that
 * calls setupViews, which needs both the adapter and menuItems. If VK has no session, it starts
 * the VK login with the listed scopes before the views are set up. The interstitial is requested
 * at creation and shown from onDestroy if it has loaded by then.
 */
package ru.talrolor.vkclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import java.util.ArrayList;

public class FollowerMenuActivity extends Activity {
	
	private com.google.android.gms.ads.AdView bannerAd;
	 	
	String[] menuItems;
	String[] followerMenuItems;
	 
	ListView listView;
	PlayAdapter adapter;
	
	 TextView titleView, progressText;	
	 LinearLayout contentLayout;
	 ProgressBar progressBar;
	 Button backButton;
	 
	 FeedbackHelper feedbackHelper; 		 
	    		 
	 ArrayList<String> userNames = new ArrayList<String>();

	 private com.google.android.gms.ads.InterstitialAd interstitialAd;
	 
	 /**
	  * Permission scopes passed to VKSdk.login in onCreate when no VK session exists.
	  */
	 String[] scopes  = {"groups", "friends", "video", "wall", "photos", "notifications", "pages", "status", "stats"};		
	
	 /**
	  * Passed to PlayAdapter together with followerMenuItems and the userNames list.
	  */
	 private int[] icons = {R.drawable.friend_add, R.drawable.friend_korzina};		
	 
	 public void setupViews() {
		 
		  listView = (ListView) findViewById(R.id.listView);
		  titleView = (TextView) findViewById(R.id.titleView);
		  progressText = (TextView) findViewById(R.id.progresText);
		  contentLayout =  (LinearLayout) findViewById(R.id.linearLayout_1);
		  progressBar = (ProgressBar) findViewById(R.id.progressBar);
		  backButton = (Button)findViewById(R.id.nazadView);
		
		  // Index 2 of the MENU or MENU_ENG array chosen in onCreate, so that array needs at least
		  // three entries or this line throws.
		  titleView.setText(menuItems[2]);
		  progressText.setText("");
		  
		  listView.setAdapter(adapter);
		  adapter.notifyDataSetChanged();
		  
		  // The linearLayout_1 block starts hidden, and nothing in this class makes it visible
		  // again.
		  contentLayout.setVisibility(View.INVISIBLE);
		 
		  listView.setDrawSelectorOnTop(true);
		  
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   
			@Override
			public void onItemClick(AdapterView<?> arg0, View itemClicked, 			  
			   	int position, long id) {	
			   			
			    // Row 0 opens FollowerAddActivity and row 1 opens FollowerDelActivity. Any other
			    // row only plays the click sound below.
			    if ( position == 0 ) {
			    	
			    	startActivity(new Intent(FollowerMenuActivity.this,
			    				FollowerAddActivity.class));	
			    }						
			    if ( position == 1 ) {
			    	
			    	startActivity(new Intent(FollowerMenuActivity.this,
			    					FollowerDelActivity.class));		    		
			    }
			   							
			    feedbackHelper.playClick();
			    			    
			  }
			});			
				  
		  backButton.setOnClickListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				    	
				 finish();
					   
				 feedbackHelper.playClick();
		  }});
	 }
	
	
	 public void showInterstitial() {
		   
		    // Shows nothing if the request made in onCreate has not finished loading. Nothing here
		    // waits for it.
		    if (interstitialAd.isLoaded()) {
		    	 
		    	interstitialAd.show();
		    }
		 }
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	 		
    	// The preference key is the literal string "true" with a default of true, so the screen
    	// stays on unless the stored flag is false.
    	boolean keepScreenOn = getSharedPreferences("Pref_display", MODE_PRIVATE).getBoolean("true", true);   	
        	
    	// requestWindowFeature has to run before setContentView, because calling it afterwards
    	// throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);    	
    	if(keepScreenOn) {
    		
    	    // Keep screen on
    	 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	       	
    	}
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);        
                  
		// 0, which is also the default when nothing is stored, selects the MENU arrays. Any other
		// value selects the _ENG arrays.
		int lang = getSharedPreferences("Pref_lang", MODE_PRIVATE).getInt("lang", 0);
		
		if (lang == 0) {
			
			menuItems = getResources().getStringArray(R.array.MENU);
			followerMenuItems = getResources().getStringArray(R.array.MENU_FOLLOWER);
			getResources().getStringArray(R.array.CONTENT);
		}		
		else {
			
			menuItems = getResources().getStringArray(R.array.MENU_ENG);
			followerMenuItems = getResources().getStringArray(R.array.MENU_FOLLOWER_ENG);
			getResources().getStringArray(R.array.CONTENT_ENG);
		}
		
		feedbackHelper = new FeedbackHelper(this);				      
	 
		// userNames is still empty here, and nothing in this class adds to it.
		adapter = new PlayAdapter(this, userNames, followerMenuItems, icons);
		
		// VK login
		
		if (!VKSdk.isLoggedIn())
			VKSdk.login( this, scopes);
        
        // Initial setting			 
         	 
         setupViews();
         						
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
      }		
      
      @Override
      public void onDestroy() {
    	
    	super.onDestroy();
    	// Runs after super.onDestroy. The interstitial appears only if it loaded while this screen
    	// was open.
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
 
      @Override
      public void onStop() {
        super.onStop();                
      }    
}
