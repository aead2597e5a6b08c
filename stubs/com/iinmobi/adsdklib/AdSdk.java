// Stand-in for the ad service's SDK: ad services are not rebuilt here. It shows no ad and uses no network.
package com.iinmobi.adsdklib;

import android.app.Activity;

public class AdSdk {

	public static void initSdk(Activity activity) {
	}

	public static void dismissFloat(Activity activity) {
	}
}
