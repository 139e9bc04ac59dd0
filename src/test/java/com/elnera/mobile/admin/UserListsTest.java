/*
 * Runs one shared check against four list screens backed by RouterStandIn: each test passes the
 * activity, its view ids, the router table and name column, and the counts the seeded rows should
 * give. setUp gets the router from DashboardTest.connect, and tearDown closes AppConfig.apiClient
 * and then the router. check reads the router's rows directly to learn which name the first list
 * row carries, so the list order and the router's row order must agree.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import config.AppConfig;
import model.HotspotUser;
import routeros.RouterStandIn;

/** The four user lists: each loads from the router, the search box narrows it, a confirmed removal reloads it. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    RouterStandIn router;

    @Before
    public void setUp() throws Exception {
        router = DashboardTest.connect();
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.apiClient.close();
        router.close();
    }

    /**
     * Opens the screen, checks the loaded and searched counts, then removes the first row through
     * its delete button and the confirm dialog; the reloaded list and the router both lack it.
     */
    ListAdapter check(Class<? extends Activity> screen, int listId, int searchId, int deleteId, String table,
                      String nameKey, int loaded, String keyword, int found) throws Exception {
        Activity activity = Robolectric.setupActivity(screen);
        // Lists load in the background, so counts are read only after settle.
        TestSupport.settle();
        ListView list = activity.findViewById(listId);
        assertEquals(loaded, list.getAdapter().getCount());

        EditText search = activity.findViewById(searchId);
        // The filter applies at once: the count is read right after setText with no settle, and
        // clearing the box must bring back every loaded row.
        search.setText(keyword);
        assertEquals(found, list.getAdapter().getCount());
        search.setText("");
        assertEquals(loaded, list.getAdapter().getCount());

        // default-trial is skipped because the hotspot user list never shows it, so the first
        // visible row matches the first other router row; in tables without that name the filter
        // changes nothing, and get throws if no row remains.
        String first = router.rows(table).stream().map(r -> r.get(nameKey))
                .filter(n -> !n.equals("default-trial")).findFirst().get();
        // Row 0 is built from the adapter rather than found on screen; its delete button opens the
        // confirm dialog answered next.
        list.getAdapter().getView(0, null, list).findViewById(deleteId).performClick();
        // Only the positive button removes; settle lets the removal and the reload finish before
        // the count drops by one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        assertEquals(loaded - 1, list.getAdapter().getCount());
        assertFalse(router.rows(table).stream().anyMatch(r -> first.equals(r.get(nameKey))));
        // Returned so a caller can inspect the reloaded rows.
        return list.getAdapter();
    }

    @Test
    public void activeHotspotUsers() throws Exception {
        check(ActiveUserActivity.class, R.id.activeUserLV, R.id.searchActiveTextBox, R.id.deleteActiveUserBtn,
                "/ip/hotspot/active", "user", 2, "BO", 1);
    }

    @Test
    public void hotspotUsersNeverShowDefaultTrial() throws Exception {
        ListAdapter users = check(HotspotUserListActivity.class, R.id.hotspotUserLV, R.id.searchTextBox,
                R.id.deleteUserBtn, "/ip/hotspot/user", "name", 3, "car", 1);
        for (int i = 0; i < users.getCount(); i++) {
            assertNotEquals("default-trial", ((HotspotUser) users.getItem(i)).name);
        }
        // The router held four users including default-trial while the list showed three; after
        // the removal the router holds three, default-trial still among them.
        assertEquals(3, router.rows("/ip/hotspot/user").size());
    }

    @Test
    public void activePppoeSessions() throws Exception {
        check(ActivePPOEActivity.class, R.id.activePPOELV, R.id.searchActiveTextBox, R.id.deleteActiveUserBtn,
                "/ppp/active", "name", 2, "eri", 1);
    }

    @Test
    public void pppoeSecrets() throws Exception {
        check(PPOEUserActivity.class, R.id.allPPOELV, R.id.searchActiveTextBox, R.id.deletePPOEUserBtn,
                "/ppp/secret", "name", 3, "fr", 1);
    }
}
