/*
 * Dashboard card that inflates list_item_dashboard_card into itself, then fills its icon, title
 * and subtitle from XML attributes read through AttrIds.themeAttrs in the constructor. The getters
 * expose those child views so callers can change them later.
 */
package com.elnera.mobile.admin.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.mobile.admin.R;

import app.admin.listener.AttrIds;

/**
 * A dashboard card with icon, title and sub title.
 */

public class DashboardCardView extends FrameLayout {

    public ImageView cardIcon;

    public TextView cardTitle;

    public TextView cardSubTitle;

    public DashboardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.list_item_dashboard_card, this);

        // The indices passed to the getters below are positions in AttrIds.themeAttrs, not
        // attribute ids. An attribute missing from the XML yields null, which clears the icon or
        // the text. The array must be recycled after the last read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.themeAttrs);


        // Set header icon.
        Drawable header_icon = a.getDrawable(1);
        cardIcon = findViewById(R.id.cardIcon);
        cardIcon.setImageDrawable(header_icon);

        // Set title.
        String title = a.getString(5);
        cardTitle = findViewById(R.id.cardTitle);
        cardTitle.setText(title);

        // Set sub title.
        String subtitle = a.getString(3);
        cardSubTitle = findViewById(R.id.cardSubTitle);
        cardSubTitle.setText(subtitle);

        a.recycle();
    }

    public ImageView getCardIcon() {
        return cardIcon;
    }

    public TextView getCardSubTitle() {
        return cardSubTitle;
    }

    public TextView getCardTitle() {
        return cardTitle;
    }

    /**
     * Setters replace only the fields, not the views in the inflated layout.
     */
    public void setCardIcon(ImageView cardIcon) {
        this.cardIcon = cardIcon;
    }

    public void setCardSubTitle(TextView cardSubTitle) {
        this.cardSubTitle = cardSubTitle;
    }

    public void setCardTitle(TextView cardTitle) {
        this.cardTitle = cardTitle;
    }
}
