/*
 * Builds StartActivity through Robolectric and checks each menu button by what follows a click.
 * Depending on the button, that is the intent it starts, the dialog it shows, or the stored
 * "sound" preference together with the shared SoundEngine's state. click() returns the most
 * recently started intent, so it gives null when the click started nothing. goOffline() clears the
 * active network in the ConnectivityManager shadow, which makes Utilities.isOnline read false.
 */
package com.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume, so music and animations have
	 * already begun.
	 */
	private static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static Intent click(StartActivity menu, int button) {
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	private void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The default here is null, so an unset preference reads as null rather than the "on" that
	 * isSoundOn assumes.
	 */
	private String storedSound() {
		return app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("sound", null);
	}

	@Test
	public void theMenuOpensWithItsButtonsAnimationsBannerAndMusic() {
		StartActivity menu = start();
		for (int id : new int[] {R.id.btnStartGameMode1, R.id.btnStartGameMode2, R.id.btnHighscores, R.id.btnBuyBeer,
				R.id.btnAbout, R.id.btnSoundToggle, R.id.btnRate, R.id.btnExit}) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
		assertNotNull(menu._imgSpace1.getAnimation());
		assertNotNull(menu._imgSpace2.getAnimation());
		assertNotNull(menu._btnRate.getAnimation());
		// Online, the first child of the ads layout is a banner.
		assertTrue(menu._layAds.getChildAt(0) instanceof AdView);
		assertEquals(R.raw.menu, SoundEngine.sharedEngine().getSound());
		assertTrue(SoundEngine.sharedEngine().isLooping());
		assertFalse(SoundEngine.sharedEngine().isPaused());
	}

	@Test
	public void offlineAndWithSoundOffTheMenuHasNoBannerAndPausedMusic() {
		goOffline();
		// commit() writes synchronously, so the menu built next already reads "off" in its create
		// step.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("sound", "off").commit();
		StartActivity menu = start();
		assertEquals(0, ((android.view.ViewGroup) menu.findViewById(R.id.layAds)).getChildCount());
		assertFalse(((ToggleButton) menu.findViewById(R.id.btnSoundToggle)).isChecked());
		assertTrue(SoundEngine.sharedEngine().isPaused());
	}

	@Test
	public void theSoundToggleStoresPausesAndResumes() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		ToggleButton toggle = controller.get().findViewById(R.id.btnSoundToggle);
		// The first click turns sound off: "off" is stored, the music pauses and the button shows
		// the no-sound image.
		toggle.performClick();
		assertEquals("off", storedSound());
		assertTrue(SoundEngine.sharedEngine().isPaused());
		assertEquals(R.drawable.nosound_btn, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertEquals("on", storedSound());
		assertFalse(SoundEngine.sharedEngine().isPaused());
		assertEquals(R.drawable.sound_btn, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// The preference is changed without the toggle. pause() and resume() then show that the
		// menu reads it again on resume, unchecking the toggle and pausing the music.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("sound", "off").commit();
		controller.pause().resume();
		assertFalse(toggle.isChecked());
		assertTrue(SoundEngine.sharedEngine().isPaused());
	}

	@Test
	public void thePlayButtonsStartTheGameInTheirModeAndCloseTheMenu() {
		int mode = 1;
		// The first button is expected to send mode 1 and the second mode 2.
		for (int button : new int[] {R.id.btnStartGameMode1, R.id.btnStartGameMode2}) {
			StartActivity menu = start();
			Intent game = click(menu, button);
			assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
			assertEquals(mode++, game.getIntExtra("mode", 0));
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void buyMeABeerOpensThePaymentWithAmountAndCurrencyOrFive() {
		Intent beer = click(start(), R.id.btnBuyBeer);
		// "12" is passed through as given, while a blank amount is expected to become "5". Spinner
		// position 1 is expected to be USD.
		for (String amount : new String[] {"12", " "}) {
			BuyMeABeerActivity screen = Robolectric.buildActivity(BuyMeABeerActivity.class, beer).setup().get();
			((EditText) screen.findViewById(R.id.txtAmount)).setText(amount);
			((Spinner) screen.findViewById(R.id.selectCurrency)).setSelection(1);
			screen.findViewById(R.id.imgSkrill).performClick();
			Intent browser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(amount.trim().isEmpty() ? "5" : amount, browser.getData().getQueryParameter("amount"));
			assertEquals("USD", browser.getData().getQueryParameter("currency"));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aboutShowsTheAboutLayoutAndAnyTouchClosesIt() {
		start().findViewById(R.id.btnAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(app.getString(R.string.developedBy), ((TextView) about.findViewById(R.id.txtDeveloped)).getText());
		// A single touch down anywhere in the dialog is enough to close it.
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(about.isShowing());
	}

	@Test
	public void rateOpensTheMarketPageOfTheAppOrNothingWithoutAStore() {
		Intent market = click(start(), R.id.btnRate);
		assertEquals("market://details?id=com.evsavel", market.getDataString());
		// No app takes market: links, as on a device without a store.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		StartActivity menu = start();
		assertNull(click(menu, R.id.btnRate));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void highscoresWhileOfflineWarnsAndOpensNothing() {
		StartActivity menu = start();
		// The menu was built online, and the check happens at click time, so going offline
		// afterwards is enough to get the warning.
		goOffline();
		assertNull(click(menu, R.id.btnHighscores));
		assertEquals(app.getString(R.string.youMustBeConnectedToTheInternet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
