/*
 * Makes the activity's printer layout visible when clicked. It only shows the layout and never
 * hides it.
 */
package app.admin.listener;

import android.view.View;

import com.elnera.mobile.admin.VoucherListActivity;

public class ShowViewListener implements View.OnClickListener {
    public final VoucherListActivity activity;

    public ShowViewListener(VoucherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.printerLayout.setVisibility(View.VISIBLE);
    }
}
