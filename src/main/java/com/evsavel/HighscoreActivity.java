/*
 * Shows the score at the end of a game and lets the player play again, return to the start screen,
 * or submit the score under a name. onCreate reads seconds, bombs and mode from the launching
 * intent and sets points to seconds plus bombs; submitScore posts those points, and playAgain
 * passes mode on to GameActivity. submitScore waits and posts on a worker thread, then returns to
 * the UI thread either to open the start and highscores screens or to show a warning dialog. When
 * the sound setting is on, sound pauses and resumes with the activity.
 */
package com.evsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.cocos2d.sound.SoundEngine;
import org.json.JSONObject;

public class HighscoreActivity extends Activity {

	ImageView _imgSpace1;
	ImageView _imgSpace2;
	LinearLayout _resizableLayout;
	
	AlertDialog.Builder _builder;
	protected ProgressDialog _progressDialog;
	
	protected int _seconds = 0;
	protected int _bombs_number = 0;
	protected int _points = 0;
	protected int _mode = 1;
	
	//ads
	AdView _adView;
	LinearLayout layAds;

	Utilities utilities = new Utilities();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why the flags come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        	WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
 
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        setContentView(R.layout.highscore);
        
        Bundle extras = getIntent().getExtras(); 
        // The launching intent must carry extras; a missing key reads as 0.
        _seconds = extras.getInt("seconds");
        _bombs_number = extras.getInt("bombs");
        _mode = extras.getInt("mode");
        
        _imgSpace1 = findViewById(R.id.imgSpace1);
        _imgSpace2 = findViewById(R.id.imgSpace2);
        _resizableLayout = findViewById(R.id.resizableLayout);
        
        // For example 95 seconds and 3 bombs give 98 points, shown as "95 + 3", "= ", "98 points"
        // on three lines.
        _points = _seconds + _bombs_number;
        
        EditText txtPoints = findViewById(R.id.txtPoints);
        txtPoints.setText(""+_points);

        TextView lblPoints = findViewById(R.id.lblPoints);
        lblPoints.setText(_seconds+" + "+_bombs_number+" \n = \n "+_points+" points");
        
    	// The ad view is created only when online, so _adView can stay null; onDestroy checks for
    	// that before destroying it.
    	if(utilities.isOnline(this)){
	        layAds = findViewById(R.id.layAds);
	        _adView = new AdView(this, AdSize.BANNER, getString(R.string.admobid));

	        LinearLayout.LayoutParams adsParams = new LinearLayout.LayoutParams(
	           ViewGroup.LayoutParams.FILL_PARENT,
	           ViewGroup.LayoutParams.WRAP_CONTENT);
	        
	        _adView.setLayoutParams(adsParams);
	        layAds.addView(_adView);
	        _adView.loadAd(new AdRequest());
    	}
        
        utilities.resizeLayoutProportionally(_resizableLayout, this);
        utilities.moveBackgroundInActivities(_imgSpace1, _imgSpace2, this);
    }
     
    public void onPause(){
    	super.onPause();
		if(utilities.isSoundOn(this)){
			SoundEngine.sharedEngine().pauseSound();
		}
    }

    public void onResume(){
    	super.onResume();
		if(utilities.isSoundOn(this)){
			SoundEngine.sharedEngine().resumeSound();
		}
    }
    
    protected void onDestroy(){
        super.onDestroy();
        _imgSpace1.clearAnimation();
        _imgSpace2.clearAnimation();
        if(_adView != null){
        	_adView.destroy();
        }
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    boolean keyHandled = false;
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	        // Back ends the whole process instead of returning to the previous screen.
	        android.os.Process.killProcess(android.os.Process.myPid());
	        keyHandled = true;
	    }else{
	    	keyHandled = super.onKeyDown(keyCode, event);
	    }
	    return keyHandled;
	}
		
    /**
     * The same mode is passed so the replay uses the mode just played; finish removes this screen
     * from the back stack.
     */
    public void playAgain(View view){
        Intent intent = new Intent();
        intent.setClass(HighscoreActivity.this, GameActivity.class);
        intent.putExtra("mode", _mode);
        startActivity(intent);
        finish();
    }	
    
    public void submitScore(View view){
    	// An indeterminate progress dialog covers the wait and post that follow.
    	_progressDialog = ProgressDialog.show(HighscoreActivity.this, "", getString(R.string.pleaseWait), true);
        _builder = new AlertDialog.Builder(HighscoreActivity.this);
        final EditText txtName = findViewById(R.id.txtName);
        // The name is read on the UI thread before the worker starts and is kept final so both
        // Runnables can capture it.
        final String name = txtName.getText().toString();
    	    	
    	Thread thread = new Thread() {
			public void run() {
				try{
					// Waits two seconds before posting; an interruption just skips the rest of the
					// wait.
					Thread.sleep(2000);
				}catch(Exception e){
					
				}
				
				// A good name is posted here, off the UI thread; the UI thread then shows how it went.
				String reply = null;
				Exception failure = null;
				// Only names of one or more ASCII letters or digits are posted; "Ace99" is sent,
				// while "Ace 99" or an empty name never reaches the server.
				if(name.matches("^[a-zA-Z0-9]+$")){
					String baseUrl = getString(R.string.baseServerUrl);
					String insertMethodUrl= getString(R.string.insertMethodPath);
					String fullUrl = baseUrl + insertMethodUrl;
					JSONObject jsonScore;
					try{
						jsonScore = new JSONObject();
						// The JSON body carries the pass string resource, the name and the points
						// computed in onCreate.
						jsonScore.put("pass", getString(R.string.highscorePass));
						jsonScore.put("name", name);
						jsonScore.put("points", _points);

						HttpResponse response = utilities.sendJson(fullUrl, jsonScore);
						// The reply body is read as text; any exception from building the JSON,
						// sending or reading is kept in failure for the UI thread.
						reply = EntityUtils.toString(response.getEntity());
					}catch(Exception e){
						failure = e;
					}
				}
				// Copied into final locals so the UI Runnable can read the outcome.
				final String posted = reply;
				final Exception postFailure = failure;
				
				HighscoreActivity.this.runOnUiThread(new Runnable() {
					public void run(){
						// The checks repeat on the UI thread to choose the message: an empty name
						// asks for a name, a name with other characters gets the
						// letters-and-digits warning, and only a valid name reaches the success
						// path.
						if(name.length() > 0) {
							if(name.matches("^[a-zA-Z0-9]+$")){
			    		        String result = "";
			    		        
			    		        try{
			    		        	if(postFailure != null){
			    		        		// Rethrowing sends a failed post to the same catch that
			    		        		// shows the warning; result is still empty then, so no
			    		        		// server text is appended.
			    		        		throw postFailure;
			    		        	}
			    		        	result = posted;
			    		        	 
			    		        	//hide keyboard
				        			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        			imm.hideSoftInputFromWindow(txtName.getApplicationWindowToken(), 0);
			    		        	 
				        			// Start is launched before highscores so that leaving
				        			// highscores lands on the start screen, and finish removes
				        			// this screen.
				        			Intent intent1 = new Intent();
			    			        intent1.setClass(HighscoreActivity.this, StartActivity.class);
			    			        startActivity(intent1);
				
			    			        Intent intent2 = new Intent();
			    			        intent2.setClass(HighscoreActivity.this, HighscoresActivity.class);
			    			        startActivity(intent2);
			    			        finish();
			    		        }catch(Exception e){
			    		        	_builder.setTitle(getString(R.string.warning));
			    		        	_builder.setMessage(getString(R.string.unableToWriteHighscore)+result);
			    		        	_builder.setPositiveButton("OK", null);
			    		        	_builder.show();
			    		        }
							}else{
								_builder.setTitle(getString(R.string.warning));
								_builder.setMessage(getString(R.string.nameMustContainOnly));
								_builder.setPositiveButton("OK", null);
								_builder.show();
							}
						}else{
							_builder.setTitle(getString(R.string.warning));
							_builder.setMessage(getString(R.string.youMustEnterName));
							_builder.setPositiveButton("OK", null);
							_builder.show();
						}
					}
				});
				
				_progressDialog.dismiss();
			}
		};
		
   	    thread.start();
    }
       
    /**
     * Returns to the start screen and removes this one from the back stack.
     */
    public void backStart(View view){
        Intent intent = new Intent();
        intent.setClass(HighscoreActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }
    
}
