package com.smaato.soma;

/** Stand-in for the ad SDK (no ads are served here): the kinds of ad asked for. */
public enum AdType {
	ALL
}
