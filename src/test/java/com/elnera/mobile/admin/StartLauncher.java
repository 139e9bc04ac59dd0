/*
 * Brings up a viewable launcher scene: two local servers, one saved device entry pointing at the
 * router server, then ElneRaMainLauncher drawn offscreen to a PNG. The device is saved through
 * DevicePreferences before the activity is created, so it is already stored when the launcher
 * starts. Both servers stay open until the image is written and are closed last.
 */
package com.elnera.mobile.admin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import model.MikrotikDevice;
import prefs.DevicePreferences;
import routeros.RouterStandIn;
import vendo.VendoStandIn;

/**
 * The program's start on its host (Robolectric): starts the router and vendo stand-ins on loopback
 * ports, saves a router pointing at the router stand-in, opens ElneRaMainLauncher, as the launcher
 * icon would, and writes what its screen shows to target/launcher.png. Run it with
 * {@code mvn -q test -Dtest=StartLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 takes a free port; the device address is built from router.port(), so it must
        // come from this same start.
        RouterStandIn router = RouterStandIn.start(0, "admin", "secret", Paths.get("stubs/routeros/seed.txt"));
        // The arguments are the token tok and firmware 1; this test itself only prints the vendo's
        // port.
        VendoStandIn vendo = VendoStandIn.start(0, "tok", "1");
        MikrotikDevice device = new MikrotikDevice();
        device.id = "router-stand-in";
        device.name = "Router stand-in";
        device.address = "127.0.0.1:" + router.port();
        device.username = "admin";
        device.password = "secret";
        new DevicePreferences(RuntimeEnvironment.getApplication()).save(device);
        System.out.println("Router stand-in on 127.0.0.1:" + router.port() + ", vendo stand-in on 127.0.0.1:"
                + vendo.port() + " (token tok)");

        ElneRaMainLauncher launcher = Robolectric.setupActivity(ElneRaMainLauncher.class);
        View screen = launcher.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 720 by 1280, the bitmap's size, so
        // the drawing fills the whole image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class; the canvas draws into
        // the ARGB_8888 bitmap.
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        File png = new File("target", "launcher.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen written to " + png.getAbsolutePath());
        vendo.close();
        router.close();
    }
}
