// Stand-in for the ad SDK's banner view: shows a placeholder label instead of a served ad (no network).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ads.AdParams;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdParams params) {
        setText("Ad");
    }
}
