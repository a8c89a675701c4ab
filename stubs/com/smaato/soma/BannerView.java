package com.smaato.soma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's banner. It keeps the settings it is given, shows no ad and reaches
 * no network, so no listener is ever told of an ad.
 */
public class BannerView extends View {

	public static class AdSettings {
		long mPublisherId, mAdspaceId;
		AdType mAdType;
		AdDimension mAdDimension;

		public void setPublisherId(long id) { mPublisherId = id; }
		public void setAdspaceId(long id) { mAdspaceId = id; }
		public void setAdType(AdType type) { mAdType = type; }
		public void setAdDimension(AdDimension dimension) { mAdDimension = dimension; }
	}

	public static class UserSettings {
		String mRegion, mKeywordList, mSearchQuery;

		public void setRegion(String region) { mRegion = region; }
		public void setKeywordList(String keywords) { mKeywordList = keywords; }
		public void setSearchQuery(String query) { mSearchQuery = query; }
	}

	private AdSettings mAdSettings = new AdSettings();
	private UserSettings mUserSettings = new UserSettings();
	private List<AdListenerInterface> mListeners = new ArrayList<AdListenerInterface>();
	private int mAutoReloadFrequency;
	private boolean mAutoReloadEnabled, mLocationUpdateEnabled;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdSettings getAdSettings() { return mAdSettings; }
	public UserSettings getUserSettings() { return mUserSettings; }
	public void setAutoReloadFrequency(int seconds) { mAutoReloadFrequency = seconds; }
	public void setAutoReloadEnabled(boolean enabled) { mAutoReloadEnabled = enabled; }
	public void setLocationUpdateEnabled(boolean enabled) { mLocationUpdateEnabled = enabled; }
	public void addAdListener(AdListenerInterface listener) { mListeners.add(listener); }

	/** There is no ad server here: nothing is loaded. */
	public void asyncLoadNewBanner() {
	}

	public void notifyOnResume() {
	}

	public void notifyOnPause() {
	}
}
