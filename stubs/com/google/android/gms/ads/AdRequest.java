/*
 * Stand-in for the ad SDK's AdRequest, which no registry here serves. It holds only what
 * BlitActivity uses: the Builder, addTestDevice, DEVICE_ID_EMULATOR and build. It serves no ads.
 */
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private final Set<String> mTestDevices;

	private AdRequest(Set<String> testDevices) {
		mTestDevices = testDevices;
	}

	public static final class Builder {
		private final Set<String> mTestDevices = new LinkedHashSet<String>();

		public Builder addTestDevice(String deviceId) {
			mTestDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(mTestDevices);
		}
	}
}
