/* Stand-in for the ad service's library: an empty banner view that loads no ad. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    /** The stand-in reaches no ad service: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }
}
