// Stand-in for the printer SDK's bound service: hands out the t7.b_2 binder that talks to a Bluetooth printer.
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import t7.b_2;

public class PosprinterService extends Service {
    public final b_2 binder = new b_2();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
