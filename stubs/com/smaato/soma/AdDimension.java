package com.smaato.soma;

/** Stand-in for the ad SDK (no ads are served here): the banner sizes. */
public enum AdDimension {
	LEADERBOARD
}
