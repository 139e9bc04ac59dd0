// Stand-in for the printer SDK's bound service: hands out the PrinterBinder that talks to a Bluetooth printer.
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PosprinterService extends Service {
    public final PrinterBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
