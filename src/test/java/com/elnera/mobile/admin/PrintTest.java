package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import net.posprinter.service.PosprinterService;
import net.posprinter.service.PrinterBinder;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    final BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Opens the voucher screen with the printer service bound, a paired printer, and its dialog open. */
    VoucherListActivity openDialog(String... codes) throws Exception {
        shadowOf(printer).setName("XP-58");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PosprinterService.class),
                Robolectric.setupService(PosprinterService.class).onBind(new Intent()));
        ActivityController<VoucherListActivity> controller = VoucherListTest.open(codes);
        TestSupport.settle();
        VoucherListActivity activity = controller.get();
        activity.xprinterButton.performClick();
        return activity;
    }

    /** Reads what reaches the printer while it is written (the pipe holds only 1024 bytes). */
    InputStream printerSink() throws Exception {
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(PrinterBinder.SPP);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[512];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    synchronized (printed) { printed.write(buffer, 0, n); }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return sink;
    }

    String printedText() throws Exception {
        synchronized (printed) { return new String(printed.toByteArray(), StandardCharsets.ISO_8859_1); }
    }

    @Test
    public void pairedPrinterPrintsEveryVoucherWithItsQrAndClosesTheScreen() throws Exception {
        InputStream sink = printerSink();
        VoucherListActivity activity = openDialog("AB12", "CD34");
        assertTrue(activity.printerDialog.isShowing());
        assertEquals("XP-58\n00:11:22:33:44:55", activity.pairedDevices.get(0));

        // a printer that discovery finds is listed once
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("XP-80");
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found);
        activity.sendBroadcast(intent);
        activity.sendBroadcast(intent);
        TestSupport.settle();
        assertEquals(1, activity.foundDevices.size());
        assertEquals("XP-80\n66:77:88:99:AA:BB", activity.foundDeviceAdapter.getItem(0));

        activity.scanButton.performClick();
        assertEquals(View.VISIBLE, activity.printerLayout.getVisibility());

        ((RadioButton) activity.printerDialogView.findViewById(R.id.radioPrinter80)).setChecked(true);
        activity.pairedDeviceListView.performItemClick(null, 0, 0);
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) TestSupport.settle();
        while (sink.available() > 0) Thread.sleep(20);
        Thread.sleep(100);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.notification_print_success), ShadowToast.getTextOfLatestToast());
        String text = printedText();
        assertTrue(text.contains("AB12") && text.contains("CD34"));
        assertTrue(text.contains(activity.getString(R.string.label_time) + "1 Hour"));
        // each voucher's QR: 240 dots (30 bytes a row) in 10 bands, each ESC $ 168 (centred on the
        // 576 dots of 80 mm) and GS v 0
        assertEquals(20, text.split("\u001B\\$\u00A8\u0000\u001Dv0\u0000\u001E\u0000", -1).length - 1);
    }

    @Test
    public void aPrinterThatCannotBeReachedToastsTheError() throws Exception {
        printer.createRfcommSocketToServiceRecord(PrinterBinder.SPP).close();
        VoucherListActivity activity = openDialog("AB12");
        activity.pairedDeviceListView.performItemClick(null, 0, 0);
        TestSupport.settle();

        assertEquals(activity.getString(R.string.notification_print_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
