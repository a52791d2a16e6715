/*
 * Shows the end-of-game scene: a scrolling level background, a message with a small "please wait"
 * line and the player's shuttle, then after 17 seconds opens the highscore screen and finishes the
 * current activity. scene() must be used to build it, because it fills the static fields that the
 * constructor's helpers and gameOverDone read. The two background sprites loop without end:
 * moveBackground runs a one-second move and then calls spriteMoveFinished, which restarts the move
 * for that sprite based on its tag. Touches are consumed and do nothing.
 */
package com.evsavel;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameDoneLayer extends CCColorLayer {
	protected CGSize _win_size;
	protected CCLabel _label, _small_label;
	protected int _font_size, _small_font_size;
	/**
	 * These are static so scene() can set them before the layer instance exists. They hold
	 * whatever values the last scene() call stored.
	 */
	protected static int _seconds, _bombs_number, _level;
	protected static CGPoint _player_position;
	protected static String _message;
	protected static Context _context;
	protected CCSprite _player;
	protected String _resources_path;
	
	Utilities utilities = new Utilities();
	
	protected GameDoneLayer(ccColor4B color) {
		super(color);
		
		this.setIsTouchEnabled(true);
		
		_win_size = CCDirector.sharedDirector().displaySize();
		
		// A screen taller than 320 selects the highres folder and doubles the font sizes, 50 and
		// 24 against 25 and 12.
		if(_win_size.height > 320) { // high Res Devices
			_resources_path = "highres";
			_font_size = 50;
			_small_font_size = 24;
		} else {
			_resources_path = "lowres";
			_font_size = 25;
			_small_font_size = 12;
		}
		
		_context = CCDirector.sharedDirector().getActivity();
		addBackground();
    	addLabels();
    	addPlayer();
    	
    	if (utilities.isSoundOn(_context)) {
    		SoundEngine.sharedEngine().playSound(_context, R.raw.gamedone, false);
    	}

    	// After the 17-second delay, gameOverDone leaves this scene. The sound and animation run
    	// in the meantime.
    	this.runAction(
                CCSequence.actions(
                        CCDelayTime.action(17f),
                        CCCallFunc.action(this, "gameOverDone")
                        ));
	}
	
	public static CCScene scene(Integer level, String message, Integer seconds, Integer bombs_number, CGPoint player_position) {
		_level = level;
		_seconds = seconds;
		_bombs_number = bombs_number;
		_message = message;
		_player_position = player_position;
        CCScene scene = CCScene.node();
        // Black with alpha 0 gives a fully transparent color layer, so only the sprites and labels
        // show.
        GameDoneLayer layer = new GameDoneLayer(ccColor4B.ccc4(0, 0, 0, 0));
        scene.addChild(layer);
        
        return scene;
    }
	
	public void addBackground() {
		CCSprite bck1 = CCSprite.sprite("background_" + _level + ".png");
		// Scaling stretches the texture to fill the screen. For example, a 240x400 texture on a
		// 480x800 screen gets a scale of 2 on each axis.
		bck1.setScaleX(_win_size.width / bck1.getTexture().getWidth());
		bck1.setScaleY(_win_size.height / bck1.getTexture().getHeight());
		bck1.setTag(10);
		
		CCSprite bck2 = CCSprite.sprite("background_" + _level + ".png");
		bck2.setScaleX(_win_size.width / bck2.getTexture().getWidth());
		bck2.setScaleY(_win_size.height / bck2.getTexture().getHeight());
		bck2.setTag(11);
		
		// bck1 moves from the center to one screen below, while bck2 moves from one screen above
		// to the center. At a height of 320 these are y 160 to -160 and 480 to 160, so together
		// they scroll down without a gap.
		moveBackground(bck1, CGPoint.ccp(_win_size.width / 2, _win_size.height / 2), CGPoint.ccp(_win_size.width / 2, -(_win_size.height / 2)));
		moveBackground(bck2, CGPoint.ccp(_win_size.width / 2, _win_size.height * 1.5f), CGPoint.ccp(_win_size.width / 2, _win_size.height / 2));
		
		addChild(bck1);
		addChild(bck2);
	}
	
	public void addLabels() {
		/*
		 * Main label
		 */
		_label = CCLabel.makeLabel(_message, "Arial", _font_size);
        _label.setColor(ccColor3B.ccWHITE);
        // The labels sit one small font size above and below the center. On a 320-high lowres
        // screen, the message is at y 172 and the small line at 148.
        _label.setPosition(_win_size.width/2 ,_win_size.height/2 + _small_font_size);
        
        /*
         * Small label
         */
        _small_label = CCLabel.makeLabel(_context.getString(R.string.doneGamePleaseWait), "Arial", _small_font_size);
		_small_label.setColor(ccColor3B.ccWHITE);
		_small_label.setPosition(_win_size.width/2 , _win_size.height/2 - _small_font_size);
        
        addChild(_label);
        addChild(_small_label);
	}
	
	public void addPlayer() {
    	_player = CCSprite.sprite(_resources_path + "/shuttle.png");
    	
    	// A position of (0,0) is treated as unset, and the shuttle is placed at bottom center,
    	// raised by half its height so that all of it is visible.
    	if (_player_position.x == 0 && _player_position.y == 0) {
    		_player_position = CGPoint.ccp(_win_size.width/2 ,_player.getContentSize().height/2);
    	}
    	
    	_player.setPosition(_player_position);
    	_player.setTag(1);
    	
    	addChild(_player);
    }
	
	public CCLabel getLabel() { return _label; }
	
    public void moveBackground(CCSprite background, CGPoint moveFrom, CGPoint moveTo) {
    	background.setPosition(moveFrom);
    	
        CCMoveTo actionMove = CCMoveTo.action(1, moveTo);  // Time in seconds        
        // The callback is found by its method name, so renaming spriteMoveFinished would silently
        // stop the loop.
        CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "spriteMoveFinished");        
        CCSequence actions = CCSequence.actions(actionMove, actionMoveDone);        

        background.runAction(actions);
    }
    
    public void gameOverDone() {
    	if (utilities.isSoundOn(_context)) {
    		// The menu music is started looping (true), ready for the highscore screen.
    		SoundEngine.sharedEngine().playSound(_context, R.raw.menu, true);
    	}
    	
    	/*
    	 * Start Highscore screen
    	 */
    	Intent intent = new Intent();
    	intent.setClass(_context, HighscoreActivity.class);
		intent.putExtra("seconds", _seconds);
		intent.putExtra("bombs", _bombs_number);
		intent.putExtra("mode", GameLayer._mode);
		
		_context.startActivity(intent);
		
		// The hosting activity is finished after the highscore activity starts, so Back does not
		// return to the game.
		CCDirector.sharedDirector().getActivity().finish();
    }
    
    @Override
	public boolean ccTouchesEnded(MotionEvent theEvent) {
		// Returning true consumes the touch, so taps cannot skip the wait.
		return true;
	}
    
    public void spriteMoveFinished(Object sender) {
        CCSprite sprite = (CCSprite)sender;
        
        // Only tags 10 and 11 restart their move. The player sprite (tag 1) never moves, because
        // it never runs this callback.
        if (sprite.getTag() == 10) {
        	moveBackground(sprite, CGPoint.ccp(_win_size.width / 2, _win_size.height / 2), CGPoint.ccp(_win_size.width / 2, -(_win_size.height / 2)));
        }
        if (sprite.getTag() == 11) {
        	moveBackground(sprite, CGPoint.ccp(_win_size.width / 2, _win_size.height * 1.5f), CGPoint.ccp(_win_size.width / 2, _win_size.height / 2));
        }
    }

}
