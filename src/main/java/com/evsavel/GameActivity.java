/*
 * Builds a full-screen window that keeps the screen on and holds only the cocos2d GL surface. It
 * attaches the shared director to that surface and runs the opening GameLayer scene. onPause and
 * onResume then pause and resume the director. When the "sound" preference is on, they also pause
 * and resume the looping in-game music, reading the preference again on each call.
 */
package com.evsavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

/**
 * Hosts the game: the director runs in a CCGLSurfaceView, starting at level 1 with 3 bombs in the
 * mode of the intent's "mode" extra (1 touch, 2 tilt).
 */
public class GameActivity extends Activity {

	protected CCGLSurfaceView _glSurfaceView;

	Utilities utilities = new Utilities();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; that is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_glSurfaceView = new CCGLSurfaceView(this);
		setContentView(_glSurfaceView);
		// The director draws only after it is attached to the view that is already on screen, so
		// this follows setContentView.
		CCDirector.sharedDirector().attachInView(_glSurfaceView);

		if(utilities.isSoundOn(this)) {
			SoundEngine.sharedEngine().playSound(this, R.raw.ingame, true);
		}

		// The arguments are level 1, the mode the menu put in the intent, 3 bombs and the point
		// (0, 0).
		CCScene scene = GameLayer.scene(1, getIntent().getExtras().getInt("mode"), 3, CGPoint.ccp(0, 0));
		CCDirector.sharedDirector().runWithScene(scene);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The director is paused before the music, so the game stops moving while the activity is
		// in the background.
		CCDirector.sharedDirector().pause();
		if(utilities.isSoundOn(this)) {
			SoundEngine.sharedEngine().pauseSound();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		if(utilities.isSoundOn(this)) {
			SoundEngine.sharedEngine().resumeSound();
		}
	}
}
