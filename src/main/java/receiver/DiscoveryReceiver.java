/*
 * Handles discovery broadcasts by turning each found device into a text entry. The entry is added
 * to the shared list, and the adapter is told to redraw.
 */
package receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists each Bluetooth device that discovery finds, once, as "name\naddress".
 */
public class DiscoveryReceiver extends BroadcastReceiver {

    public final ArrayList<String> devices;
    public final ArrayAdapter<String> adapter;

    public DiscoveryReceiver(ArrayList<String> devices, ArrayAdapter<String> adapter, ListView listView) {
        this.devices = devices;
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The click listeners cut the 17-character address off the end of the entry.
            String entry = device.getName() + "\n" + device.getAddress();
            // The list check drops repeats, since discovery can report one device more than once;
            // contains scans the list item by item.
            if (!devices.contains(entry)) {
                devices.add(entry);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
