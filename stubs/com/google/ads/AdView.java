/* Stand-in for the ad service's library: an empty banner view, of the banner's size, that loads no ad. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize size;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.widthDp * density), widthMeasureSpec),
            resolveSize((int) (size.heightDp * density), heightMeasureSpec));
    }

    /** The stand-in reaches no ad service: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing was loaded, so nothing is held to release. */
    public void destroy() {
    }
}
