/*
 * Robolectric tests of the home tab, built on OnRouterAndVendo. The current router's saved vendos
 * appear as grid tiles, each pinged and marked online or offline, followed by an add tile. Pulling
 * to refresh pings them again. A lost router link sends the user back to the launcher with a
 * toast. The helpers open and settle MainActivity, build a grid cell straight from the adapter,
 * and play a downward swipe.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import ui.connection.AddConnectionView;
import ui.connection.VendoConnectionView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends OnRouterAndVendo {

    MainActivity home() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.settle();
        return activity;
    }

    static View cell(MainActivity activity, int i) {
        GridView grid = activity.findViewById(R.id.vendListGL);
        // Passing no view to recycle makes the adapter build a fresh cell from its current data,
        // so the result does not depend on what the grid last laid out.
        return grid.getAdapter().getView(i, null, grid);
    }

    /**
     * Three events 50 ms apart at x 50 drag from y 10 to y 400, a 390-pixel pull that starts
     * SwipeRefreshLayout's refresh; settling afterwards lets the refresh's pings finish.
     */
    static void pullDown(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.vendoSwiperefresh);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 200, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
        TestSupport.settle();
    }

    @Test
    public void showsTheRoutersVendosPingedOnlineOrOfflineThenTheAddTile() throws Exception {
        // Two vendos go under router-1, the current device, and one under router-2, which is
        // filtered out; that leaves 2 tiles plus the add tile, 3 in all.
        save("answering", "router-1", "tok", "v1");
        // silentAddress is a free loopback port with no listener, so the ping to this vendo fails.
        save("silent", "router-1", silentAddress(), "tok", "v1");
        save("elsewhere", "router-2", "tok", "v1");

        MainActivity activity = home();

        GridView grid = activity.findViewById(R.id.vendListGL);
        assertEquals(3, grid.getAdapter().getCount());
        VendoConnectionView first = (VendoConnectionView) cell(activity, 0);
        VendoConnectionView second = (VendoConnectionView) cell(activity, 1);
        // Sorted by address, largest first.
        assertTrue(first.detail.ip.compareTo(second.detail.ip) > 0);
        // The test fixes the order only through ip, so it picks the online tile by name.
        VendoConnectionView online = first.detail.name.equals("answering") ? first : second;
        VendoConnectionView offline = online == first ? second : first;
        assertEquals("answering", online.nameView.getText().toString());
        assertEquals(View.VISIBLE, online.onlineIcon.getVisibility());
        assertEquals(View.VISIBLE, online.connectButton.getVisibility());
        assertEquals("silent", offline.nameView.getText().toString());
        assertEquals(View.VISIBLE, offline.offlineIcon.getVisibility());
        assertEquals(View.GONE, offline.connectButton.getVisibility());
        // onlineHostCount counts only the vendos that answered: 1 of the 2.
        assertEquals(1, AppConfig.onlineHostCount);
        // one row: both tiles as tall, so the next row starts under either
        assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(1).getHeight());

        AddConnectionView add = (AddConnectionView) cell(activity, 2);
        add.findViewById(R.id.addConnectionBtn).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageVendoConnectionActivity.class.getName(), form.getComponent().getClassName());
        // The add form learns its router through PARENT_ID, which carries the current device id.
        assertEquals("router-1", form.getStringExtra("PARENT_ID"));

        online.connectButton.performClick();
        assertEquals(ElneRaWebviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Connecting stores the tile's own Vendo object in AppConfig.session rather than a copy.
        assertSame(online.detail, AppConfig.session);
    }

    @Test
    public void pullToRefreshPingsAgainAndAVendoThatStopsAnsweringShowsOffline() throws Exception {
        save("answering", "router-1", "tok", "v1");
        MainActivity activity = home();
        assertTrue(((VendoConnectionView) cell(activity, 0)).detail.online);

        // With the vendo listener closed, the next ping to its address fails.
        vendo.close();
        pullDown(activity);

        VendoConnectionView cell = (VendoConnectionView) cell(activity, 0);
        assertEquals(View.VISIBLE, cell.offlineIcon.getVisibility());
        assertEquals(0, AppConfig.onlineHostCount);
    }

    @Test
    public void aLostRouterLinkReturnsToTheLauncherWithAToast() throws Exception {
        save("answering", "router-1", "tok", "v1");
        MainActivity activity = home();

        // Closing the router makes the refresh's router call fail, and the screen reacts by
        // finishing and opening the launcher.
        router.close();
        pullDown(activity);

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.notification_mt_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(ElneRaMainLauncher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
