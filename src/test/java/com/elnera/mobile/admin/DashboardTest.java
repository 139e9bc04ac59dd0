/*
 * Robolectric test of the dashboard tab against a RouterStandIn seeded from a file. It stores two
 * vendos under the connected router, opens MainActivity and switches to the dashboard. It then
 * checks each card's subtitle and that four cards start the matching list screens. The connection
 * lives in static AppConfig fields, so setUp must run before the activity is created.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import javax.net.SocketFactory;

import com.elnera.mobile.admin.component.DashboardCardView;
import config.AppConfig;
import me.legrange.mikrotik.ApiConnection;
import model.Vendo;
import model.MikrotikDevice;
import routeros.RouterStandIn;
import storage.VendoStorage;

/** The dashboard's ten cards come from the router; four of them open the user lists. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * A new router for each test, opened in setUp and closed in tearDown; every card value is read
     * from it.
     */
    RouterStandIn router;

    /** Starts the router and logs in as the launcher does, keeping the connection in AppConfig. */
    static RouterStandIn connect() throws Exception {
        RouterStandIn router = RouterStandIn.start(0, "admin", "secret", Paths.get("stubs/routeros/seed.txt"));
        MikrotikDevice device = LauncherTest.device("office");
        device.id = "r1";
        // The device address and the API connection both use router.port(), so the activity and
        // the test reach the same listener.
        device.address = "127.0.0.1:" + router.port();
        AppConfig.currentDevice = device;
        AppConfig.apiClient = ApiConnection.connect(SocketFactory.getDefault(), "127.0.0.1", router.port(), 5000);
        // Logging in here means the activity finds a client in AppConfig that is already
        // authenticated.
        AppConfig.apiClient.login("admin", "secret");
        return router;
    }

    @Before
    public void setUp() throws Exception {
        router = connect();
    }

    @After
    public void tearDown() throws Exception {
        // AppConfig.apiClient is static, so it is closed here or the next test would inherit a
        // connection to a closed router.
        AppConfig.apiClient.close();
        router.close();
    }

    static Vendo vendo(String id, String ip) {
        Vendo vendo = new Vendo();
        vendo.id = id;
        vendo.name = id;
        vendo.ip = ip;
        vendo.token = "t";
        // v1 is the one key in VersionMap.htmlVersions.
        vendo.firmware = "v1";
        // r1 matches the id connect() gives the current device, so both vendos count as the
        // connected router's.
        vendo.parentId = "r1";
        return vendo;
    }

    String card(MainActivity main, int id) {
        // Both casts assume the id names a DashboardCardView, and the lookup reads only its
        // subtitle text.
        return ((DashboardCardView) main.findViewById(id)).getCardSubTitle().getText().toString();
    }

    @Test
    public void cardsShowTheRoutersValuesAndOpenTheLists() throws Exception {
        VendoStorage vendos = new VendoStorage(RuntimeEnvironment.getApplication());
        // The router itself listens on its port (online); port 1 is closed (offline).
        vendos.save(vendo("up", "127.0.0.1:" + router.port()));
        vendos.save(vendo("down", "127.0.0.1:1"));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Settling after setup and again after the tab click lets the loads they start finish
        // before any card is read.
        TestSupport.settle();
        main.findViewById(R.id.navigation_dashboard).performClick();
        TestSupport.settle();

        assertEquals("125.51", card(main, R.id.dailySalesCV)); // 125.505, rounded half up
        assertEquals("3400.00", card(main, R.id.monthlySalesCV));
        assertEquals("2", card(main, R.id.activeUserCV));
        assertEquals("3", card(main, R.id.allUserCV));
        assertEquals("2", card(main, R.id.activePPOECV));
        assertEquals("3", card(main, R.id.allPPOEUserCV));
        assertEquals("7.14.3 (stable)", card(main, R.id.versionCV));
        // Uptime changes from run to run, so only its form is checked: digits followed by s.
        assertTrue(card(main, R.id.uptimeLimitCV).matches("\\d+s"));
        // Only the vendo on the router's own port answers, so 1 of the 2 vendos counts as active.
        assertEquals("1", card(main, R.id.activeVendoCV));
        assertEquals("2", card(main, R.id.allVendoCV));

        int[] cards = {R.id.activeUserCV, R.id.allUserCV, R.id.activePPOECV, R.id.allPPOEUserCV};
        Class<?>[] screens = {ActiveUserActivity.class, HotspotUserListActivity.class,
                ActivePPOEActivity.class, PPOEUserActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the screen
        // its own click started.
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
