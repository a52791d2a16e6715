/*
 * Runs HighscoreActivity and HighscoresActivity against a HighscoreServer created before each test
 * on the base URL and paths from the string resources. Scores are posted and lists fetched off the
 * UI thread, so the helpers alternate real-time sleeps with runs of the main looper. A reply is
 * recognised by a new AlertDialog that is not a ProgressDialog, by the screen finishing, or by
 * rows appearing. scores() and insert() talk to the server directly through Utilities, to check or
 * seed what the screens show.
 */
package com.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import highscoreserver.HighscoreServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The highscore screens against the highscore server stand-in, on the port strings.xml names. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private HighscoreServer server;

	@Before
	public void startServer() throws IOException {
		// The server is built from the same base URL and paths the app reads, so the app's
		// requests reach it.
		server = new HighscoreServer(app.getString(R.string.baseServerUrl), app.getString(R.string.insertMethodPath),
				app.getString(R.string.selectMethodPath));
	}

	@After
	public void stopServer() {
		// This also runs after tests that have already stopped the server themselves.
		server.stop();
	}

	/**
	 * The extras are the ones the game passes when it opens the highscore screen: seconds, bombs
	 * and mode.
	 */
	private HighscoreActivity highscore(int seconds, int bombs, int mode) {
		Intent intent = new Intent(app, HighscoreActivity.class).putExtra("seconds", seconds).putExtra("bombs", bombs)
				.putExtra("mode", mode);
		return Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
	}

	/**
	 * Returns at once; the submission's outcome arrives later on the UI thread.
	 */
	private static void enter(HighscoreActivity screen, String name) {
		((EditText) screen.findViewById(R.id.txtName)).setText(name);
		screen.findViewById(R.id.btnSubmit).performClick();
	}

	/** Submits the name and waits for the screen's answer: a warning's message, or null. */
	private static String submit(HighscoreActivity screen, String name) throws InterruptedException {
		enter(screen, name);
		return answer(screen);
	}

	/** Runs the UI thread until the submitted name is answered: a warning's message, or null. */
	private static String answer(HighscoreActivity screen) throws InterruptedException {
		// The dialog shown before the submission is remembered, so an older warning is not taken
		// for this answer. ProgressDialog is an AlertDialog and is skipped. The loop gives up
		// after 100 × 100 ms; null means the screen finished or no answer came in that time.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (latest != before && !(latest instanceof ProgressDialog)) {
				return shadowOf(latest).getMessage().toString();
			}
		}
		return null;
	}

	/** Runs the UI thread until the list has rows or a warning, once the server has answered. */
	private static HighscoresActivity filled(HighscoresActivity list) throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		TableLayout table = list.findViewById(R.id.tableHighscore);
		// Waits at most 50 × 100 ms. It stops as soon as the table has a row or a dialog newer
		// than the one it started with appears.
		for (int i = 0; i < 50 && table.getChildCount() == 0 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	private String scores() throws Exception {
		// Posts an empty JSON object to the select path and returns the reply as text.
		return new Utilities().getJson(app.getString(R.string.baseServerUrl) + app.getString(R.string.selectMethodPath),
				new JSONObject()).toString();
	}

	private String insert(String name, int points) throws Exception {
		JSONObject score = new JSONObject().put("pass", "x").put("name", name).put("points", points);
		// Returns the status line as text, such as "HTTP/1.1 200 OK", which the caller checks for
		// "200".
		return new Utilities().sendJson(app.getString(R.string.baseServerUrl) + app.getString(R.string.insertMethodPath),
				score).getStatusLine().toString();
	}

	@Test
	public void theHighscoreScreenShowsPointsAndPlaysAgainOrGoesBack() {
		HighscoreActivity screen = highscore(37, 2, 2);
		// The points are seconds plus bombs: 37 + 2 = 39.
		assertEquals("39", ((EditText) screen.findViewById(R.id.txtPoints)).getText().toString());
		assertEquals("37 + 2 \n = \n 39 points", ((TextView) screen.findViewById(R.id.lblPoints)).getText().toString());
		screen.findViewById(R.id.btnPlayAgain).performClick();
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("mode", 0));
		assertTrue(screen.isFinishing());
		screen = highscore(37, 2, 2);
		screen.findViewById(R.id.btnBackStart).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void submitWarnsOfBadNamesPostsAGoodOneAndWarnsWithoutServer() throws Exception {
		HighscoreActivity screen = highscore(37, 2, 1);
		assertEquals(app.getString(R.string.youMustEnterName), submit(screen, ""));
		// The space and "!" make this name rejected, and no request is sent.
		assertEquals(app.getString(R.string.nameMustContainOnly), submit(screen, "Ann Lee!"));
		enter(screen, "Ann");
		// The score goes out off the UI thread: the server has it before the UI thread runs again.
		for (int i = 0; i < 50 && !scores().contains("Ann"); i++) {
			Thread.sleep(100);
		}
		assertTrue(scores().contains("Ann"));
		// No warning comes, and the screen finishes after a successful post.
		assertEquals(null, answer(screen));
		// The latest started comes first: the list opens over the menu.
		assertEquals(HighscoresActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		TableLayout table = filled(Robolectric.buildActivity(HighscoresActivity.class).setup().get()).findViewById(R.id.tableHighscore);
		assertEquals("Ann", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
		server.stop();
		// The warning is checked by prefix only, so extra text after the resource message still
		// passes.
		assertTrue(submit(highscore(37, 2, 1), "Bob").startsWith(app.getString(R.string.unableToWriteHighscore)));
	}

	@Test
	public void theListShowsEveryScoreBestFirstInRankColours() throws Exception {
		// Five scores are posted out of order; the list is expected to sort them by points,
		// highest first.
		int[] points = {12, 90, 45, 7, 60};
		for (int i = 0; i < points.length; i++) {
			assertTrue(insert("P" + i, points[i]).contains("200"));
		}
		HighscoresActivity list = filled(Robolectric.buildActivity(HighscoresActivity.class).setup().get());
		TableLayout table = list.findViewById(R.id.tableHighscore);
		String[] expected = {"1 P1 90", "2 P4 60", "3 P2 45", "4 P0 12", "5 P3 7"};
		// Rank 1 is red, 2 green and 3 yellow, and every rank after that is white.
		int[] colours = {R.drawable.transparent_red_bg, R.drawable.transparent_green_bg, R.drawable.transparent_yellow_bg,
				R.drawable.transparent_white_bg, R.drawable.transparent_white_bg};
		assertEquals(expected.length, table.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			assertEquals(expected[i], ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()
					+ " " + ((TextView) row.getChildAt(2)).getText());
			assertEquals(colours[i], shadowOf(row.getBackground()).getCreatedFromResId());
		}
		list.findViewById(R.id.btnBack).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theListOpensBeforeALateReplyAndWarnsWhenItHasNoHighscores() throws Exception {
		server.stop();
		URI base = URI.create(app.getString(R.string.baseServerUrl));
		// A second server takes the same host and port. It holds each reply until the latch is
		// released, or for 5 s, and then answers with an empty JSON object.
		HttpServer other = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		CountDownLatch released = new CountDownLatch(1);
		other.createContext("/", exchange -> {
			try {
				released.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		other.start();
		try {
			HighscoresActivity list = Robolectric.buildActivity(HighscoresActivity.class).setup().get();
			// No dialog yet means the list screen finished setup while its request was still
			// waiting.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			released.countDown();
			filled(list);
			// An empty JSON reply counts as having no highscores.
			assertEquals(app.getString(R.string.unableToGetHighscores),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			other.stop(0);
		}
	}
}
