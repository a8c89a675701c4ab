/*
 * Holds app-wide settings in one shared instance. It loads them from the main activity's private
 * preferences when that activity is registered, and writes them back on save. It also keeps the
 * screen size, which calcDisplaySize must fill before getBackTexture scales the background image
 * to it, and the two media players the activity creates. configBanner hides the ad banner when
 * there is no usable network; otherwise it configures the banner and starts loading.
 */
package fensatix.soft.bubble_relaxation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;

import java.io.InputStream;

public class BubbleOptions {
	private static BubbleOptions gOptions = new BubbleOptions();
	public int mSize = 1; // 0-small, 1-normal, 2-big
	public int mStyle = 0;
	public boolean mVibration = true;
	public Activity mMain;
	public enum GameModes{gmOnceOnly, gmEndless};
	public GameModes mGameMode = GameModes.gmOnceOnly;
	public int mBackColorID;
	public Point mDisplaySize = new Point();
	public MediaPlayer mMusic;
	public MediaPlayer mClicker;
	
	private BubbleOptions() {
		super();
	}
	
	public static BubbleOptions getOptions(){
		return gOptions;
	}

	/**
	 * Registering a non-null activity reloads every setting from its preferences at once,
	 * overwriting the current field values. Passing null keeps the values as they are.
	 */
	public void setMainActivity(Activity main){
		mMain = main;
		if (mMain != null){
			load();
		}
	}
	private void load(){
		SharedPreferences prefs = mMain.getPreferences(Context.MODE_PRIVATE);
		// Folding through ((v % 3) + 3) % 3 keeps any stored value in 0..2, even if it is negative
		// or too large. For example, -1 becomes 2 and 4 becomes 1, so the result stays a valid
		// size index.
		mSize = prefs.getInt("BubbleSize", mSize);	mSize = ((mSize % 3) + 3) % 3;
		mVibration = prefs.getBoolean("Vibration", mVibration);
		mStyle = prefs.getInt("BubbleStyle", mStyle); mStyle = ((mStyle % 2) + 2) % 2;
		// The same folding, to 0..1, keeps the ordinal a valid index into GameModes.values(). A
		// missing key falls back to 0 here and to the current field value above.
		int gm = ((prefs.getInt("GameMode", 0) % 2) + 2) % 2;
		mGameMode = GameModes.values()[gm];
		mBackColorID = prefs.getInt("BackColor", Color.BLACK);
	}
	
	/**
	 * Nothing is written until an activity is registered. commit writes synchronously.
	 */
	public void save(){
		if (mMain != null){
			SharedPreferences prefs = mMain.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			int gm = mGameMode.ordinal();
			editor.putInt("BubbleSize", mSize);
			editor.putBoolean("Vibration", mVibration);
			editor.putInt("BubbleStyle", mStyle);
			editor.putInt("GameMode", gm);
			editor.putInt("BackColor", mBackColorID);
			editor.commit();
		}
	}
	
	public void calcDisplaySize(){
		mDisplaySize.x = mMain.getWindowManager().getDefaultDisplay().getWidth();
		mDisplaySize.y = mMain.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	/**
	 * Returns black whatever mBackColorID holds. The chosen ID only affects getBackTexture.
	 */
	public int getBackColour(){
		return Color.BLACK;
	}
	
	public Bitmap getBackTexture(){
		Bitmap bm = null;
		// Only IDs 0 and 1 have a texture, loaded as backg_1 and backg_2. Any larger ID yields
		// null, so the view paints the plain colour.
		if (mBackColorID > 1) return bm;
		AssetManager am = mMain.getAssets();
		try {
			String fn = String.format("fon/backg_%d.jpg", mBackColorID + 1);
			InputStream is = am.open(fn);
			bm = BitmapFactory.decodeStream(is);
			is.close();
			// The texture is scaled to mDisplaySize, so calcDisplaySize must already have run. On
			// any exception the trace is printed and whatever bm held at that point is returned.
			bm = Bitmap.createScaledBitmap(bm, mDisplaySize.x, mDisplaySize.y, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	public void configBanner(BannerView mBanner){
		
		boolean doHideAdv = false;
		ConnectivityManager cm = (ConnectivityManager)mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// If there is no active network, or it is neither connected nor connecting, the banner is
		// hidden instead of configured.
		if (ni == null || !ni.isConnectedOrConnecting()) doHideAdv = true;
		
		if (doHideAdv){
			mBanner.setVisibility(View.GONE);
		}else {
			mBanner.getAdSettings().setPublisherId(923865718);
			mBanner.getAdSettings().setAdspaceId(65770730);
			mBanner.getAdSettings().setAdType(AdType.ALL);
			mBanner.setAutoReloadFrequency(1);
			mBanner.setAutoReloadEnabled(true);
			mBanner.getUserSettings().setRegion(mMain.getResources().getString(R.string.ad_region));
			mBanner.getAdSettings().setAdDimension(AdDimension.LEADERBOARD);
			mBanner.getUserSettings().setKeywordList(mMain.getResources().getString(R.string.ad_keywords));
			mBanner.getUserSettings().setSearchQuery(mMain.getResources().getString(R.string.ad_query));
			mBanner.setLocationUpdateEnabled(true);
			mBanner.addAdListener(new AdListenerInterface(){
				@Override
				public void onReceiveAd(AdDownloaderInterface adDownloader,
						ReceivedBannerInterface bannerView) {
					// Reloading starts at a frequency of 1 and is raised to 60 once the first ad
					// arrives.
					adDownloader.setAutoReloadFrequency(60);
				}
			});
			mBanner.setBackgroundColor(Color.TRANSPARENT);
			mBanner.asyncLoadNewBanner();
			mBanner.setVisibility(View.VISIBLE);
		}	
	}
	
}
