/*
 * Shows the router's active PPPoE sessions in a searchable, pull-to-refresh list and offers to
 * disconnect a tapped session. Every fetch runs on a background AsyncTaskLoader that sends
 * commands through the shared AppConfig.apiClient. The activity is the loader callback:
 * onCreateLoader picks the loader kind from the bundle's "type" entry, and onLoadFinished stores
 * the result in users and rebuilds the adapter. The search box filters that stored list in memory
 * without another router call, so it only sees sessions from the latest finished load. Tapping a
 * row opens a confirmation dialog whose positive button is handled by PppoeReloadListener.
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

import app.adapter.ActivePpoeAdapter;
import app.admin.listener.AdActivity;
import app.admin.listener.PppoeFilter;
import app.admin.listener.PppoeReloadListener;
import config.AppConfig;
import connection.PppoeConnection;
import me.legrange.mikrotik.MikrotikApiException;
import model.ActivePpoeSession;
import ui.connection.IndexedItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ActivePPOEActivity extends AdActivity implements LoaderManager.LoaderCallbacks<List<ActivePpoeSession>>, IndexedItemListener {

    /**
     * Incremented by every reloadList call so each load gets an unused loader id; starting at 0,
     * the first reload uses id 0 and the next uses 1.
     */
    public int loaderId = 0;

    public ListView listView;
    public EditText searchBox;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Last list delivered by onLoadFinished; it is null until the first load completes, which is
     * why the search filter checks it before streaming.
     */
    public List<ActivePpoeSession> users;
    /**
     * Session id read by onCreateLoader for a "reloadAndKick" load, so it has to be set before
     * that loader is created.
     */
    public String pendingId;
    public PppoeConnection connection;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_ppoe);


        listView = findViewById(R.id.activePPOELV);
        searchBox = findViewById(R.id.searchActiveTextBox);
        initBannerAd();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String keyword = s.toString();
                ActivePpoeAdapter adapter;

                // A non-empty keyword narrows the stored list with PppoeFilter in mode 0; an empty
                // keyword restores the full list, which is still null if no load has finished.
                if(!keyword.isEmpty()){
                    List<ActivePpoeSession> filteredList = users != null
                            ? users.stream().filter(new PppoeFilter(keyword, 0)).collect(Collectors.toList())
                            : new ArrayList<>();
                    adapter = new ActivePpoeAdapter(getApplicationContext(), filteredList, ActivePPOEActivity.this);
                }
                else{
                    adapter = new ActivePpoeAdapter(getApplicationContext(), users, ActivePPOEActivity.this);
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


        // Taken from the application's ServiceContainer and handed to each loader this activity
        // creates.
        connection = ((ElneRaApp)getApplication()).services.pppoeConnection;

        reloadList();

    }

    @Override
    public void onItemSelected(int index, Object item) {


        ActivePpoeSession selectedUser = (ActivePpoeSession)item;

        // Nothing is removed here; only the dialog's positive button reaches PppoeReloadListener,
        // and "no" just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.active_user_remove_title)
                .setMessage(R.string.active_user_remove_body)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new PppoeReloadListener(ActivePPOEActivity.this, selectedUser, this))
                .setNegativeButton(android.R.string.no, null).show();

    }

    public final void reloadList(){
        Bundle bundle = new Bundle();
        bundle.putString("type", "reload");
        // initLoader reuses an existing loader for an id it has already seen, so the fresh id
        // makes it create a new one; forceLoad then starts it, since a new AsyncTaskLoader does
        // not fetch on its own.
        LoaderManager.getInstance(ActivePPOEActivity.this).initLoader(loaderId++, bundle, this).forceLoad();
    }

    @Override
    public Loader<List<ActivePpoeSession>> onCreateLoader(int id, Bundle args) {

        // Progress is shown when the loader is built and hidden again in onLoadFinished.
        showProgress();

        String type = args.getString("type");
        if("reload".equals(type)){
            return new PppoeActiveListLoader(getApplicationContext(), connection);

        }else if("reloadAndKick".equals(type)){
            return new PppoeActiveRemoveLoader(getApplicationContext(), connection, pendingId);
        }

        // Any other type yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<ActivePpoeSession>> loader, List<ActivePpoeSession> data) {

        // Saving the list here lets later search keystrokes filter the newest sessions.
        users = data;
        listView.setAdapter(new ActivePpoeAdapter(getApplicationContext(), data, this));
        // Stops the swipe spinner whether or not the reload came from a swipe.
        swipeLayout.setRefreshing(false);
        hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<List<ActivePpoeSession>> loader) {

    }

    // loads all active PPPoE sessions from mikrotik
    public static class PppoeActiveListLoader extends AsyncTaskLoader<List<ActivePpoeSession>> {

        public PppoeConnection connection;

        public PppoeActiveListLoader(Context context, PppoeConnection connection) {
            super(context);

            this.connection = connection;
        }

        @Override
        public List<ActivePpoeSession> loadInBackground() {
            // A MikrotikApiException stops the loop and is logged, and the sessions copied so far
            // are returned, so a failed print reaches the screen as a shorter or empty list rather
            // than an error.
            ArrayList<ActivePpoeSession> sessions = new ArrayList<>();
            try {
                for (Map<String, String> record : AppConfig.apiClient.execute("/ppp/active/print")) {
                    ActivePpoeSession session = new ActivePpoeSession();
                    // The ".id" value is what a later remove command targets.
                    session.id = record.get(".id");
                    session.name = record.get("name");
                    session.callerId = record.get("caller-id");
                    session.address = record.get("address");
                    session.uptime = record.get("uptime");
                    sessions.add(session);
                }
            } catch (MikrotikApiException e) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", e);
            }
            return sessions;
        }
    }

    public static class PppoeActiveRemoveLoader extends PppoeActiveListLoader {

        public String targetId;

        public PppoeActiveRemoveLoader(Context context, PppoeConnection connection, String targetId) {
            super(context, connection);
            this.targetId = targetId;
        }

        @Override
        public List<ActivePpoeSession> loadInBackground() {
            try {
                // A remove failure is only logged; the list is fetched again either way, so the
                // screen shows what the router still reports.
                AppConfig.apiClient.execute("/ppp/active/remove .id=" + targetId);
            } catch (MikrotikApiException e) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", e);
            }
            return super.loadInBackground();
        }
    }
}
