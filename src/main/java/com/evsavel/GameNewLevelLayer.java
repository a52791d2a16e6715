/*
 * Shows an interlude screen between levels: the level's background scrolls downward in a loop, a
 * message sits centered above a smaller wait line, and the shuttle stands at its carried-over
 * position, then after four seconds control passes to GameLayer. The static scene factory must run
 * first, because it stores level, message, mode, bomb count and player position in static fields
 * that the constructor's helpers read. The constructor picks the resource folder and font sizes
 * from the screen height, then builds background, labels and player in that order. It schedules
 * gameNewLevel, which restarts in-game sound and hands the same stored values to GameLayer.scene.
 */
package com.evsavel;

import android.content.Context;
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

public class GameNewLevelLayer extends CCColorLayer {

	protected CCLabel _label;
	protected CCLabel _small_label;
	protected CCSprite _player;
	
	protected String _resources_path;
	protected int _font_size;
	protected int _small_font_size;
	protected CGSize _win_size;
	/**
	 * Static and set by each constructor from the director's activity, so it always holds the
	 * activity of the most recently built layer.
	 */
	protected static Context _context; 
	
	protected static String _message; 
	protected static int _level;
	protected static int _mode;
	protected static int _bombs_number;
	protected static CGPoint _player_position;
	
	Utilities utilities = new Utilities();
	
	protected GameNewLevelLayer(ccColor4B color){
		super(color);
		
		setIsTouchEnabled(true);
		
		_context = CCDirector.sharedDirector().getActivity();
		
		_win_size = CCDirector.sharedDirector().displaySize();
		// Screens taller than 320 use the highres folder with 50/24 fonts; a 480-high screen picks
		// highres, while exactly 320 still gets lowres with 25/12.
		if(_win_size.height > 320){
			_resources_path = "highres";
			_font_size = 50;
			_small_font_size = 24;
		}else{
			_resources_path = "lowres";
			_font_size = 25;
			_small_font_size = 12;			
		}
		
		addBackground();
		
		addLabels();
		
		addPlayer();
		
		if(utilities.isSoundOn(_context)){
			SoundEngine.sharedEngine().playSound(_context, R.raw.newlevel, false);
		}
		
		// CCCallFunc finds the target by its method name string, so renaming gameNewLevel without
		// updating this string stops the level from ever starting.
		runAction(CCSequence.actions(
			CCDelayTime.action(4.0f),
			CCCallFunc.action(this, "gameNewLevel")
		));		
	}
	
	/**
	 * Fields are assigned before the layer is constructed because addBackground, addLabels and
	 * addPlayer read them during construction; the layer color has alpha 0, so only the sprites
	 * are visible.
	 */
	public static CCScene scene(Integer level, String message, Integer mode, Integer bombs_number, CGPoint player_position) {
		
		_level = level; 
		_mode = mode;
		_bombs_number = bombs_number;
		_message = message;
		_player_position = player_position;
		
		CCScene scene = CCScene.node();
		
		GameNewLevelLayer layer = new GameNewLevelLayer(ccColor4B.ccc4(0,0,0,0));
		
		scene.addChild(layer);
		
		return scene;
	}
	
	public void addBackground(){
		// Two copies of the same texture are scaled to fill the screen exactly; a 400-pixel-high
		// texture on an 800-pixel screen gets a Y scale of 2.
		CCSprite background_1 = CCSprite.sprite("background_" + _level + ".png");
		background_1.setScaleX(_win_size.width / background_1.getTexture().getWidth());
        background_1.setScaleY(_win_size.height / background_1.getTexture().getHeight());
        // Tags 10 and 11 are how spriteMoveFinished tells the two copies apart to restart each on
        // its own path.
        background_1.setTag(10);

        CCSprite background_2 = CCSprite.sprite("background_" + _level + ".png");
		background_2.setScaleX(_win_size.width / background_2.getTexture().getWidth());
        background_2.setScaleY(_win_size.height / background_2.getTexture().getHeight());
        background_2.setTag(11);
        
        // On a 480-high screen the first copy moves from y 240 to -240 while the second moves from
        // 720 to 240, both over one second, so the second always fills the space the first leaves.
        moveBackground(background_1, 
        	CGPoint.ccp(_win_size.width/2, _win_size.height / 2), 
        	CGPoint.ccp(_win_size.width/2, -(_win_size.height / 2))
		);

        moveBackground(background_2, 
           	CGPoint.ccp(_win_size.width/2, _win_size.height * 1.5f), 
           	CGPoint.ccp(_win_size.width/2, _win_size.height / 2)
   		);

		addChild(background_1); 
 		addChild(background_2);
	}
	
	public void addLabels(){
		_label = CCLabel.makeLabel(_message, "Arial", _font_size);
		_label.setColor(ccColor3B.ccWHITE);		
		// The main label sits one small-font height above center and the wait label one below,
		// e.g. 24 pixels each way on highres.
		_label.setPosition(_win_size.width/2, _win_size.height/2 + _small_font_size);
		
		_small_label = CCLabel.makeLabel(_context.getString(R.string.newLevelPleaseWait), "Arial", _small_font_size);
		_small_label.setColor(ccColor3B.ccWHITE);		
		_small_label.setPosition(_win_size.width/2, _win_size.height/2 - _small_font_size);		
		
		addChild(_label);
		addChild(_small_label);
	}
	
	public void addPlayer(){
		_player = CCSprite.sprite(_resources_path + "/shuttle.png");
		// A position of exactly (0,0) means none was passed; the shuttle is then centered
		// horizontally with its bottom edge on the screen bottom, and the stored value is replaced
		// so GameLayer receives it.
		if(_player_position.x == 0 && _player_position.y == 0){
			_player_position = CGPoint.ccp(_win_size.width / 2, _player.getContentSize().height / 2);
		}
		_player.setPosition(_player_position);
		_player.setTag(1);
		
		addChild(_player);
	}
	
	public CCLabel getLabel(){
		return _label;
	}

	public void moveBackground(CCSprite sprite, CGPoint move_from, CGPoint move_to){
		sprite.setPosition(move_from);
		// After the one-second move, CCCallFuncN hands the moved sprite to spriteMoveFinished,
		// which starts the same move again, giving an endless loop.
		CCMoveTo actionMove = CCMoveTo.action(1, move_to);
        CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "spriteMoveFinished");
        CCSequence actions = CCSequence.actions(actionMove, actionMoveDone);
		sprite.runAction(actions);
	}

	public void gameNewLevel(){
		if(utilities.isSoundOn(_context)){
			SoundEngine.sharedEngine().playSound(_context, R.raw.ingame, true);
		}

		// Removing with cleanup in cocos2d also stops the children's actions, so the looping
		// background moves end before the scene is replaced.
		removeAllChildren(true);
    	
		CCDirector.sharedDirector().replaceScene(GameLayer.scene(_level, _mode, _bombs_number, _player_position));
	}
	
	/**
	 * Touches are reported as handled but change nothing during the interlude.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
        return true;
    }

	/**
	 * Only tags 10 and 11 are restarted; any other sender is ignored.
	 */
	public void spriteMoveFinished(Object sender) {
		CCSprite sprite = (CCSprite) sender;
		if(sprite.getTag() == 10){
	        moveBackground(sprite, 
	        	CGPoint.ccp(_win_size.width/2, _win_size.height / 2), 
	        	CGPoint.ccp(_win_size.width/2, -(_win_size.height / 2))
	        );			
		}

		if(sprite.getTag() == 11){
	        moveBackground(sprite, 
	        	CGPoint.ccp(_win_size.width/2, _win_size.height * 1.5f), 
	        	CGPoint.ccp(_win_size.width/2, _win_size.height / 2)
	        );			
		}
	}	
}
