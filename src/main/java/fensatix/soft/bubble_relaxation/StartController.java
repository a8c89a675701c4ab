/*
 * Start screen controller that restarts the shared music on resume and turns a touch release into
 * a switch of the main activity to the game or options view, by scaling the release point into the
 * 784x510 image space and testing it against two fixed button rectangles.
 */
package fensatix.soft.bubble_relaxation;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class StartController implements ViewController, View.OnTouchListener {
	Button mbtStart;
	Button mbtOptions;
	Button mbtExit;
	BubbleOptions mOptions = BubbleOptions.getOptions();
	/**
	 * Both rectangles use image coordinates, not screen pixels.
	 */
	final Rect mPlayButton = new Rect(200, 212, 580, 280);
	final Rect mOptionButton = new Rect(200, 320, 580, 388);
	float mXprop = 0.0f, mYprop = 0.0f;
	private View mView;
	private MainActivity mMain;

	public StartController(MainActivity main, View v) {
		mView = v;
		mMain = main;
		mView.setOnTouchListener(this);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		if (mOptions.mMusic.isPlaying() == false) {
			mOptions.mMusic.start();
		}

	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Scale touch coordinates to the 784x510 background image space
			if (mXprop == 0) {
				mXprop = 784.0f;
				mXprop /= mView.getWidth();
				mYprop = 510.0f;
				mYprop /= mView.getHeight();
			}
			x *= mXprop;
			y *= mYprop;
			if (mPlayButton.contains(x, y)) {
				openGame();
			} else if (mOptionButton.contains(x, y)) {
				openOptions();
			}
			return false;
		default:
			// Returning true for other actions keeps the gesture delivered so ACTION_UP arrives.
			return true;
		}
	}

	public boolean openOptions() {
		mMain.setDisplayIndex(mMain.OPTION_VIEW);
		return true;
	}

	public void openGame() {
		mMain.setDisplayIndex(mMain.GAME_VIEW);
	}
}
