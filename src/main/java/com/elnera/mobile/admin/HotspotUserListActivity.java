/*
 * Displays the hotspot's user accounts with a text search and pull-to-refresh, and asks for
 * confirmation before deleting a tapped account. Background loaders read and change the accounts
 * through the global AppConfig.apiClient. onCreateLoader builds either a list loader or a
 * delete-then-list loader from the bundle's "type", and onLoadFinished keeps the returned list in
 * users and resets the adapter. The search box filters only that kept list, so it reflects the
 * last finished load. The dialog's confirm button goes to HotspotReloadListener.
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

import app.adapter.HotspotUserAdapter;
import app.admin.listener.AdActivity;
import app.admin.listener.HotspotReloadListener;
import app.admin.listener.PppoeFilter;
import config.AppConfig;
import me.legrange.mikrotik.MikrotikApiException;
import model.HotspotUser;
import service.HotspotConnection;
import ui.connection.IndexedItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

//List all Hotspot User Account
public class HotspotUserListActivity extends AdActivity implements LoaderManager.LoaderCallbacks<List<HotspotUser>>, IndexedItemListener {


    /**
     * Incremented by each reloadList so every load runs under an id not used before, starting at
     * 0.
     */
    public int loaderId = 0;

    public ListView listView;
    public EditText searchBox;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Null before the first load finishes; the search watcher substitutes an empty list in that
     * case.
     */
    public List<HotspotUser> users;
    /**
     * Read when a "reloadAndKick" loader is created, so the account id has to be in place before
     * that load starts.
     */
    public String pendingId;
    public HotspotConnection connection;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotspot_user_list);


        listView = findViewById(R.id.hotspotUserLV);
        searchBox = findViewById(R.id.searchTextBox);
        initBannerAd();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String keyword = s.toString();
                HotspotUserAdapter adapter;

                // Typed text filters the kept accounts with PppoeFilter in mode 1, the same filter
                // the PPPoE screen uses in mode 0; an empty box shows the whole kept list.
                if(!keyword.isEmpty()){
                    List<HotspotUser> filteredList = users != null
                            ? users.stream().filter(new PppoeFilter(keyword, 1)).collect(Collectors.toList())
                            : new ArrayList<>();
                    adapter = new HotspotUserAdapter(getApplicationContext(), filteredList, HotspotUserListActivity.this);
                }
                else{
                    adapter = new HotspotUserAdapter(getApplicationContext(), users, HotspotUserListActivity.this);
                }

                listView.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        swipeLayout = findViewById(R.id.hotspotUserSwipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });


        // The hotspot connection from the application's ServiceContainer goes into each loader
        // created here.
        connection = ((ElneRaApp)getApplication()).services.hotspotConnection;

        reloadList();

    }

    @Override
    public void onItemSelected(int index, Object item) {


        HotspotUser selectedUser = (HotspotUser)item;

        // Only the confirm button acts, through HotspotReloadListener; cancelling closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hotspot_user_remove_title)
                .setMessage(R.string.hotspot_user_remove_body)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new HotspotReloadListener(HotspotUserListActivity.this, selectedUser, this))
                .setNegativeButton(android.R.string.no, null).show();

    }

    public final void reloadList(){
        Bundle bundle = new Bundle();
        bundle.putString("type", "reload");
        // With a never-used id, initLoader creates a new loader instead of returning an old one,
        // and forceLoad starts its background work.
        LoaderManager.getInstance(HotspotUserListActivity.this).initLoader(loaderId++, bundle, this).forceLoad();
    }

    @Override
    public Loader<List<HotspotUser>> onCreateLoader(int id, Bundle args) {

        // Hidden again in onLoadFinished once the list arrives.
        showProgress();

        String type = args.getString("type");
        if("reload".equals(type)){
            return new HotspotUserListLoader(getApplicationContext(), connection);

        }else if("reloadAndKick".equals(type)){
            return new HotspotUserRemoveLoader(getApplicationContext(), connection, "", pendingId);
        }

        // No loader is created for any other type.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<HotspotUser>> loader, List<HotspotUser> data) {

        // The stored list is what later searches filter.
        users = data;
        listView.setAdapter(new HotspotUserAdapter(getApplicationContext(), data, this));
        swipeLayout.setRefreshing(false);
        hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<List<HotspotUser>> loader) {

    }

    //loads all hotspot user accounts from mikrotik, skipping the default trial user
    public static class HotspotUserListLoader extends AsyncTaskLoader<List<HotspotUser>> {

        public HotspotConnection connection;

        public HotspotUserListLoader(Context context, HotspotConnection connection) {
            super(context);
            this.connection = connection;
        }


        @Override
        public List<HotspotUser> loadInBackground() {
            ArrayList<HotspotUser> hotspotUsers = new ArrayList<>();
            try {
                // A MikrotikApiException ends the loop and is logged; accounts read before it are
                // still returned, so a failure appears as a short or empty list.
                for (Map<String, String> record : AppConfig.apiClient.execute("/ip/hotspot/user/print")) {
                    HotspotUser user = new HotspotUser();
                    user.id = record.get(".id");
                    user.name = record.get("name");
                    user.comment = record.get("comment");
                    user.profile = record.get("profile");
                    user.limitUptime = record.get("limit-uptime");
                    // The check comes after the fields are copied, so a "default-trial" record is
                    // built and then dropped without reaching the list.
                    if ("default-trial".equals(user.name)) {
                        continue;
                    }
                    hotspotUsers.add(user);
                }
            } catch (MikrotikApiException e) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", e);
            }
            return hotspotUsers;
        }

    }

    public static class HotspotUserRemoveLoader extends HotspotUserListLoader{

        public String targetId;

        public HotspotUserRemoveLoader(Context context, HotspotConnection connection, String ident, String targetId) {
            super(context, connection);
            this.targetId = targetId;
        }


        @Override
        public List<HotspotUser> loadInBackground() {
            try {
                // A failed delete is only logged; the parent loader then lists the accounts again,
                // so the account stays visible if the router did not remove it.
                AppConfig.apiClient.execute("/ip/hotspot/user/remove .id=" + targetId);
            } catch (MikrotikApiException e) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", e);
            }
            return super.loadInBackground();
        }

    }
}
