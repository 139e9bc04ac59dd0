package app.admin.listener;

import com.elnera.mobile.admin.VoucherListActivity;

import printer.PrintRowSource;

/**
 * Carries the activity and the already resolved amount and time labels used for the printed rows.
 */
public class PrintRowBuilder implements PrintRowSource {
    public final VoucherListActivity activity;
    public final String amountLabel;
    public final String timeLabel;

    public PrintRowBuilder(VoucherListActivity activity, String amountLabel, String timeLabel) {
        this.activity = activity;
        this.amountLabel = amountLabel;
        this.timeLabel = timeLabel;
    }
}
