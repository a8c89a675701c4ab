/*
 * Hosts three screens in a view animator: start, options and game. Each child is tagged with the
 * ViewController that receives the activity's lifecycle calls. onCreate registers itself with the
 * shared options, which loads the saved settings, creates the looping background music and the
 * click sound, and configures the banner before building the screens. setDisplayIndex changes
 * screens: it plays the click, pauses the current controller, starts and resumes the next one, and
 * then shows it.
 */
package fensatix.soft.bubble_relaxation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import com.smaato.soma.BannerView;

@SuppressWarnings("unused")
public class MainActivity extends Activity {

	public static final int DIALOG_MESSAGE=1;
	/**
	 * These are child indices and depend on the order in which onCreate adds the views.
	 */
	public final int
		MAIN_VIEW = 0,
		OPTION_VIEW = 1,
		GAME_VIEW = 2;
	
	private BubbleOptions mOptions;
	
	private MediaPlayer mMusic;
	private BannerView mBanner;
	private ViewAnimator mSwitcher;

	public MainActivity() {
		super();
		mOptions = BubbleOptions.getOptions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Must run before the media players are created, since they are built with mOptions.mMain.
		mOptions.setMainActivity(this);
		mMusic = MediaPlayer.create(mOptions.mMain, R.raw.fon);
		mOptions.mMusic = mMusic;
		mMusic.setLooping(true);
		mOptions.mClicker = MediaPlayer.create(mOptions.mMain, R.raw.press);

		mBanner = (BannerView)findViewById(R.id.StartBannerView);
		mSwitcher = (ViewAnimator)findViewById(R.id.viewAnimator);

		mOptions.configBanner(mBanner);
		
		LayoutInflater lf = getLayoutInflater();
		// 0 - start screen
		View v = lf.inflate(R.layout.activity_start, null);
		mSwitcher.addView(v);
		StartController sv = new StartController(this, v);
		v.setTag(sv);
		mSwitcher.bringChildToFront(v);
		
		// 1 - options screen
		v = lf.inflate(R.layout.activity_options, null);
		mSwitcher.addView(v);
		OptionController oc = new OptionController(this, v);
		v.setTag(oc);
		
		// 2 - game screen
		v = new GameView(this);
		GameController gc = new GameController((GameView) v);
		v.setTag(gc);
		mSwitcher.addView(v);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The display size is refreshed on every start, so the game's background texture is scaled
		// to the current screen.
		mOptions.calcDisplaySize();
		mMusic.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mBanner.asyncLoadNewBanner();
		mBanner.notifyOnResume();
		mMusic.start();
		// The cast relies on every child carrying a ViewController tag.
		ViewController vc = (ViewController)mSwitcher.getCurrentView().getTag();
		vc.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mBanner.notifyOnPause();
		mMusic.pause();
		ViewController vc = (ViewController)mSwitcher.getCurrentView().getTag();
		vc.onPause();
	}

	@Override
	protected void onDestroy() {
		// Every screen's controller is destroyed, last-added first, before the shared players are
		// stopped and released.
		for (int i = mSwitcher.getChildCount() - 1; i >= 0; i--){
			ViewController vc = (ViewController)mSwitcher.getChildAt(i).getTag();
			vc.onDestroy();
		}
		mMusic = null;
		mOptions.mMusic.stop();
		mOptions.mMusic.release();
		mOptions.mMusic = null;
		mOptions.mClicker.release();
		mOptions.mClicker = null;
		super.onDestroy();
	}
	
	public void setDisplayIndex(int nextIndex){
		mOptions.mClicker.seekTo(0);
		mOptions.mClicker.start();
		View v = mSwitcher.getCurrentView();
		ViewController vc = (ViewController)v.getTag();
		vc.onPause();
		ViewController vc1 = (ViewController)this.mSwitcher.getChildAt(nextIndex).getTag();
		vc1.onStart();
		vc1.onResume();
		mSwitcher.setDisplayedChild(nextIndex);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		View v = mSwitcher.getCurrentView();
		
		// Back on any screen but the start screen returns to the start screen; on the start screen
		// the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (v != mSwitcher.getChildAt(MAIN_VIEW))){
			setDisplayIndex(MAIN_VIEW);
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater lf = getLayoutInflater();
		builder.setTitle(R.string.options_game_on);
		builder.setView(lf.inflate(R.layout.warning_dialog, null));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});
		return builder.create();
	}
	
}
