/*
 * Tab header that inflates layout_tab_header and sets its title from XML attributes read through
 * AttrIds.colorAttrs. It shows a sub header only when a boolean attribute asks for it, and it
 * exposes the embedded AdMobView.
 */
package com.elnera.mobile.admin.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnera.mobile.admin.R;

import app.admin.listener.AttrIds;

/**
 * TabHeaderView
 */

public class TabHeaderView extends FrameLayout {

    public TextView tabHeaderTitleTextview;

    public AdMobView adMobView;

    public TabHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.layout_tab_header, this);

        // The positions read below are 2 for the title, 0 for the show flag and 1 for the sub
        // header text, all within AttrIds.colorAttrs.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.colorAttrs);

        String title = a.getString(2);
        this.tabHeaderTitleTextview = this.findViewById(R.id.tab_header_title);
        this.adMobView = this.findViewById(R.id.adMobView);
        tabHeaderTitleTextview.setText(title);

        TextView subHeaderText = findViewById(R.id.tab_sub_header_title);
        // Defaults to false, so without the attribute the sub header is GONE and takes no layout
        // space. When it is shown, a missing text attribute gives empty text.
        Boolean isShowSubHeader = a.getBoolean(0, false);

        if (isShowSubHeader) {
            subHeaderText.setVisibility(VISIBLE);
            subHeaderText.setText(a.getString(1));
        } else {
            subHeaderText.setVisibility(GONE);
        }

        a.recycle();
    }

    public TextView getTabHeaderTitleTextview() {
        return tabHeaderTitleTextview;
    }

    public AdMobView getAdMobView() {
        return adMobView;
    }

    /**
     * Setters change only the fields, not the views in the layout.
     */
    public void setAdMobView(AdMobView adMobView) {
        this.adMobView = adMobView;
    }

    public void setTabHeaderTitleTextview(TextView tabHeaderTitleTextview) {
        this.tabHeaderTitleTextview = tabHeaderTitleTextview;
    }
}
