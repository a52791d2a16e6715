/*
 * Shows a full-screen donation screen that keeps the display on, adds a banner ad only when the
 * device is online, and animates two background images through Utilities. The layout calls
 * payBySkrill (its View parameter marks it as a click handler), which reads the amount and
 * currency from the form, opens a payment page in the browser and closes this screen. While the
 * screen is shown, the shared sound engine is paused and resumed with the activity when sound is
 * on, and the background animations are cleared when it is destroyed.
 */
package com.evsavel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;

import org.cocos2d.sound.SoundEngine;

public class BuyMeABeerActivity extends Activity {
	
	Utilities utilities = new Utilities();
	LinearLayout _layAds;
	com.google.ads.AdView _adView;
	
	ImageView _imgSpace1, _imgSpace2;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView below, because Android refuses
        // window features once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        setContentView(R.layout.buymeabeer);
        
        _imgSpace1 = findViewById(R.id.imgSpace1);
		_imgSpace2 = findViewById(R.id.imgSpace2);
		
		// When offline, no ad view is built, so _layAds and _adView stay null.
		if (utilities.isOnline(this)) {
			_layAds = findViewById(R.id.layAds);
			
			// Create the adView
		    _adView = new com.google.ads.AdView(this, AdSize.BANNER, getString(R.string.admobid));
			
			// Add the adView to it
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _adView.setLayoutParams(lp1);
            _layAds.addView(_adView);
            
            // Initiate a generic request to load it with an ad
            AdRequest request = new AdRequest();
            _adView.loadAd(request);
		}
		
		utilities.moveBackgroundInActivities(_imgSpace1, _imgSpace2, this);
    }
    
    /**
     * 
     * Starts the browser to pay the donation by Skrill 
     * 
     */
    public void payBySkrill(View v) {
    	EditText txtAmount = findViewById(R.id.txtAmount);
		Spinner selectCurrency = findViewById(R.id.selectCurrency);
		
		String amount = txtAmount.getText().toString();
		String currency = selectCurrency.getSelectedItem().toString();
		// An empty amount field falls back to 5, so a blank field with EUR selected sends amount=5
		// and currency=EUR.
		if (utilities.isFieldEmpty(txtAmount)) {
			amount = "5";
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moneybookers.com/app/payment.pl?pay_to_email=donations@evsavel.example&return_url=http://evsavel.example/spacetraveler/thanks.html&language=EN&amount=" + amount + "&currency=" + currency + "&detail1_description=Your donation helps us to continue&detail1_text=Your donation helps us to continue"));
    	startActivity(browserIntent);
    	// Finishing right after the browser starts means Back from the browser does not return to
    	// this form.
    	finish();
    }
    
    @Override
	public void onPause() {
		super.onPause();
		
		// The engine is only touched when sound is enabled, matching how sound was started.
		if (utilities.isSoundOn(this)) {
			SoundEngine.sharedEngine().pauseSound();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (utilities.isSoundOn(this)) {
			SoundEngine.sharedEngine().resumeSound();
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    _imgSpace1.clearAnimation();
	    _imgSpace2.clearAnimation();
	}
	
}
