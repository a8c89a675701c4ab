package com.smaato.soma;

/** Stand-in for the ad SDK (no ads are served here): what loads the ads. */
public interface AdDownloaderInterface {
	void setAutoReloadFrequency(int seconds);
}
