/*
 * Runs one timed level of a game in which the player's shuttle dodges objects falling from the top
 * of the screen, launches bombs upward at them, and picks up two kinds of falling bonus. The
 * static scene factory stores the level, control mode, bomb count and start position in static
 * fields, and the constructor reads them to build the sprites and register four scheduled
 * callbacks: a three-second spawner, a per-frame collision check, a one-second clock and a
 * per-frame level check. Sprites are told apart by integer tags, and a shared move-finished
 * callback uses those tags to recycle or remove each sprite when its move action ends. A crash
 * ends the game through a delayed highscore screen, reaching the level's last second swaps in the
 * next-level or win scene, and a shake toggles pause.
 */
package com.evsavel;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleFire;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * Tags used on children: 1 shuttle, 2 falling object, 3 timer label, 4 first bonus, 5 and 6 pause
 * overlay, 7 bomb launcher, 8 bomb, 9 launcher bonus, 10 and 11 the two background copies.
 * getChild and spriteMoveFinished rely on these values.
 */
public class GameLayer extends CCColorLayer implements Shaker.Callback{
	protected CCSprite _player;
	/**
	 * Static so that the scene factory can set it before the constructor runs; the level, mode,
	 * bomb count and start position all follow this pattern and are read during construction.
	 */
	protected static int _level;
	protected static int _bombs_number;
	/**
	 * Mode 1 steers by touch; any other value steers by accelerometer.
	 */
	protected static int _mode;
	protected ArrayList<CCSprite> _objects;
	protected ArrayList<CCSprite> _bombs;
	protected ArrayList<CCSprite> _bomb_launchers;
	/**
	 * Clock value shown on screen; it carries on across levels, each level covering 80 of its
	 * values.
	 */
	protected int _seconds;
	protected int _seconds_for_update;
	protected int _number_of_objects;
	/**
	 * Set by the clock every 20 seconds and consumed by the next spawn tick, which then adds one
	 * object to each wave.
	 */
	protected boolean _more_objects;
	protected static CGPoint _player_position;
	protected Shaker _shaker;
	protected static Context _context;
	protected static String[] _levels;

	Utilities utilities;
	protected boolean _bonus1_fired;
	protected boolean _bonus2_fired;
	protected boolean _game_paused;
	protected CGSize _win_size;
	protected boolean _player_crushed;
	protected String _resources_path;
	protected int _font_size;
	
	/**
	 * The layer must be created through this method, since the constructor reads the static fields
	 * assigned here first.
	 */
	public static CCScene scene(Integer level, Integer mode, Integer bombs_number, CGPoint player_position) {
	    _level = level;
	    _mode = mode;
	    _bombs_number = bombs_number;
	    _player_position = player_position;
	    CCScene scene = CCScene.node();
	    CCLayer layer = new GameLayer(ccColor4B.ccc4(255, 255, 255, 255));
	    scene.addChild(layer);
	    return scene;
	}
	
	 protected GameLayer(ccColor4B color) {
		super(color);
		utilities = new Utilities();
		_bonus1_fired = false;
		_bonus2_fired = false;
		// Touch stays on in both modes because touches also launch bombs; only mode 1 moves the
		// shuttle by touch.
		if(_mode == 1){
			this.setIsTouchEnabled(true);
			this.setIsAccelerometerEnabled(false);
		} else {
			this.setIsTouchEnabled(true);
			this.setIsAccelerometerEnabled(true);
		}
		_levels = utilities.levels();
		_objects = new ArrayList<CCSprite>();
		_bombs = new ArrayList<CCSprite>();
		_bomb_launchers = new ArrayList<CCSprite>();
		// The clock continues from the previous levels: on level 2 it starts at 81 and the first
		// wave increase comes at 100; on level 1 it starts at 1 with the first increase at 20.
		_seconds = ((_level - 1) * 80) + 1;
		_seconds_for_update = (((_level - 1) * 80) + 20);
		_number_of_objects = 1;
		_context = CCDirector.sharedDirector().getActivity();
		_more_objects = false;
		_shaker = new Shaker(_context, 2, 200, this);
		_game_paused = false;
		_win_size = CCDirector.sharedDirector().displaySize();
		_player_crushed = false;
		// Screens taller than 320 units load sprites from the highres folder and use the larger
		// label font.
		if(_win_size.height > 320){
			_resources_path = "highres";
			_font_size = 50;
		} else {
			_resources_path = "lowres";
			_font_size = 25;
		}
		preloadEffects();
		addBackground();
		addTimer();
		// One launcher per remaining bomb, so the launcher list length and the bomb count stay
		// paired.
		for (int i = 0; i < _bombs_number; i++) {
			addBombLauncher();
		}
		addPlayer();
		// Spawning runs every 3 seconds, collision and level checks every frame, and the clock
		// every second.
		schedule("gameLogic", 3.0f);
		schedule("collisionDetection");
		schedule("increseTimer", 1.0f);
		schedule("gameLevels");
   }
	 
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(_mode == 1){
			moveShuttle(event);
		}
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(_mode == 1){
			moveShuttle(event);
		}
		bombClicked(event);
		return true;
	}

	@Override
	public void ccAccelerometerChanged(float accelX, float accelY,float accelZ) {
		moveShuttleByAccelerometer(accelX, accelY, accelZ);		
	}
	
	/**
	 * Two copies of the level background, each scaled to fill the screen, scroll down together:
	 * one from the centre to a screen height below, the other from a screen height above to the
	 * centre, so the second fills the gap the first leaves. spriteMoveFinished restarts each from
	 * its start point after every 4-second move, giving an endless scroll.
	 */
	public void addBackground() {
		// Moving background
		CCSprite bg = CCSprite.sprite("background_" + _level + ".png");
		bg.setScaleX(_win_size.width / bg.getTexture().getWidth());
		bg.setScaleY(_win_size.height / bg.getTexture().getHeight());
		bg.setTag(10);
		CCSprite bg2 = CCSprite.sprite("background_" + _level + ".png");
		bg2.setScaleX(_win_size.width / bg2.getTexture().getWidth());
		bg2.setScaleY(_win_size.height / bg2.getTexture().getHeight());
		bg2.setTag(11);
		moveBackground(bg, CGPoint.ccp(_win_size.width / 2, _win_size.height / 2), CGPoint.ccp(_win_size.width / 2, -(_win_size.height / 2)));
		moveBackground(bg2, CGPoint.ccp(_win_size.width / 2, _win_size.height * 1.5f), CGPoint.ccp(_win_size.width / 2, _win_size.height / 2));
		addChild(bg);
		addChild(bg2);
	}
	
	public void addPlayer() {
		_player = CCSprite.sprite(_resources_path + "/shuttle.png");
		// A (0,0) position means none was carried over from the previous level, so the shuttle
		// starts centred on the bottom edge.
		if(_player_position.x == 0 && _player_position.y == 0){
			_player_position = CGPoint.ccp(_win_size.width / 2,
											_player.getContentSize().height / 2);
		}
		_player.setPosition(_player_position);
		_player.setTag(1);
		addChild(_player);
	}
	
	public void addTimer() {
		CCLabel seconds = CCLabel.makeLabel("" + _seconds, "Arial", _font_size);
		// Places the label near the lower left corner, offset in proportion to the font size.
		seconds.setPosition(_font_size * 1.5f, _font_size);
		seconds.setTag(3);
		addChild(seconds);
	}
	
	public void addBombLauncher() {
		CCSprite bombLauncher  = CCSprite.sprite(_resources_path + "/bomb_launcher.png");
		// The first launcher sits 1.5 widths in from the right edge; each later one goes two
		// widths left of the last one added, so with a 32-wide sprite the centres are at the
		// screen width minus 48, then minus 112.
		if(_bomb_launchers.size() == 0){
			bombLauncher.setPosition(_win_size.width - bombLauncher.getContentSize().width * 1.5f,
							bombLauncher.getContentSize().height / 1.2f);
		} else {
			CCSprite bombLauncher_last = _bomb_launchers.get(_bomb_launchers.size() - 1);
			bombLauncher.setPosition(bombLauncher_last.getPosition().x - bombLauncher.getContentSize().width * 2,
					bombLauncher.getContentSize().height / 1.2f);
		}
		_bomb_launchers.add(bombLauncher);
		bombLauncher.setTag(7);
		addChild(bombLauncher);
	}
	
	/**
	 * Spawns one wave of randomly chosen falling objects, each starting just above the top edge
	 * and falling straight down to just below the bottom edge, where spriteMoveFinished removes
	 * it.
	 */
	public void addObject(int number_of_objects) {
		CCSequence actions_bonus = null;
		int actualX_bonus = 0;
		float object_height = 0;
		boolean bonus1_initialized = false;
		boolean bonus2_initialized = false;
		
		// With base (level - 1) * 80, the first bonus window is base + 41 to base + 49 and the
		// second base + 61 to base + 69; since spawning runs every 3 seconds, each window gets
		// about three spawn ticks.
		if((_seconds > ((_level - 1) * 80) + 40 && _seconds < ((_level - 1) * 80) + 50)){
			bonus1_initialized = true;
		}
		
		if((_seconds > ((_level - 1) * 80) + 60 && _seconds < ((_level - 1) * 80) + 70)){
			bonus2_initialized = true;
		}
		
		for (int i = 0; i < number_of_objects; i++) {
			
			// Define object
			List<String> space_objects = new LinkedList<String>();
			space_objects.add(_resources_path + "/object_tiny_" + _level + ".png");
			space_objects.add(_resources_path + "/object_small_" + _level + ".png");
			space_objects.add(_resources_path + "/object_medium_" + _level + ".png");
			space_objects.add(_resources_path + "/object_large_" + _level + ".png");
		
			Random random_object= new Random();
			int choice_object = random_object.nextInt(space_objects.size()); 
			CCSprite object  = CCSprite.sprite(space_objects.get(choice_object));
		    
		    // Determine where to spawn the target along the X axis
		    Random rand = new Random();
		    int minX = (int) (object.getContentSize().width / 2.0f);
		    int maxX = (int) (_win_size.width - object.getContentSize().width / 2.0f);
		    int rangeX = maxX - minX;
		    // nextInt needs rangeX greater than zero, so an object sprite must be narrower than
		    // the screen.
		    int actualX = rand.nextInt(rangeX) + minX;
		    // The first object of each wave always drops on the shuttle's current column.
		    if(i == 0){
		    	actualX = (int) _player.getPosition().x;
		    }
		    
		    // Position the object slightly off-screen along the top edge, at the X position calculated above
		    object.setPosition(actualX, _win_size.height + (object.getContentSize().height / 2) );
		    addChild(object);
		    object.setTag(2);
		    _objects.add(object);
		    // Determine speed of the target
		    int minDuration = 2; 
		    int maxDuration = 4; 
		    int rangeDuration = maxDuration - minDuration; 
		    // nextInt(2) yields 0 or 1, so each object falls in 2 or 3 seconds.
		    int actualDuration = (rand.nextInt(rangeDuration) + minDuration);
		    
		    // Create the actions
		    CCMoveTo actionMove = CCMoveTo.action(actualDuration, CGPoint.ccp(actualX, -(object.getContentSize().height / 2)));
		    CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "spriteMoveFinished");
		    CCSequence actions = CCSequence.actions(actionMove, actionMoveDone); 
		    // In a bonus window the first object's column and height are kept and a slower
		    // 5-second fall is built for the bonus, so the bonus trails that object down the same
		    // column.
		    if(i == 0 && 
		    	((_seconds > ((_level - 1) * 80) + 40 && _seconds < ((_level - 1) * 80) + 50) || 
		 	    (_seconds > ((_level - 1) * 80) + 60 && _seconds < ((_level - 1) * 80) + 70))){
		    	CCMoveTo actionMove_bonus = CCMoveTo.action(5, CGPoint.ccp(actualX, -(object.getContentSize().height / 2)));
			    CCCallFuncN actionMoveDone_bonus = CCCallFuncN.action(this, "spriteMoveFinished");
			    actions_bonus = CCSequence.actions(actionMove_bonus, actionMoveDone_bonus);
			    actualX_bonus = actualX;
			    object_height = object.getContentSize().height;
		    }
		    object.runAction(actions);
		}
		// Each bonus is released at most once per layer, because its fired flag stays set until a
		// new layer is built.
		if(bonus1_initialized && !_bonus1_fired){
			addBonus(actualX_bonus, object_height, actions_bonus, 1);
		}
		if(bonus2_initialized && !_bonus2_fired){
			addBonus(actualX_bonus, object_height, actions_bonus, 2);
		}
	}
	
	/**
	 * Only types 1 and 2 produce a sprite; the type picks the image, the tag that
	 * collisionDetection looks up, and the flag marking the bonus released.
	 */
	public void addBonus(int x, float object_height, CCSequence action, int bonus_type) {
		CCSprite bonus = null;
		if(bonus_type == 1){
			 bonus  = CCSprite.sprite(_resources_path + "/bonus1.png");
		}
		if(bonus_type == 2){
			 bonus  = CCSprite.sprite(_resources_path + "/bomb_launcher.png");
		}
	    bonus.setPosition(x, _win_size.height + (object_height / 2) );
	    addChild(bonus);
	    if(bonus_type == 1){
	    	bonus.setTag(4);
	    }
	    if(bonus_type == 2){
	    	bonus.setTag(9);
	    }
	    bonus.runAction(action);
	    if(bonus_type == 1){
	    	_bonus1_fired = true;
	    }
	    if(bonus_type == 2){
	    	_bonus2_fired = true;
	    }
	}
	
	/**
	 * The bomb starts at the shuttle and rises to just above the top edge in 0.7 seconds, after
	 * which spriteMoveFinished removes it.
	 */
	public void addBomb() {
		CCSprite bomb  = CCSprite.sprite(_resources_path + "/bomb.png");
		int actualX = (int) _player.getPosition().x;
		int actualY = (int) _player.getPosition().y;
	    bomb.setPosition(actualX, actualY);
	    addChild(bomb);
	    bomb.setTag(8);
	    _bombs.add(bomb);
	    CCMoveTo actionMove = CCMoveTo.action(0.7f, CGPoint.ccp(actualX, _win_size.height + (bomb.getContentSize().height /2)));
	    CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "spriteMoveFinished");
	    CCSequence actions = CCSequence.actions(actionMove, actionMoveDone);
	    bomb.runAction(actions);
	}
	
	public void addExplosion(float x, float y) {
		CCParticleFire explosion = CCParticleFire.node();
		// The effect is shifted three shuttle heights right and down from the given point, and its
		// size is based on the shuttle, not on the object hit.
		explosion.setPosition(CGPoint.ccp( x + _player.getContentSize().height * 3, y - _player.getContentSize().height * 3));
		explosion.setStartSize(_player.getContentSize().height * 4);
		explosion.setEndSize(-_player.getContentSize().height * 4);
		explosion.setScale(2);
		addChild(explosion);
		if(utilities.isSoundOn(_context)){
			SoundEngine.sharedEngine().playEffect(_context, R.raw.explosion);
		}
		// After 0.4 seconds the particle system stops emitting.
		explosion.setDuration(0.4f);
	}
	
	public void addPauseBackground() {
		CCSprite background = CCSprite.sprite("pause_bg.png");
		background.setScaleX(_win_size.width  / background.getTexture().getWidth());
		background.setScaleY(_win_size.height  / background.getTexture().getHeight());
		background.setPosition(CGPoint.ccp(_win_size.width / 2, _win_size.height / 2));
		background.setTag(5);
		addChild(background);
		CCLabel label = CCLabel.makeLabel(_context.getString(R.string.gamePaused), "Arial", _font_size);
		label.setPosition(_win_size.width / 2, _win_size.height / 2);
		label.setTag(6);
		addChild(label);
	}
	
	/**
	 * Expects the overlay added by addPauseBackground; shakingStarted alternates the two calls
	 * using the pause flag.
	 */
	public void removePauseBackground() {
		CCSprite background = (CCSprite) getChild(5);
		removeChild(background, false);
		CCLabel label = (CCLabel) getChild(6);
		removeChild(label, false);
	}
	
	public void moveBackground(CCSprite background, CGPoint moveFrom, CGPoint moveTo) {
		background.setPosition(moveFrom);
		
	    // Create the actions
	    CCMoveTo actionMove = CCMoveTo.action(4, moveTo);
	    CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "spriteMoveFinished");
	    CCSequence actions = CCSequence.actions(actionMove, actionMoveDone); 
	    
	    // Run the actions
		background.runAction(actions);
	}

	/**
	 * Moves the shuttle toward the touch point over 0.7 seconds. The point is converted to OpenGL
	 * space, and a coordinate at or beyond an edge is replaced by one that keeps the sprite
	 * inside; on a 480-wide screen with a 40-wide shuttle, x 500 becomes 460.
	 */
	public void moveShuttle(MotionEvent event){
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		int curr_x = (int) location.x;
		int curr_y = (int) location.y;
		
		if(curr_x >= _win_size.width){
			curr_x = (int) ((int) _win_size.width - _player.getContentSize().width / 2);
		} 
		
		if(curr_x <= 0){
			curr_x = (int) _player.getContentSize().width / 2;
		} 
		
		if(curr_y >= _win_size.height){
			curr_y = (int) ((int) _win_size.height - _player.getContentSize().height / 2);
		} 
		
		if(curr_y <= 0){
			curr_y = (int) _player.getContentSize().height / 2;
		} 
		
		CGPoint destination = CGPoint.ccp(curr_x, curr_y);

		// The move ends in spriteMoveFinished, which has no branch for the shuttle's tag 1.
		_player.runAction(CCSequence.actions(
				CCMoveTo.action(0.7f, destination), 
				CCCallFuncN.action(this, "spriteMoveFinished")));
	}
	
	/**
	 * Builds a pseudo touch point from tilt, with accelY times 100 plus the screen height as the
	 * first coordinate and accelX times 100 plus half the width as the second, then converts and
	 * clamps it the same way as a touch.
	 */
	public void moveShuttleByAccelerometer(float accelX, float accelY, float accelZ){
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(accelY * 100 + _win_size.height, accelX * 100 + _win_size.width / 2));
		
		int curr_x = (int) location.x;
		int curr_y = (int) location.y;
		
		if(curr_x >= _win_size.width){
			curr_x = (int) ((int) _win_size.width - _player.getContentSize().width / 2);
		} 
		
		if(curr_x <= 0){
			curr_x = (int) _player.getContentSize().width / 2;
		} 
		
		if(curr_y >= _win_size.height){
			curr_y = (int) ((int) _win_size.height - _player.getContentSize().height / 2);
		} 
		
		if(curr_y <= 0){
			curr_y = (int) _player.getContentSize().height / 2;
		} 
		
		CGPoint destination = CGPoint.ccp(curr_x, curr_y);

		_player.runAction(CCSequence.actions(
				CCMoveTo.action(0.7f, destination), 
				CCCallFuncN.action(this, "spriteMoveFinished")));
	}
	
	public void bombClicked(MotionEvent event){
		for (CCSprite bomb_launcher : _bomb_launchers) {
				// The hit area starts at the launcher's left edge and is 40 units wider than the
				// sprite, extending to the right.
				CGRect bombLauncherRect = CGRect.make(bomb_launcher.getPosition().x - (bomb_launcher.getContentSize().width/2), 
										 bomb_launcher.getPosition().y - (bomb_launcher.getContentSize().height/2), 
										 bomb_launcher.getContentSize().width + 40, 
										 bomb_launcher.getContentSize().height);
				
			// Get the position of the current touch and convert it to the OpenGL ES coordinate system
			CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	
			// Check for a hit on the current launcher
			if (bombLauncherRect.contains(location.x, location.y)) {
				// In touch mode the tap that launches a bomb also started a move toward the
				// launcher; stopping actions keeps the shuttle where it was.
				if(_mode == 1){
					_player.stopAllActions();
				}
				addBomb();
				// The launcher removed is always the last one in the list, the leftmost, whichever
				// launcher was touched.
				removeChild(_bomb_launchers.get(_bomb_launchers.size()-1), true);
				_bomb_launchers.remove(_bomb_launchers.get(_bomb_launchers.size()-1));
				_bombs_number--;
				break;
			}
		}
	}

	/**
	 * Applies a pending wave increase, then spawns; a wave grows by one object per 20 seconds and
	 * shrinks by one for each first bonus caught.
	 */
	public void gameLogic(float dt) {
		if(_more_objects){
			_number_of_objects++;
			_more_objects = false;
		}
		addObject(_number_of_objects);
	}
	
	public void collisionDetection(float dt) {
		if(!_player_crushed){
			CGRect playerRect = CGRect.make(_player.getPosition().x - _player.getContentSize().width / 2,
					 						_player.getPosition().y - _player.getContentSize().height / 2,
					 						_player.getContentSize().width ,
					 						_player.getContentSize().height);
	
			// Iterate over copies, since hits remove sprites from the lists
			for (CCSprite object : new ArrayList<CCSprite>(_objects)) {
			     CGRect objectRect = CGRect.make(object.getPosition().x - object.getContentSize().width / 2,
							 						object.getPosition().y - object.getContentSize().height / 2,
							 						object.getContentSize().width ,
							 						object.getContentSize().height);
			 	// On a crash the object and the shuttle are removed, tilt input is turned off and
			 	// endGame schedules the highscore screen; the crushed flag then skips every later
			 	// check.
			 	if (CGRect.intersects(playerRect, objectRect)) {
			 		_player_crushed = true;
				    if(utilities.isSoundOn(_context)){
				    	SoundEngine.sharedEngine().pauseSound();
					}
				    addExplosion(_player.getPosition().x, _player.getPosition().y);
				    object.stopAllActions();
				    _objects.remove(object);
			        removeChild(object, true);
			        setIsAccelerometerEnabled(false);
					_player.stopAllActions();
					removeChild(_player, true);
					endGame();
					// One crash ends the game: the other objects of this frame are not checked.
					break;
			  	}
			 	// The inner loop goes on after a hit, so every bomb overlapping this object is
			 	// removed along with it.
			 	for (CCSprite bomb : new ArrayList<CCSprite>(_bombs)) {
				     CGRect bombRect = CGRect.make(bomb.getPosition().x - bomb.getContentSize().width / 2,
								 						bomb.getPosition().y - bomb.getContentSize().height / 2,
								 						bomb.getContentSize().width ,
								 						bomb.getContentSize().height);
				 	if (CGRect.intersects(objectRect, bombRect)) {
				 		addExplosion(object.getPosition().x, object.getPosition().y);
			    		object.stopAllActions();
			    		_objects.remove(object);
				        removeChild(object, true);
				    	bomb.stopAllActions();
				    	_bombs.remove(bomb);
				        removeChild(bomb, true);
				  	}
			 	}
			}
			// Bonuses are found by tag rather than kept in a list; getChild returns null when none
			// is on screen.
			CCSprite bonus1 = (CCSprite) getChild(4);
			if(bonus1 != null){
				CGRect bonus1Rect = CGRect.make(bonus1.getPosition().x - bonus1.getContentSize().width / 2,
						 						bonus1.getPosition().y - bonus1.getContentSize().height / 2,
						 						bonus1.getContentSize().width ,
						 						bonus1.getContentSize().height);
				
				if(CGRect.intersects(playerRect, bonus1Rect)){
					if(utilities.isSoundOn(_context)){
						SoundEngine.sharedEngine().playEffect(_context, R.raw.bonus);		
					}
					// Catching the first bonus makes each later wave one object smaller.
					_number_of_objects--;
					removeChild(4, true);
				}
			}
			CCSprite bonus2 = (CCSprite) getChild(9);
			if(bonus2 != null){
				CGRect bonus2Rect = CGRect.make(bonus2.getPosition().x - bonus2.getContentSize().width / 2,
						 						bonus2.getPosition().y - bonus2.getContentSize().height / 2,
						 						bonus2.getContentSize().width ,
						 						bonus2.getContentSize().height);
				
				if(CGRect.intersects(playerRect, bonus2Rect)){
					if(utilities.isSoundOn(_context)){
						SoundEngine.sharedEngine().playEffect(_context, R.raw.bonus);		
					}
					removeChild(9, true);
					// Catching the launcher bonus adds both a launcher and a bomb, keeping the
					// list and the count paired.
					addBombLauncher();
					_bombs_number++;
				}
			}
		}
	}
	
	public void gameLevels(float dt) {
		// Checked every frame; once the clock reaches level * 80, for example 160 on level 2, the
		// level number is raised, so the check cannot match again on this layer.
		if(_seconds == (_level * 80)){
			_level++;
			// Whether a next level exists is decided by trying to open its background asset; a
			// failed open leaves ims_check null.
			InputStream ims_check = null;
			try {
			    ims_check = _context.getAssets().open("background_" + _level + ".png");
			    ims_check.close();
			}
			catch(Exception e) {}
			_shaker.close();
			removeAllChildren(true);
			if(ims_check != null){
				// The new level scene receives the level names array's entry for the new level, so
				// that array needs an element at that index.
				CCDirector.sharedDirector().replaceScene(GameNewLevelLayer.scene(_level, _levels[_level], _mode, _bombs_number, _player.getPosition()));
			} else {
				// With no next background the game is won, reported with the last level played.
				CCDirector.sharedDirector().replaceScene(GameDoneLayer.scene(_level - 1, _context.getString(R.string.congratzYouWin), _seconds, _bombs_number, _player.getPosition()));
			}
		}
	}
	
	/**
	 * Called every second: advances the clock, refreshes the tag 3 label, and every 20 seconds
	 * from base + 20 flags a wave increase.
	 */
	public void increseTimer(float dt) {
		_seconds++;
		CCLabel curr_seconds = (CCLabel) getChild(3);
		curr_seconds.setString("" + _seconds);
		if(_seconds == _seconds_for_update){
			_seconds_for_update = _seconds_for_update + 20;
			_more_objects = true;
		}
	}
	
	/**
	 * Dispatches on the tag of the sprite whose move ended: objects and bombs leave their lists
	 * and the scene, bonuses leave the scene, and the two background copies restart their scroll.
	 */
	public void spriteMoveFinished(Object sender) {
		CCSprite sprite = (CCSprite)sender;
		// Remove object from the list and the scene
		if (sprite.getTag() == 2) { // object
			_objects.remove(sprite);
			removeChild(sprite, true);
		}
		// Remove bonus from the scene
		if (sprite.getTag() == 4) { // bonus
			removeChild(4, true);
		}
		// Remove bomb from the list and the scene
		if (sprite.getTag() == 8) { // bomb
			_bombs.remove(sprite);
			removeChild(sprite, true);
		}
		if (sprite.getTag() == 9) { // bomb launcher bonus
			removeChild(9, true);
		}
		
		if (sprite.getTag() == 10) { // first background
			moveBackground(sprite, 
						CGPoint.ccp(_win_size.width / 2, _win_size.height / 2), 
						CGPoint.ccp(_win_size.width / 2, -(_win_size.height / 2)));
		}
		if (sprite.getTag() == 11) { // second background
			moveBackground(sprite, 
						CGPoint.ccp(_win_size.width / 2, _win_size.height * 1.5f), 
						CGPoint.ccp(_win_size.width / 2, _win_size.height / 2));
		}
	}
	
	public void preloadEffects(){
		SoundEngine.sharedEngine().preloadEffect(_context, R.raw.explosion);
		SoundEngine.sharedEngine().preloadEffect(_context, R.raw.bonus);
	}
	
	public void endGame(){
		// Turns off touch so no bombs or moves follow the crash.
		this.setIsTouchEnabled(false);
		Timer autoUpdate = new Timer();  
		// The task first runs after 3 seconds, giving the explosion time to show. It cancels
		// the timer on that first run, which ends the timer's thread, so the period never repeats
		// it. It runs on the Timer thread, not on the game loop.
		autoUpdate.schedule(new TimerTask() {   
			@Override   
			public void run() {   
			    autoUpdate.cancel();
			    _shaker.close();
			    // Passes the final clock value, remaining bombs and mode to the highscore screen,
			    // then finishes the game activity and starts the menu music when sound is on.
			    Intent intent = new Intent();
		        intent.setClass(_context, HighscoreActivity.class);
		        intent.putExtra("seconds", _seconds);
		        intent.putExtra("bombs", _bombs_number);
		        intent.putExtra("mode", _mode);
		    	_context.startActivity(intent);
		    	CCDirector.sharedDirector().getActivity().finish();
		    	if(utilities.isSoundOn(_context)){
		    		SoundEngine.sharedEngine().playSound(_context, R.raw.menu, true);
		    	}
		    	
		    }   
		}, 3000, 3000);
	}
	
	/**
	 * Each shake toggles pause: one adds the overlay and pauses the director and sound, the next
	 * removes the overlay and resumes both.
	 */
	@Override
	public void shakingStarted() {
		if(!_game_paused){
			addPauseBackground();
			CCDirector.sharedDirector().pause();
			if(utilities.isSoundOn(_context)){
				SoundEngine.sharedEngine().pauseSound();
			}
			_game_paused = true;
		} else {
			removePauseBackground();
			CCDirector.sharedDirector().resume();
			if(utilities.isSoundOn(_context)){
				SoundEngine.sharedEngine().resumeSound();
			}
			_game_paused = false;
		}
	}

	/**
	 * Shake end needs no handling; pausing and resuming happen on shake start.
	 */
	@Override
	public void shakingStopped() {
	}

}
