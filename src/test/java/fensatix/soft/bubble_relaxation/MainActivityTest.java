/*
 * Robolectric tests that start MainActivity through its real lifecycle and check launch settings,
 * start-screen navigation, popping bubbles in GameView, saving and locking options, back handling,
 * and pause and destroy. Each test first calls launch, which writes the preferences and then
 * builds the activity; every other helper reads mMain or the screens it sets up. game() switches
 * to screen 2 and forces one draw so the bubble field exists. The helpers then read GameView's
 * private geometry and state by reflection. Assertions read the BubbleOptions object that the
 * activity fills.
 */
package fensatix.soft.bubble_relaxation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of ../shared/JOBS.md, each through MainActivity as Android starts it, then their rules. */

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Fetched once, before any launch; job5 reads it after a second activity starts, so these
	 * tests rely on getOptions returning the same object the activity fills.
	 */
	private final BubbleOptions mOptions = BubbleOptions.getOptions();
	private ActivityController<MainActivity> mController;
	private MainActivity mMain;

	@Before
	public void host() {
		// Gives every data source empty media info so the shadow MediaPlayers accept the music and
		// click sounds the activity loads.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the file name must match the one the activity reads and writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
	}

	private void launch(int size, boolean vibration, int style, int gameMode, int back) {
		// commit writes synchronously, so the values are stored before setup runs onCreate and the
		// activity reads them.
		prefs().edit().putInt("BubbleSize", size).putBoolean("Vibration", vibration).putInt("BubbleStyle", style)
				.putInt("GameMode", gameMode).putInt("BackColor", back).commit();
		// setup drives create, start, resume and makes the activity visible.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = mController.get();
	}

	private ViewAnimator screens() {
		return (ViewAnimator) mMain.findViewById(R.id.viewAnimator);
	}

	private void show(int index) {
		mMain.setDisplayIndex(index);
		// Runs the tasks posted to the main looper, so the screen switch and any listeners finish
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GameView game() {
		show(2);
		GameView g = (GameView) screens().getChildAt(2);
		// Robolectric lays the screen out but draws no frame: the device's first frame builds the field.
		g.draw(new Canvas(Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888)));
		return g;
	}

	private void back() {
		// Calls onKeyDown directly; job7 instead dispatches a full down/up pair to reach the
		// activity's default back handling.
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A release on the start screen at a point of its 784x510 picture. */
	private void release(float x, float y) {
		View start = screens().getChildAt(0);
		// Scales picture coordinates to the laid-out view; with a view 1568 pixels wide, x = 390
		// becomes 390 * 1568 / 784 = 780.
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				x * start.getWidth() / 784, y * start.getHeight() / 510, 0));
	}

	private int field(GameView g, String name) {
		return ReflectionHelpers.getField(g, name);
	}

	private void touch(GameView g, int x, int y) {
		// Adds the field's origin, so x and y are relative to the top-left corner of the bubble
		// grid.
		g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field(g, "offx") + x, field(g, "offy") + y, 0));
	}

	/** Touches the middle of bubble (i, j); odd columns are half a bubble lower. */
	private void pop(GameView g, int i, int j) {
		int bw = field(g, "bw");
		// With bw = 40, pop(g, 1, 0) touches x = 40 + 20 = 60 and y = 20 + ytop; even columns get
		// no shift.
		touch(g, i * bw + bw / 2, j * bw + bw / 2 + (i % 2) * field(g, "ytop"));
	}

	private void popAll(GameView g) {
		int wc = field(g, "wc"), hc = field(g, "hc");
		for (int i = 0; i < wc; i++)
			for (int j = 0; j < hc; j++) pop(g, i, j);
	}

	private boolean popped(GameView g, int i, int j) {
		// bumped is row-major with wc cells per row, so bubble (1, 0) is index 1 and (0, 1) is
		// index wc.
		return ReflectionHelpers.<boolean[]>getField(g, "bumped")[j * field(g, "wc") + i];
	}

	private ShadowSoundPool sounds(GameView g) {
		return shadowOf(ReflectionHelpers.<SoundPool>getField(g, "mSoundPool"));
	}

	private long vibrated() {
		// Reports the last vibration length, or 0 if the vibrator was never used.
		return shadowOf((Vibrator) mMain.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void job1LaunchReadsFoldedSettingsPlaysMusicShowsBannerAndStartScreen() {
		// Size -1, style 3 and mode 3 are passed out of range on purpose; the asserts give the
		// values the activity folds them to.
		launch(-1, false, 3, 3, 1);
		assertEquals(2, mOptions.mSize);
		assertEquals(1, mOptions.mStyle);
		assertEquals(BubbleOptions.GameModes.gmEndless, mOptions.mGameMode);
		assertFalse(mOptions.mVibration);
		assertTrue(mOptions.mMusic.isPlaying() && mOptions.mMusic.isLooping());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.StartBannerView).getVisibility());
		assertEquals(0, screens().getDisplayedChild());
	}

	@Test
	public void job1NoNetworkHidesTheBanner() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(1, true, 0, 0, 0);
		assertEquals(View.GONE, mMain.findViewById(R.id.StartBannerView).getVisibility());
	}

	@Test
	public void job2StartScreenAreasOpenScreensWithAClick() {
		launch(1, true, 0, 0, 0);
		// (100, 100) hits neither button, so the screen stays put and the clicker stays silent.
		release(100, 100);
		assertEquals(0, screens().getDisplayedChild());
		assertFalse(mOptions.mClicker.isPlaying());
		release(390, 354);
		assertEquals(1, screens().getDisplayedChild());
		assertTrue(mOptions.mClicker.isPlaying());
		back();
		// Back first returns to the start screen; (390, 246) then opens the game.
		release(390, 246);
		assertEquals(2, screens().getDisplayedChild());
	}

	@Test
	public void job3PlayPopsATouchedBubbleWithSoundAndVibration() {
		launch(0, true, 0, 0, 0);
		GameView g = game();
		assertFalse(mOptions.mMusic.isPlaying());
		// Size index 0 selects the first entry of R.array.sizes as the bubble width.
		assertEquals(mMain.getResources().getIntArray(R.array.sizes)[0], field(g, "bw"));
		assertTrue(field(g, "wc") > 1 && field(g, "hc") > 1);
		pop(g, 1, 0);
		assertTrue(popped(g, 1, 0));
		boolean played = false;
		// Scans the consecutive bump resource ids, because a pop may play any one of them.
		for (int id = R.raw.orig_bump_1; id <= R.raw.orig_bump_6; id++) played |= sounds(g).wasResourcePlayed(id);
		assertTrue(played);
		assertEquals(mMain.getResources().getInteger(R.integer.vibro_time), vibrated());
	}

	@Test
	public void job4LastBubbleEndsOnceOnlyAndRefillsEndless() {
		launch(2, true, 0, 0, 0);
		// In mode 0, popping the last bubble returns to the start screen.
		popAll(game());
		assertEquals(0, screens().getDisplayedChild());

		// Changed directly on the shared options, so the next game() builds an endless field.
		mOptions.mGameMode = BubbleOptions.GameModes.gmEndless;
		GameView g = game();
		popAll(g);
		assertEquals(2, screens().getDisplayedChild());
		assertTrue(sounds(g).wasResourcePlayed(R.raw.naduv));
		assertFalse(popped(g, 0, 0));
		// After the refill, every cell counts again, so count_to_done equals wc * hc.
		assertEquals(field(g, "wc") * field(g, "hc"), field(g, "count_to_done"));
	}

	@Test
	public void job5OptionsShowSettingsSaveOnBackAndLoadOnNextLaunch() {
		launch(2, false, 0, 1, 1);
		show(1);
		Spinner size = (Spinner) mMain.findViewById(R.id.cbSize), colors = (Spinner) mMain.findViewById(R.id.cbColors);
		CheckBox vibration = (CheckBox) mMain.findViewById(R.id.chkVibrations);
		assertEquals(2, size.getSelectedItemPosition());
		assertFalse(vibration.isChecked());
		assertEquals(1, ((Spinner) mMain.findViewById(R.id.cbGameMode)).getSelectedItemPosition());
		assertEquals(1, colors.getSelectedItemPosition());
		size.setSelection(0);
		colors.setSelection(2);
		vibration.setChecked(true);
		// Spinner selection callbacks are posted, so idling runs them before back saves.
		shadowOf(Looper.getMainLooper()).idle();
		back();
		assertEquals(0, screens().getDisplayedChild());
		assertEquals(0, prefs().getInt("BubbleSize", -1));
		assertEquals(2, prefs().getInt("BackColor", -1));

		// Overwrites the in-memory values, so the asserts after relaunch can pass only if they
		// were reloaded from preferences.
		mOptions.mSize = 1;
		mOptions.mVibration = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, mOptions.mSize);
		assertTrue(mOptions.mVibration);
		assertEquals(2, mOptions.mBackColorID);
	}

	@Test
	public void job5BackgroundIsAScaledPictureOrASolidColour() {
		launch(1, true, 0, 0, 1);
		// Background 1 gives a picture scaled to the display; background 2 gives no texture.
		assertEquals(mOptions.mDisplaySize.x, mOptions.getBackTexture().getWidth());
		assertEquals(mOptions.mDisplaySize.y, mOptions.getBackTexture().getHeight());
		mOptions.mBackColorID = 2;
		assertNull(mOptions.getBackTexture());
	}

	@Test
	public void job6LockedChoicesRevertAndWarn() {
		launch(1, true, 0, 0, 0);
		show(1);
		// Each pair is a spinner id and a position the test expects to be locked.
		int[][] locked = {{R.id.cbStyle, 1}, {R.id.cbGameMode, 2}, {R.id.cbColors, 3}};
		for (int[] lock : locked) {
			Spinner s = (Spinner) mMain.findViewById(lock[0]);
			s.setSelection(lock[1]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, s.getSelectedItemPosition());
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(warning.isShowing());
			warning.dismiss();
		}
		CheckBox adOff = (CheckBox) mMain.findViewById(R.id.chkAdOff);
		adOff.setChecked(true);
		// The check box reverts at once, with no looper idle, because its listener runs
		// synchronously.
		assertFalse(adOff.isChecked());
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(mMain.getString(R.string.options_game_on), shadowOf(warning).getTitle());
		assertEquals(mMain.getString(R.string.game_on_message), ((TextView) shadowOf(warning).getView()).getText().toString());
		back();
		// The reverted choices, not the locked ones, are what back stores.
		assertEquals(0, prefs().getInt("BubbleStyle", -1));
		assertEquals(0, prefs().getInt("GameMode", -1));
		assertEquals(0, prefs().getInt("BackColor", -1));
	}

	@Test
	public void job7BackReturnsToStartThenFinishes() {
		launch(1, true, 0, 0, 0);
		game();
		back();
		assertEquals(0, screens().getDisplayedChild());
		// On the start screen, the down/up pair reaches the default back handling, which finishes
		// the activity.
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void job8PauseResumeAndDestroy() {
		launch(1, true, 0, 0, 0);
		mController.pause();
		assertFalse(mOptions.mMusic.isPlaying());
		mController.resume();
		assertTrue(mOptions.mMusic.isPlaying());
		GameView g = game();
		// While the game screen is shown, resume leaves the music stopped.
		mController.pause().resume();
		assertFalse(mOptions.mMusic.isPlaying());

		MediaPlayer music = mOptions.mMusic, clicker = mOptions.mClicker;
		// Destroy releases both players, leaving them in the END state, and clears the options
		// fields and GameView's sound pool.
		mController.pause().stop().destroy();
		assertNull(mOptions.mMusic);
		assertNull(mOptions.mClicker);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clicker).getState());
		assertNull(ReflectionHelpers.getField(g, "mSoundPool"));
	}

	@Test
	public void gameViewHitTesting() {
		launch(2, false, 0, 0, 0);
		GameView g = game();
		int bw = field(g, "bw"), cells = field(g, "wc") * field(g, "hc");
		// (bw/2, -4) lies above the field, and (bw + bw/2, 2) lies in column 1 above its shifted
		// first bubble; the test expects both to miss.
		touch(g, bw / 2, -4);
		touch(g, bw + bw / 2, 2);
		assertEquals("above the field and above a shifted column miss", cells, field(g, "count_to_done"));

		// Because column 1 is shifted down, y = bw + 2 still falls in its row 0 and not in row 1.
		touch(g, bw + bw / 2, bw + 2);
		assertTrue("odd columns are half a bubble lower", popped(g, 1, 0) && !popped(g, 1, 1));
		assertEquals("no vibration when it is off", 0, vibrated());
		touch(g, bw + bw / 2, bw + 2);
		assertEquals("a popped bubble is not popped twice", cells - 1, field(g, "count_to_done"));

		// The point is 2 pixels left of column 2 at row 1's top edge; the test expects it to pop
		// (2, 1), not the already popped (1, 0).
		touch(g, 2 * bw - 2, bw + 2);
		assertTrue("3 pixels further, the neighbour pops", popped(g, 2, 1));
	}
}
