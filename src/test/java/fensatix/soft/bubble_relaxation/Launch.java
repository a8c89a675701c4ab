package fensatix.soft.bubble_relaxation;

import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start here: Robolectric plays the device. It does the host's part (the media
 * framework knows every data source), starts MainActivity as Android does and prints the screen.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private static final String[] SCREENS = {"start", "options", "game"};

	@Test
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		ViewAnimator screens = (ViewAnimator) main.findViewById(R.id.viewAnimator);
		System.out.println("MainActivity created and resumed; showing the "
				+ SCREENS[screens.getDisplayedChild()] + " screen");
	}
}
