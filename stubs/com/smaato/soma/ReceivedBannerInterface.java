package com.smaato.soma;

/** Stand-in for the ad SDK (no ads are served here): a received ad. */
public interface ReceivedBannerInterface {
}
