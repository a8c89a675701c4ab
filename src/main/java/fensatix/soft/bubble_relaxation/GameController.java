/*
 * Forwards lifecycle calls to the game screen: starting reloads the view's assets, resuming pauses
 * the shared music, and destroying frees its sounds.
 */
package fensatix.soft.bubble_relaxation;

public class GameController implements ViewController {
	private BubbleOptions mOptions = BubbleOptions.getOptions();
	private GameView  mView;
	public GameController(GameView v) {
		mView = v;
	}

	@Override
	public void onStart() {
		mView.onStart();
	}

	@Override
	public void onResume() {
		mOptions.mMusic.pause();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		mView.freeSounds();
	}

}
