/*
 * Lifecycle callbacks a screen controller implements, one per activity lifecycle stage.
 */
package fensatix.soft.bubble_relaxation;

public interface ViewController {
	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
