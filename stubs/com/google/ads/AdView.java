// Stand-in for the ad service's banner view (not served by any registry): it shows a plain
// placeholder once an ad is asked for and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		this(activity, (AttributeSet) null);
		setHeight(adSize.height);
	}

	/** Shows the placeholder banner in place of an ad. */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setText("AD");
	}
}
