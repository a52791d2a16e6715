/*
 * Drives the game the way a player reaches it. start() taps a menu mode button, builds
 * GameActivity from the intent the menu started, and returns the running GameLayer. The tests
 * advance the main looper by simulated time, feed touches through the GL surface view and send
 * accelerometer readings through the shadow sensor manager. They then assert on GameLayer's fields
 * and its children, which they fetch by tag. The director and GameLayer's _level and _bombs_number
 * are static, and the tests set some of them directly.
 */
package com.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleFire;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The game as the menu starts it, on a 480x320 screen; waves fall at the shuttle's x. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp")
public class GameTest {
	private GameActivity activity;
	private SensorManager sensors;
	private Sensor accelerometer;

	/**
	 * The accelerometer is added before any activity is built, because Shaker asks for the default
	 * sensor only in its constructor. Mode 1 taps the first start button; any other value taps the
	 * second.
	 */
	private GameLayer start(int mode) {
		Context app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		StartActivity menu = Robolectric.buildActivity(StartActivity.class).setup().get();
		menu.findViewById(mode == 1 ? R.id.btnStartGameMode1 : R.id.btnStartGameMode2).performClick();
		activity = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		return (GameLayer) running();
	}

	/**
	 * The tests take the running scene's first child to be the game layer or, between levels, the
	 * level screen.
	 */
	private static CCNode running() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/**
	 * Moves Robolectric's clock forward and runs each task that falls due. For example, 3.05 s
	 * becomes 3050 ms; the cast truncates any fraction of a millisecond.
	 */
	private static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/**
	 * Coordinates are view pixels measured from the top left.
	 */
	private void touch(int action, float x, float y) {
		activity._glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * cocos2d measures y from the bottom of the 320-pixel-high screen, so a sprite at y 15 is
	 * tapped at y 305.
	 */
	private void tap(CCSprite sprite) {
		touch(MotionEvent.ACTION_UP, sprite.getPosition().x, 320 - sprite.getPosition().y);
	}

	/**
	 * Values are in m/s²; (0, 0, GRAVITY_EARTH) is a device lying still.
	 */
	private void accelerate(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
	}

	private static void assertAt(float x, float y, CCNode node) {
		assertEquals(x, node.getPosition().x, 0.5);
		assertEquals(y, node.getPosition().y, 0.5);
	}

	/**
	 * The tests read the label with tag 3 as the seconds counter.
	 */
	private static String timer(GameLayer layer) {
		return ((CCLabel) layer.getChild(3)).getString();
	}

	/**
	 * Each CCParticleFire child counts as one explosion.
	 */
	private static int explosions(GameLayer layer) {
		int explosions = 0;
		for (CCNode child : layer.getChildren()) {
			if (child instanceof CCParticleFire) {
				explosions++;
			}
		}
		return explosions;
	}

	@Test
	public void touchModeSpawnsWavesAtTheShuttleCountsSecondsAndMovesTheShuttle() {
		GameLayer layer = start(1);
		// x 240 is the middle of the 480-wide screen.
		assertAt(240, 15, layer._player);
		idle(3.05);
		assertEquals(1, layer._objects.size());
		assertEquals(240, layer._objects.get(0).getPosition().x, 0.5);
		assertEquals("4", timer(layer));
		// Touch y 200 becomes cocos2d y 320 - 200 = 120, so the shuttle is expected at (100, 120)
		// within 0.8 s.
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		idle(0.8);
		assertAt(100, 120, layer._player);
		// Touch y 400 becomes cocos2d y -80. The shuttle is expected to stop at (465, 15), inside
		// the screen edges.
		touch(MotionEvent.ACTION_MOVE, 600, 400);
		idle(0.8);
		assertAt(465, 15, layer._player);
	}

	@Test
	public void tiltModeFollowsTheAccelerometer() {
		GameLayer layer = start(2);
		accelerate(0, 0, SensorManager.GRAVITY_EARTH);
		idle(0.8);
		assertAt(320, 80, layer._player);
		// This reading scales to about 0.02 g net, far below a shake, so only the tilt changes.
		accelerate(2, 0, SensorManager.GRAVITY_EARTH);
		idle(0.8);
		assertAt(320, 15, layer._player);
	}

	@Test
	public void bombsDestroyObjectsAndBonusTwoGivesOneBack() {
		GameLayer layer = start(1);
		// Setting the counter to 61 puts the game in the stretch where a used bomb comes back; the
		// test expects the launcher count and _bombs_number back at 3 after 3.4 s.
		layer._seconds = 61;
		idle(3.05);
		// Tapping launcher 0 is expected to remove the launcher at index 2, so that one is kept
		// for the check.
		CCSprite leftmost = layer._bomb_launchers.get(2);
		tap(layer._bomb_launchers.get(0));
		assertEquals(2, layer._bomb_launchers.size());
		assertFalse(layer._bomb_launchers.contains(leftmost));
		assertEquals(2, GameLayer._bombs_number);
		assertAt(240, 15, layer._bombs.get(0));
		idle(1);
		assertTrue(layer._objects.isEmpty());
		assertTrue(layer._bombs.isEmpty());
		assertEquals(1, explosions(layer));
		assertTrue(SoundEngine.sharedEngine().getEffects().contains(R.raw.explosion));
		idle(3.4);
		assertNull(layer.getChild(9));
		assertEquals(3, layer._bomb_launchers.size());
		assertEquals(3, GameLayer._bombs_number);
	}

	@Test
	public void bonusOneMakesLaterWavesSmaller() {
		GameLayer layer = start(1);
		// Setting the counter to 41 puts the game in the stretch the test expects to make later
		// waves empty. Child 4 is present before the two bombs and gone after them.
		layer._seconds = 41;
		idle(3.05);
		assertNotNull(layer.getChild(4));
		tap(layer._bomb_launchers.get(0));
		idle(3);
		tap(layer._bomb_launchers.get(0));
		idle(1.5);
		assertNull(layer.getChild(4));
		assertEquals(0, layer._number_of_objects);
		idle(1.5);
		assertTrue(layer._objects.isEmpty());
		assertFalse(layer._player_crushed);
	}

	@Test
	public void aShakePausesAndTheNextResumes() {
		GameLayer layer = start(1);
		// This reading scales to about 3.08 g net, a shake, which pauses the game and the sound.
		accelerate(0, 0, 40);
		assertEquals(activity.getString(R.string.gamePaused), ((CCLabel) layer.getChild(6)).getString());
		assertNotNull(layer.getChild(5));
		assertTrue(SoundEngine.sharedEngine().isPaused());
		idle(2);
		// The counter stays at 1 through 2 s of paused time.
		assertEquals("1", timer(layer));
		// The reading at rest ends the first shake, since the test relies on 2 s being longer than
		// the game's shake gap. The next strong reading then counts as a new shake, which resumes
		// the game.
		accelerate(0, 0, SensorManager.GRAVITY_EARTH);
		accelerate(0, 0, 40);
		assertNull(layer.getChild(5));
		assertFalse(SoundEngine.sharedEngine().isPaused());
		idle(1.05);
		assertEquals("2", timer(layer));
	}

	@Test
	public void aLevelEndsAt80SecondsAndTheNextCarriesBombsAndShuttle() {
		GameLayer layer = start(1);
		// One bomb is used before the level ends, so the next level should start with 2 launchers.
		tap(layer._bomb_launchers.get(0));
		CGPoint shuttle = layer._player.getPosition();
		// The counter is set to 79, so one more second reaches 80 and ends level 1; the next
		// level's counter then reads 81.
		layer._seconds = 79;
		idle(1.05);
		assertEquals("Level 2", ((GameNewLevelLayer) running()).getLabel().getString());
		idle(4.05);
		GameLayer next = (GameLayer) running();
		assertEquals(2, GameLayer._level);
		assertEquals("81", timer(next));
		assertEquals(2, next._bomb_launchers.size());
		assertAt(shuttle.x, shuttle.y, next._player);
	}

	@Test
	public void theLastLevelsEndShowsTheWinThenTheHighscoreScreen() {
		GameLayer layer = start(2);
		GameLayer._level = 3;
		// At 239 s on level 3, one more second reaches 240 and the win screen; 17 s later the
		// highscore screen gets seconds 240, all 3 bombs and mode 2.
		layer._seconds = 239;
		idle(1.05);
		assertEquals(activity.getString(R.string.congratzYouWin), ((GameDoneLayer) running()).getLabel().getString());
		idle(17);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HighscoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(240, next.getIntExtra("seconds", 0));
		assertEquals(3, next.getIntExtra("bombs", 0));
		assertEquals(2, next.getIntExtra("mode", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCrashExplodesOnceAndOpensTheHighscoreScreenOnce() throws InterruptedException {
		GameLayer layer = start(1);
		// Two objects over the shuttle hit it in the same frame.
		for (int i = 0; i < 2; i++) {
			CCSprite object = CCSprite.sprite("lowres/object_tiny_1.png");
			object.setPosition(layer._player.getPosition());
			layer.addChild(object);
			layer._objects.add(object);
		}
		idle(0.1);
		assertTrue(layer._player_crushed);
		assertNull(layer.getChild(1));
		assertEquals(1, explosions(layer));
		// endGame's timer runs on its own thread, 3 s of real time later.
		Intent next = null;
		// The timer thread does not follow Robolectric's clock, so this polls in real time: up to
		// 100 × 100 ms, or 10 s.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(HighscoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(layer._seconds, next.getIntExtra("seconds", 0));
		assertEquals(3, next.getIntExtra("bombs", 0));
		assertEquals(1, next.getIntExtra("mode", 0));
		assertTrue(activity.isFinishing());
		// A further half second with no new start shows the crash opened the highscore screen only
		// once.
		Thread.sleep(500);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
