/*
 * Ends the voucher list once printing succeeds, finishing the activity and showing a success
 * toast. A print failure is ignored.
 */
package app.admin.listener;

import android.widget.Toast;

import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.VoucherListActivity;

import printer.TaskCallback;

public class PrintSuccessCallback implements TaskCallback {
    public final VoucherListActivity activity;

    public PrintSuccessCallback(VoucherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.finish();
        // The application context lets the toast outlive the activity that was just finished.
        Toast.makeText(activity.getApplicationContext(),
                R.string.notification_print_success,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure() {

    }
}
