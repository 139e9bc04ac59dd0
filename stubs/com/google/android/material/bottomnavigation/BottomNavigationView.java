// Stand-in for Material's BottomNavigationView: a row of tappable items from its app:menu, one of them checked.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Each menu item is a TextView child whose view id is the item id; tapping it acts as
 * setSelectedItemId. The checked item is shown opaque, the others faded.
 */
public class BottomNavigationView extends LinearLayout {

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private int selectedItemId;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuId = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                menuId = attrs.getAttributeResourceValue(i, 0);
            }
        }
        // The platform's menu model and inflater; the popup itself is never shown.
        PopupMenu popup = new PopupMenu(context, this);
        popup.inflate(menuId);
        menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView tab = new TextView(context);
            tab.setId(item.getItemId());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
            tab.setOnClickListener(view -> setSelectedItemId(view.getId()));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (menu.size() > 0) {
            setCheckedItem(menu.getItem(0).getItemId());
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Like a tap on the item: unless it is already checked, the listener is told, and the item is
     * checked when the listener returns true.
     */
    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null && itemId != selectedItemId
                && (listener == null || listener.onNavigationItemSelected(item))) {
            setCheckedItem(itemId);
        }
    }

    /** Checks the item without telling the listener. */
    public void setCheckedItem(int itemId) {
        selectedItemId = itemId;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setChecked(item.getItemId() == itemId);
            View tab = getChildAt(i);
            tab.setSelected(item.isChecked());
            tab.setAlpha(item.isChecked() ? 1f : 0.5f);
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
