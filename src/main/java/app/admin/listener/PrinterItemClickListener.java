/*
 * Handles a tap on a paired printer. It saves the checked printer brand and QR option on the
 * activity, then connects and closes the printer dialog. The print job runs from PrintCallback.
 */
package app.admin.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.elnera.mobile.admin.VoucherListActivity;
import com.elnera.mobile.admin.model.PrinterBrand;
import com.elnera.mobile.admin.model.ThermalPrintQROption;

public class PrinterItemClickListener implements AdapterView.OnItemClickListener {
    public final VoucherListActivity activity;

    public PrinterItemClickListener(VoucherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (activity.bluetoothAdapter != null && activity.bluetoothAdapter.isDiscovering()) {
                activity.bluetoothAdapter.cancelDiscovery();
            }
            String info = activity.pairedDevices.get(position);
            // Expects the entry to end with a 17-character address after one separator character.
            // For example, in a 25-character entry the address is characters 8 to 24.
            String address = info.substring(info.length() - 17);
            String name = info.substring(0, info.length() - 18);

            int brandButtonId = activity.printerBrandGroup.getCheckedRadioButtonId();
            PrinterBrand selectedBrand = null;
            // With no brand button checked, the id is -1, nothing matches, and printerBrand
            // becomes null.
            for (PrinterBrand brand : PrinterBrand.values()) {
                if (brand.getRadioButtonId() == brandButtonId) {
                    selectedBrand = brand;
                    break;
                }
            }
            activity.printerBrand = selectedBrand;

            int qrButtonId = activity.qrOptionGroup.getCheckedRadioButtonId();
            ThermalPrintQROption selectedOption = null;
            // With no match, qrOption is null. PrintRowBuilder then skips the QR code, since it
            // compares against PRINT_QR.
            for (ThermalPrintQROption option : ThermalPrintQROption.values()) {
                if (option.getQrRadioButtonId() == qrButtonId) {
                    selectedOption = option;
                    break;
                }
            }
            activity.qrOption = selectedOption;

            // Both choices are stored before connecting because the print chain reads them after
            // the connection is made.
            VoucherListActivity.printerBinder.connect(address, new PrintCallback(activity));
            activity.printerDialog.cancel();
            Log.i("TAG", "mac=" + address);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
