/*
 * Callback chain that runs once the printer connects. On success it marks the activity connected
 * and sends a fixed three-byte command. When that succeeds, it starts a status check and then
 * prints every voucher row, with PrintSuccessCallback handling the end. Every failure step shows
 * the same print-error toast.
 */
package app.admin.listener;

import android.widget.Toast;

import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.VoucherListActivity;

import printer.TaskCallback;

public class PrintCallback implements TaskCallback {
    public final VoucherListActivity activity;

    public PrintCallback(VoucherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Set before any command is sent, so the flag is true even if the later steps fail.
        activity.printerConnected = true;
        VoucherListActivity.printerBinder.sendCommand(new byte[]{0x1D, 'a', 0x1F}, new TaskCallback() {
            @Override
            public void onSuccess() {
                // The status check and the print call are issued one after the other. A failed
                // status only shows a toast and does not stop printing.
                VoucherListActivity.printerBinder.checkStatus(new TaskCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(activity.getApplicationContext(),
                                R.string.notification_print_error,
                                Toast.LENGTH_LONG).show();
                    }
                });
                String amountLabel = activity.getString(R.string.label_amount);
                String timeLabel = activity.getString(R.string.label_time);
                // The rows come from PrintRowBuilder, which reads the activity's vouchers,
                // qrOption and printerBrand when it builds them.
                VoucherListActivity.printerBinder.print(
                        new PrintSuccessCallback(activity),
                        new PrintRowBuilder(activity, amountLabel, timeLabel)
                );
            }

            @Override
            public void onFailure() {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.notification_print_error,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity.getApplicationContext(),
                R.string.notification_print_error,
                Toast.LENGTH_LONG).show();
    }
}
