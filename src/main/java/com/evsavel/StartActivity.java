/*
 * Builds the fullscreen start menu, with actions that open two game modes, the highscores screen,
 * a support screen, an about overlay and the store page, or exit the process. onCreate binds the
 * views and adds a banner ad only when utilities reports the device online. It then starts the
 * background and rate-button animations. Menu music follows a sound setting: onResume applies it
 * to the toggle and the shared SoundEngine, soundToggle stores it in the "config" preferences, and
 * onPause pauses the music while it is on.
 */
package com.evsavel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2d.sound.SoundEngine;

@SuppressLint("NewApi")
public class StartActivity extends Activity {

	Utilities utilities = new Utilities();	
	LinearLayout _resizableLayout;
	AlertDialog.Builder _builder;	
	ImageView _imgSpace1;
	ImageView _imgSpace2;
	ImageButton _btnRate;
	LinearLayout _layAds;
	AdView _adView;	 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the framework throws, so the
        // title bar is removed and the window flags are set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.start);
        // The views are kept in fields because onDestroy and rotateRateBtn use them after onCreate
        // returns.
        _imgSpace1 = findViewById(R.id.imgSpace1);
        _imgSpace2 = findViewById(R.id.imgSpace2);
        _btnRate = findViewById(R.id.btnRate);
        _resizableLayout = findViewById(R.id.resizableLayout);
        
		// When offline, _layAds and _adView stay null, which is why onDestroy checks _adView
		// before destroying it.
		if(utilities.isOnline(this)) {
			_layAds = findViewById(R.id.layAds);
			
			// Create the adView programmatically
			_adView = new AdView(this, AdSize.BANNER, this.getString(R.string.admobid)); // Note: Edit your ADMOB_PUBLISHER_ID in R.string
			// Full width with wrap-content height lets the banner span its container at its own
			// height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_adView.setLayoutParams(params);
			
			// Add the adView to it
			_layAds.addView(_adView);
			
			// Initiate a generic request to load it with an ad
			_adView.loadAd(new AdRequest());	
			
		}
    	
		// Permit network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
    	StrictMode.setThreadPolicy(policy);
        
    	// Sizing and background motion run after setContentView, so the views they act on already
    	// exist.
    	utilities.resizeLayoutProportionally(_resizableLayout, this);
    	utilities.moveBackgroundInActivities(_imgSpace1, _imgSpace2, this);    	
    	rotateRateBtn();
    }
   
    @Override
    public void onPause() {
		super.onPause();
		// The same isSoundOn check guards the resume in onResume, so muted music is neither paused
		// here nor resumed there.
		if(utilities.isSoundOn(this)) {
			SoundEngine.sharedEngine().pauseSound();
		}
    	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if(utilities.isSoundOn(this)) {
    		SoundEngine.sharedEngine().resumeSound();
    	}    	
    	// Running on every resume makes the toggle's checked state and image match the stored
    	// setting each time this screen returns to the front.
    	configSoundToggleButton();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Clearing the animations stops the background and rate-button motion together with the
		// activity.
		_imgSpace1.clearAnimation();
		_imgSpace2.clearAnimation();
		_btnRate.clearAnimation();
		if(_adView != null) {
			_adView.destroy();
		}
	}	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = false;
		// Back does not finish the activity; it kills the whole process, so no later lifecycle
		// callbacks run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			android.os.Process.killProcess(android.os.Process.myPid());
			keyHandled = true;
		} else {
			keyHandled = super.onKeyDown(keyCode, event);
		}

		return keyHandled;
	}
	
	public void configSoundToggleButton() {
		ToggleButton btnSoundToggle = findViewById(R.id.btnSoundToggle);
		// Both branches start the menu track looping and then resume or pause it. For example,
		// with sound off the track is started and paused at once, and the toggle shows
		// nosound_btn.
		if (utilities.isSoundOn(this)) {
			btnSoundToggle.setChecked(true);
			btnSoundToggle.setBackgroundResource(R.drawable.sound_btn);
			SoundEngine.sharedEngine().playSound(this, R.raw.menu, true);
			SoundEngine.sharedEngine().resumeSound();
		} else {
			btnSoundToggle.setChecked(false);
			btnSoundToggle.setBackgroundResource(R.drawable.nosound_btn);
			SoundEngine.sharedEngine().playSound(this, R.raw.menu, true);
			SoundEngine.sharedEngine().pauseSound();
		}
	}	
	
	public void soundToggle(View v) {
		ToggleButton btnSoundToggle = findViewById(R.id.btnSoundToggle);
		// A checked toggle is taken to mean sound on, so the stored value, the image and the
		// engine all follow the toggle's current state.
		if(btnSoundToggle.isChecked()) {
			btnSoundToggle.setBackgroundResource(R.drawable.sound_btn);		
	    	// The value stored under "sound" is either "on" or "off", and
	    	// commit writes it before the music changes.
	    	SharedPreferences.Editor configEditor = getSharedPreferences("config", MODE_PRIVATE).edit();
	    	configEditor.putString("sound", "on").commit();	    	
	    	SoundEngine.sharedEngine().resumeSound();
		} else {
			btnSoundToggle.setBackgroundResource(R.drawable.nosound_btn);
	    	SharedPreferences.Editor configEditor = getSharedPreferences("config", MODE_PRIVATE).edit();
	    	configEditor.putString("sound", "off").commit();	    	
	    	SoundEngine.sharedEngine().pauseSound();
			
		}
		
	}
    
    @SuppressWarnings("unchecked")
	public void startGameMode1(View v) {        
       Intent intent = new Intent();
       intent.setClass(this, GameActivity.class);
       // The two game-mode methods differ only in this extra, 1 here and 2 in startGameMode2.
       intent.putExtra("mode", 1);
       startActivity(intent);
       // finish drops the menu from the back stack, so leaving GameActivity does not fall back to
       // this screen.
       finish();
    }
    
	@SuppressWarnings("unchecked")    
	public void startGameMode2(View v) {        
		   Intent intent = new Intent();
	       intent.setClass(this, GameActivity.class);
	       intent.putExtra("mode", 2);
	       startActivity(intent);
	       finish();
	    }
	
    @SuppressWarnings("unchecked")
	public void seeHighscores(View v) {
    	// A new builder is made on each call. Offline, the warning has one OK button with a null
    	// listener, which only closes the dialog.
    	_builder = new AlertDialog.Builder(this);
    	if(utilities.isOnline(this)) {    		
			Intent intent = new Intent();
			intent.setClass(this, HighscoresActivity.class);
			startActivity(intent);
    	} else {
			_builder.setTitle(getString(R.string.warning));
			_builder.setMessage(this.getString(R.string.youMustBeConnectedToTheInternet));
			_builder.setPositiveButton("OK", null);
			_builder.show();    		
    	}
    	
    }
    
	@SuppressWarnings("unchecked")
	public void buyMeABeer(View v) {
		Intent intent = new Intent();
		intent.setClass(this, BuyMeABeerActivity.class);
		startActivity(intent);
	}	
	
    public void exitGame(View v) {
    	android.os.Process.killProcess(android.os.Process.myPid());    	
    }
    
    public void aboutGame(View v) {
    	// Any touch anywhere dismisses the about overlay. Returning false without calling super
    	// means the touch never reaches the dialog's views.
    	Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
    		@Override
    		public boolean dispatchTouchEvent(MotionEvent ev) {
    			dismiss();
    			return false;
    		}    		
    	};
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.about);
    	dialog.show();
    }    
    
	public void rateGame(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme names this app's package, so the store opens its own listing.
		intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No store app takes the market scheme here: the button does nothing.
		}
	}
	
	public void rotateRateBtn() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		// Clearing first makes a repeat call restart the rotation from its beginning.
		_btnRate.clearAnimation();
		_btnRate.startAnimation(anim);
	}
	
}
