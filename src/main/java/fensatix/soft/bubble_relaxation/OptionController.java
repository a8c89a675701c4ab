/*
 * Binds the options screen's widgets to the shared settings. The constructor copies the current
 * values into the widgets, and onPause copies the widget positions back and saves them. Some
 * choices are restricted: the ad-off box always unchecks itself, and a style other than 0, a game
 * mode of 2 or more, or a colour above 2 snaps back to the saved value and shows the warning
 * dialog.
 */
package fensatix.soft.bubble_relaxation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

public class OptionController implements ViewController {
	private Spinner mSize;
	private CheckBox mVibration;
	private CheckBox mAdOff;
	private Spinner  mStyle;
	private Spinner  mGameMode;
	private Spinner  mColor;

	private BubbleOptions mOptions = BubbleOptions.getOptions();
	private MainActivity mMain;

	public OptionController(MainActivity main, View v) {
		super();
		mMain = main;
		mSize = (Spinner) v.findViewById(R.id.cbSize);
		// Spinner positions map directly to stored indices, so each spinner's item order must
		// match the option values.
		mSize.setSelection(mOptions.mSize);

		mVibration = (CheckBox)v.findViewById(R.id.chkVibrations);
		mVibration.setChecked(mOptions.mVibration);

		mAdOff = (CheckBox)v.findViewById(R.id.chkAdOff);
		mAdOff.setChecked(false);
		mAdOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.setChecked(false);
				mMain.showDialog(MainActivity.DIALOG_MESSAGE);
			}
		});

		mStyle = (Spinner) v.findViewById(R.id.cbStyle);
		mStyle.setSelection(mOptions.mStyle);
		mStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				if (position != 0) {
					mStyle.setSelection(mOptions.mStyle);
					mMain.showDialog(MainActivity.DIALOG_MESSAGE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, the spinner falls back to its first item.
				mStyle.setSelection(0);
			}
		});

		mGameMode = (Spinner) v.findViewById(R.id.cbGameMode);
		mGameMode.setSelection(mOptions.mGameMode.ordinal());
		mGameMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Positions 0 and 1 are the two GameModes. Any higher position is reverted, which
				// keeps the values() lookup in onPause in range.
				if (position >= 2) {
					mGameMode.setSelection(mOptions.mGameMode.ordinal());
					mMain.showDialog(MainActivity.DIALOG_MESSAGE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mGameMode.setSelection(0);
			}
		});

		mColor = (Spinner) v.findViewById(R.id.cbColors);
		mColor.setSelection(mOptions.mBackColorID);
		mColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Positions 0 to 2 are accepted. getBackTexture has textures only for 0 and 1, so
				// 2 gives the plain background.
				if (position > 2) {
					mColor.setSelection(mOptions.mBackColorID);
					mMain.showDialog(MainActivity.DIALOG_MESSAGE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mColor.setSelection(0);
			}
		});
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		// Runs when this screen is left through setDisplayIndex or when the activity pauses. This
		// is where widget changes reach the shared options and the preferences.
		mOptions.mSize = mSize.getSelectedItemPosition();
		mOptions.mVibration = mVibration.isChecked();
		mOptions.mStyle = mStyle.getSelectedItemPosition();
		mOptions.mGameMode = BubbleOptions.GameModes.values()[mGameMode.getSelectedItemPosition()];
		mOptions.mBackColorID = mColor.getSelectedItemPosition();
		mOptions.save();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

}
