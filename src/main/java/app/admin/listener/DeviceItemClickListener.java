/*
 * Handles a tap in the discovered-devices list by connecting the voucher printer to that device. A
 * PrintCallback then drives the print job.
 */
package app.admin.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.elnera.mobile.admin.VoucherListActivity;

public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final VoucherListActivity activity;

    public DeviceItemClickListener(VoucherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Discovery is stopped before connecting, as ongoing Bluetooth discovery slows a
            // connection.
            if (activity.bluetoothAdapter != null && activity.bluetoothAdapter.isDiscovering()) {
                activity.bluetoothAdapter.cancelDiscovery();
            }
            String info = activity.foundDevices.get(position);
            // The entry must end with a 17-character address preceded by one separator character.
            // For a 30-character entry, the address is characters 13 to 29 and the name is
            // characters 0 to 11. Shorter entries throw, and the catch below logs it.
            String address = info.substring(info.length() - 17);
            String deviceName = info.substring(0, info.length() - 18);

            VoucherListActivity.printerBinder.connect(address, new PrintCallback(activity));
            activity.printerDialog.cancel();
            Log.i("TAG", "mac=" + address);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
