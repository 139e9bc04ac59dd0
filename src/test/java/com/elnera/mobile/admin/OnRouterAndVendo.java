/*
 * Base class for tests that need a logged-in router connection and a vendo listener. @Before
 * starts both, opens the API client and logs it in, and makes router-1 the current device. @After
 * closes the client, then the router, then the vendo. The save helpers write vendo records to
 * VendoStorage under a chosen parent router.
 */
package com.elnera.mobile.admin;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Paths;

import javax.net.SocketFactory;

import config.AppConfig;
import me.legrange.mikrotik.ApiConnection;
import model.Vendo;
import model.MikrotikDevice;
import routeros.RouterStandIn;
import storage.VendoStorage;
import vendo.VendoStandIn;

/** Base of the vendo tests: a router and a vendo (token "tok", firmware 1) stand-in, connected as the launcher does. */
public abstract class OnRouterAndVendo {

    RouterStandIn router;
    VendoStandIn vendo;
    /**
     * The application context, used both for VendoStorage and for string lookups in subclasses.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void connect() throws Exception {
        router = RouterStandIn.start(0, "admin", "secret", Paths.get("stubs/routeros/seed.txt"));
        vendo = VendoStandIn.start(0, "tok", "1");
        // Uses a 15000 ms timeout, three times the 5000 ms in DashboardTest.
        AppConfig.apiClient = ApiConnection.connect(SocketFactory.getDefault(), "127.0.0.1", router.port(), 15000);
        AppConfig.apiClient.login("admin", "secret");
        AppConfig.currentDevice = new MikrotikDevice();
        AppConfig.currentDevice.id = "router-1";
    }

    @After
    public void disconnect() throws Exception {
        AppConfig.apiClient.close();
        router.close();
        vendo.close();
    }

    /** A vendo saved under a router, on the vendo stand-in. */
    Vendo save(String name, String parentId, String token, String firmware) {
        // By default the vendo points at the vendo listener, so pings to it are answered.
        return save(name, parentId, "127.0.0.1:" + vendo.port(), token, firmware);
    }

    Vendo save(String name, String parentId, String ip, String token, String firmware) {
        Vendo detail = new Vendo();
        detail.id = name;
        detail.name = name;
        detail.parentId = parentId;
        detail.ip = ip;
        detail.token = token;
        detail.firmware = firmware;
        new VendoStorage(app).save(detail);
        return detail;
    }

    /** A loopback address where nothing answers. */
    static String silentAddress() throws Exception {
        // Port 0 makes the system pick a free port; try-with-resources closes the socket before
        // the address is used, so nothing listens on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }
}
