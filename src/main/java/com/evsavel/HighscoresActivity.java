/*
 * Lists highscores fetched from the server as rows of rank, name and points, with a banner ad when
 * online and animated background images. populateHighscores, called from onCreate after the layout
 * is set, sends the request on a worker thread, then posts a Runnable to the UI thread that adds
 * one TableRow per entry or shows a warning dialog on a JSON error. When the sound setting is on,
 * sound pauses and resumes with the activity.
 */
package com.evsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2d.sound.SoundEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighscoresActivity extends Activity {

	ImageView _imgSpace1;
	ImageView _imgSpace2;
	LinearLayout _layAds;

	//ads
	AdView _adView;

	Utilities utilities = new Utilities();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        	WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
 
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        
        setContentView(R.layout.highscores);

        _imgSpace1 = findViewById(R.id.imgSpace1);
        _imgSpace2 = findViewById(R.id.imgSpace2);
        
        // Must follow setContentView, since populateHighscores looks up the table view in the
        // loaded layout.
        populateHighscores();
                
    	if(utilities.isOnline(this)){
	        _layAds = findViewById(R.id.layAds);
	        _adView = new AdView(this, AdSize.BANNER, getString(R.string.admobid));

	        LinearLayout.LayoutParams adsParams = new LinearLayout.LayoutParams(
	           ViewGroup.LayoutParams.FILL_PARENT,
	           ViewGroup.LayoutParams.WRAP_CONTENT);
	        
	        _adView.setLayoutParams(adsParams);
	        _layAds.addView(_adView);
	        _adView.loadAd(new AdRequest());
        }
    	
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
    
    public void populateHighscores(){
    	// The dialog builder and table are obtained on the UI thread and captured by the Runnables
    	// below.
    	AlertDialog.Builder builder = new AlertDialog.Builder(HighscoresActivity.this);
  	
    	TableLayout tableHighscores = findViewById(R.id.tableHighscore);        
        String baseUrl = getString(R.string.baseServerUrl);
        String selectMethodUrl = getString(R.string.selectMethodPath);
        
		// The highscores are fetched on their own thread, off the UI thread; the table is filled on it.
		new Thread() {
			public void run() {
				JSONObject reply = null;
				JSONException failure = null;
				try{
					JSONObject jsonHighscore = new JSONObject();
					jsonHighscore.put("pass", "HIGHSCORE_PASS_PLACEHOLDER");

					String fullUrl = baseUrl + selectMethodUrl;
					// Only JSONException is caught here; the reply is whatever getJson returns,
					// possibly null.
					reply = utilities.getJson(fullUrl, jsonHighscore);
				}catch(JSONException e){
					failure = e;
				}
				final JSONObject data = reply;
				final JSONException fetchFailure = failure;

				runOnUiThread(new Runnable() {
					public void run() {
						// A screen closed while the server was answering shows nothing.
						if(isFinishing()){
							return;
						}
						JSONArray highscores;
						Integer rang = 0;

						try{
							// Rethrowing a failure from the worker routes it to the same catch
							// that shows the warning dialog.
							if(fetchFailure != null){
								throw fetchFailure;
							}
							// A null reply with no exception leaves the table empty and shows no
							// warning.
							if(data != null){
								// Expects a "highscores" array of objects with name and points; a
								// missing key or wrong type throws, and rows added before the bad
								// entry stay, so a bad third entry leaves two rows plus the
								// warning.
								highscores = data.getJSONArray("highscores");

								for(int i = 0; i < highscores.length(); i ++){
									JSONObject curr_highscores = highscores.getJSONObject(i);

									String name = curr_highscores.getString("name");
									Integer points = curr_highscores.getInt("points");

									// Rank is the 1-based array position, so the order the server
									// returns is the order shown.
									rang = i + 1;

									TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
									// A 2-pixel bottom margin separates consecutive rows.
									rowParams.setMargins(0, 0, 0, 2);

									TableRow row = new TableRow(HighscoresActivity.this);

									// Ranks 1, 2 and 3 get red, green and yellow backgrounds;
									// every later rank gets white.
									if(i == 0){
										row.setBackgroundResource(R.drawable.transparent_red_bg);
									}else if(i == 1){
										row.setBackgroundResource(R.drawable.transparent_green_bg);
									}else if(i == 2){
										row.setBackgroundResource(R.drawable.transparent_yellow_bg);
									}else{
										row.setBackgroundResource(R.drawable.transparent_white_bg);
									}

									row.setLayoutParams(rowParams);

									TextView txtRang = new TextView(HighscoresActivity.this);
									txtRang.setTextSize(25);
									txtRang.setTypeface(Typeface.MONOSPACE);
									txtRang.setPadding(10,10,10,10);
									txtRang.setText(""+rang);

									TextView txtName = new TextView(HighscoresActivity.this);
									txtName.setTextSize(25);
									txtName.setTypeface(Typeface.MONOSPACE);
									txtName.setPadding(10,10,10,10);
									txtName.setText(name);

									TextView txtPoints = new TextView(HighscoresActivity.this);
									txtPoints.setTextSize(25);
									txtPoints.setTypeface(Typeface.MONOSPACE);
									txtPoints.setPadding(10,10,10,10);
									txtPoints.setText(""+points);

									row.addView(txtRang);
									row.addView(txtName);
									row.addView(txtPoints);

									tableHighscores.addView(row);
								}
							}
						}catch(JSONException e){
							builder.setTitle(getString(R.string.warning));
							builder.setMessage(getString(R.string.unableToGetHighscores));
							builder.setPositiveButton("OK", null);
							builder.show();
						}
					}
				});
			}
		}.start();
    }
    
    /**
     * Finishing returns to whichever screen is below in the back stack.
     */
    public void back(View view){
        finish();
    }
    
}
