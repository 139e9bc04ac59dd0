/*
 * Inflates the layout_ad_mob layout into itself and keeps the AdView found there in a field, so
 * screens can reach and load the ad through getAdView.
 */
package com.elnera.mobile.admin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.elnera.mobile.admin.R;

/**
 * AdMobView
 */
public class AdMobView extends FrameLayout {

    public AdView adView;

    public AdMobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_ad_mob, this);

        this.adView = this.findViewById(R.id.adView);
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Replaces only the field reference, not the view in the inflated layout.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
