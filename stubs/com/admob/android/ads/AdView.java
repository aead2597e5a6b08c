// Stand-in for the ad service's banner view: ad services are not rebuilt here. It shows no ad and uses no network.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here, while the ad library's view requests a new ad from its server.
	 */
	public void requestFreshAd() {
	}
}
