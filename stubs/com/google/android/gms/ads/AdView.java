/*
 * Stand-in for the ad SDK's AdView, which no registry here serves. A plain View that a layout can
 * inflate, with only what BlitActivity calls: loadAd, resume, pause and destroy. It shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
