/*
 * Builds each service once per application and keeps it in a public field. Screens therefore share
 * one instance of each store, fetcher and connection holder.
 */
package core;

import com.elnera.mobile.admin.ElneRaApp;

import app.dashboard.ActiveItemWrapper;
import app.dashboard.DashboardFetcher;
import app.dashboard.ItemWrapper;
import connection.PppoeConnection;
import prefs.DevicePreferences;
import service.HotspotConnection;
import service.PppoeService;
import service.VoucherService;
import storage.VendoStorage;

/**
 * The app's services. Built before the application has its base context, so nothing here opens a
 * preferences file until it is first used.
 */
public class ServiceContainer {

    public ItemWrapper deviceRepository;
    public ActiveItemWrapper vendoRepository;
    public DashboardFetcher dashboardRepository;
    public VoucherService voucherService;
    public HotspotConnection hotspotConnection;
    public PppoeConnection pppoeConnection;
    public PppoeService pppoeService;

    /**
     * Only the device and vendo stores take the app, as the context for their preferences files;
     * the other five services take no arguments.
     */
    public ServiceContainer(ElneRaApp app) {
        // Devices and vendos live in separate files, so each wrapper reads only its own kind.
        deviceRepository = new ItemWrapper(new DevicePreferences(app));
        vendoRepository = new ActiveItemWrapper(new VendoStorage(app));
        dashboardRepository = new DashboardFetcher();
        voucherService = new VoucherService();
        hotspotConnection = new HotspotConnection();
        pppoeConnection = new PppoeConnection();
        pppoeService = new PppoeService();
    }
}
