package com.smaato.soma;

/** Stand-in for the ad SDK (no ads are served here): told when an ad arrives, which never happens. */
public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner);
}
