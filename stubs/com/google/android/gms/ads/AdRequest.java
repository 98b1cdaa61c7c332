/*
 * Stand-in for the ad SDK's AdRequest, which no registry here serves. It holds only what
 * BlitActivity uses: the Builder, addTestDevice, DEVICE_ID_EMULATOR and build. It serves no ads.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
