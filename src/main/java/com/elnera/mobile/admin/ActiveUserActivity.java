/*
 * Lists the hotspot's currently logged-in users, lets the operator search them and pull to
 * refresh, and asks for confirmation before kicking one. Router data is read by background loaders
 * through the global AppConfig.apiClient. onCreateLoader chooses between a plain reload and a
 * remove-then-reload from the bundle's "type" value, and onLoadFinished keeps the result in users
 * and replaces the list adapter. Searching only filters that kept list, so results lag behind the
 * router until the next reload. The dialog's confirm button is wired to ActiveUserReloadListener.
 */
package com.elnera.mobile.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ActiveUserAdapter;
import app.admin.listener.ActiveUserReloadListener;
import app.admin.listener.AdActivity;
import app.admin.listener.UserFilter;
import config.AppConfig;
import me.legrange.mikrotik.MikrotikApiException;
import model.ActiveUser;
import service.HotspotConnection;
import ui.connection.IndexedItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ActiveUserActivity extends AdActivity implements LoaderManager.LoaderCallbacks<List<ActiveUser>>, IndexedItemListener {

    /**
     * Advanced on each reloadList so no two loads share an id; ids go 0, 1, 2 in call order.
     */
    public int loaderId = 0;

    public ListView listView;
    public EditText searchBox;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Null until the first load finishes; the search watcher falls back to an empty list in that
     * case.
     */
    public List<ActiveUser> users;
    /**
     * Consumed by onCreateLoader when the type is "reloadAndKick", so it must hold the target
     * session id before that loader exists.
     */
    public String pendingId;
    public HotspotConnection connection;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_user);


        listView = findViewById(R.id.activeUserLV);
        searchBox = findViewById(R.id.searchActiveTextBox);
        initBannerAd();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String keyword = s.toString();
                ActiveUserAdapter adapter;

                // With text entered, the kept users are filtered by UserFilter in mode 0; clearing
                // the box shows the whole kept list again.
                if(!keyword.isEmpty()){
                    List<ActiveUser> filteredList = users != null
                            ? users.stream().filter(new UserFilter(keyword, 0)).collect(Collectors.toList())
                            : new ArrayList<>();
                    adapter = new ActiveUserAdapter(getApplicationContext(), filteredList, ActiveUserActivity.this);
                }
                else{
                    adapter = new ActiveUserAdapter(getApplicationContext(), users, ActiveUserActivity.this);
                }

                listView.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        swipeLayout = findViewById(R.id.activeUserSwipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });


        // The hotspot connection comes from the shared ServiceContainer and is passed into every
        // loader built here.
        connection = ((ElneRaApp)getApplication()).services.hotspotConnection;

        reloadList();

    }

    @Override
    public void onItemSelected(int index, Object item) {


        ActiveUser selectedUser = (ActiveUser)item;

        // Confirming hands the chosen user to ActiveUserReloadListener; declining dismisses the
        // dialog with no action.
        new AlertDialog.Builder(this)
                .setTitle(R.string.active_user_remove_title)
                .setMessage(R.string.active_user_remove_body)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new ActiveUserReloadListener(ActiveUserActivity.this, selectedUser, this))
                .setNegativeButton(android.R.string.no, null).show();

    }

    public final void reloadList(){
        Bundle bundle = new Bundle();
        bundle.putString("type", "reload");
        // A new id makes initLoader build a fresh loader rather than return the previous one with
        // its cached data, and forceLoad is what actually starts the background fetch.
        LoaderManager.getInstance(ActiveUserActivity.this).initLoader(loaderId++, bundle, this).forceLoad();
    }

    @Override
    public Loader<List<ActiveUser>> onCreateLoader(int id, Bundle args) {

        showProgress();

        String type = args.getString("type");
        if("reload".equals(type)){
            return new HotspotActiveListLoader(getApplicationContext(), connection);

        }else if("reloadAndKick".equals(type)){
            // The empty string fills the ident argument; the session removed is the one held in
            // pendingId.
            return new HotspotActiveRemoveLoader(getApplicationContext(), connection, "", pendingId);
        }

        // Unknown types produce no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<ActiveUser>> loader, List<ActiveUser> data) {

        // Kept for the search watcher, which filters this list on each keystroke.
        users = data;
        listView.setAdapter(new ActiveUserAdapter(getApplicationContext(), data, this));
        swipeLayout.setRefreshing(false);
        hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<List<ActiveUser>> loader) {

    }

    //loads all active hotspot users from mikrotik
    public static class HotspotActiveListLoader extends AsyncTaskLoader<List<ActiveUser>> {

        public HotspotConnection connection;

        public HotspotActiveListLoader(Context context, HotspotConnection connection) {
            super(context);
            this.connection = connection;
        }


        @Override
        public List<ActiveUser> loadInBackground() {
            // On a MikrotikApiException the error is logged and whatever users were read before it
            // are returned, so a router failure shows up as a partial or empty list.
            ArrayList<ActiveUser> activeUsers = new ArrayList<>();
            try {
                for (Map<String, String> record : AppConfig.apiClient.execute("/ip/hotspot/active/print")) {
                    ActiveUser user = new ActiveUser();
                    user.id = record.get(".id");
                    user.user = record.get("user");
                    user.macAddress = record.get("mac-address");
                    user.address = record.get("address");
                    // Values are copied as the strings the router returns, with no parsing.
                    user.sessionTimeLeft = record.get("session-time-left");
                    activeUsers.add(user);
                }
            } catch (MikrotikApiException e) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", e);
            }
            return activeUsers;
        }

    }

    public static class HotspotActiveRemoveLoader extends HotspotActiveListLoader{

        public String targetId;

        public HotspotActiveRemoveLoader(Context context, HotspotConnection connection, String ident, String targetId) {
            super(context, connection);
            this.targetId = targetId;
        }


        @Override
        public List<ActiveUser> loadInBackground() {
            try {
                // Removal errors are logged and ignored, then the parent loader reads the active
                // list again, so a failed kick leaves the user visible.
                AppConfig.apiClient.execute("/ip/hotspot/active/remove .id=" + targetId);
            } catch (MikrotikApiException e) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", e);
            }
            return super.loadInBackground();
        }

    }
}
