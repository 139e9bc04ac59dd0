/*
 * Shows the router's PPPoE secrets in a searchable list and refreshes it through loaders.
 * reloadUsers starts a loader of type reload. onCreateLoader picks the list loader, or for
 * reloadAndKick a loader that first removes kickUserId. onLoadFinished stores the returned list in
 * users and rebuilds the adapter. The search box filters that stored list in memory without
 * calling the router, a swipe triggers another reload, and tapping a row opens a confirmation
 * whose yes button is handled by PpoeUserReloadListener.
 */
package com.elnera.mobile.admin;

import model.PpoeUser;
import app.adapter.PpoeUserAdapter;
import app.admin.listener.AdActivity;
import app.admin.listener.PpoeUserReloadListener;
import app.admin.listener.UserFilter;
import config.AppConfig;
import service.PppoeService;
import ui.connection.IndexedItemListener;
import me.legrange.mikrotik.MikrotikApiException;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PPOEUserActivity extends AdActivity implements LoaderManager.LoaderCallbacks, IndexedItemListener {

    public ListView userList;
    /**
     * Last list delivered by a loader; null until the first load finishes, and the search filter
     * reads it.
     */
    public List<PpoeUser> users;

    public PppoeService routerConnection;

    /**
     * Loader id for the next load; a new id each time makes initLoader create a new loader rather
     * than hand back the one that already finished.
     */
    public int reloadCounter = 0;
    /**
     * Read by onCreateLoader when a reloadAndKick loader is created, so it must be set before that
     * loader starts.
     */
    public String kickUserId;

    public SwipeRefreshLayout refreshLayout;
    public EditText searchBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ppoe_users);

        this.userList = this.findViewById(R.id.allPPOELV);
        this.searchBox = this.findViewById(R.id.searchActiveTextBox);

        this.initBannerAd();

        // Wire up search box.
        this.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PpoeUserAdapter adapter;

                String searchText = s.toString();
                // Empty text restores the full list; otherwise a new list holds only the users
                // that pass UserFilter, and it stays empty while no load has finished.
                if (!searchText.isEmpty()) {
                    List<PpoeUser> output = new ArrayList<>();
                    if (users != null) {
                        output = users
                                .stream()
                                .filter(new UserFilter(searchText, 1))
                                .collect(Collectors.toList());
                    }
                    adapter = new PpoeUserAdapter(getApplicationContext(), output, PPOEUserActivity.this);
                } else {
                    adapter = new PpoeUserAdapter(getApplicationContext(), users, PPOEUserActivity.this);
                }
                userList.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.refreshLayout = this.findViewById(R.id.activeUserSwipeLayout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUsers();
            }
        });

        final ElneRaApp application = (ElneRaApp)getApplication();
        this.routerConnection = application.services.pppoeService;

        this.reloadUsers();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        this.showProgress();

        // The type in args chooses the loader: reload only lists the secrets, while reloadAndKick
        // removes kickUserId first and then lists them.
        String type = args.getString("type");

        Loader output = null;
        if ("reload".equals(type)) {
            output = new PppoeUserListLoader(this.getApplicationContext(), this.routerConnection);
        }
        else if ("reloadAndKick".equals(type)) {
            output = new PppoeUserRemoveLoader(this.getApplicationContext(), this.routerConnection, this.kickUserId);
        }

        return output;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // Both loader kinds return a List of PpoeUser, which the cast relies on; the new adapter
        // shows the full list even if the search box still holds text.
        this.users = (List<PpoeUser>) data;
        final PpoeUserAdapter activeListAdapter = new PpoeUserAdapter(this.getApplicationContext(), this.users, this);
        this.userList.setAdapter(activeListAdapter);

        // Stops the swipe spinner after a refresh and hides the progress shown in onCreateLoader.
        this.refreshLayout.setRefreshing(false);
        this.hideProgress();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onItemSelected(int position, Object selectedItem) {

        PpoeUser activeItem = (PpoeUser)selectedItem;
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle(R.string.active_user_remove_title)
                .setMessage(R.string.active_user_remove_body)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new PpoeUserReloadListener(PPOEUserActivity.this, activeItem, PPOEUserActivity.this))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Reloads the PPPoE user list.
     */
    public final void reloadUsers() {

        Bundle loadArgs = new Bundle();
        loadArgs.putString("type", "reload");
        LoaderManager.getInstance(this).initLoader(this.reloadCounter++, loadArgs, this).forceLoad();
    }

    public static class PppoeUserListLoader extends AsyncTaskLoader<List<PpoeUser>> {

        public PppoeService routerConnection;

        public PppoeUserListLoader(Context appContext, PppoeService router) {

            super(appContext);
            this.routerConnection = router;
        }

        @Override
        public List<PpoeUser> loadInBackground() {

            // On an API error the failure is logged and an empty list is returned, so the screen
            // shows no users instead of an error.
            ArrayList<PpoeUser> activeData = new ArrayList<>();
            try {
                // Each reply row becomes one PpoeUser; a column missing from a row leaves that
                // field null.
                for (Map<String, String> row : AppConfig.apiClient.execute("/ppp/secret/print")) {
                    PpoeUser user = new PpoeUser();
                    user.id = row.get(".id");
                    user.name = row.get("name");
                    user.service = row.get("service");
                    user.profile = row.get("profile");
                    user.comment = row.get("comment");
                    user.lastLoggedOut = row.get("last-logged-out");
                    activeData.add(user);
                }
            } catch (MikrotikApiException exception) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", exception);
            }
            return activeData;
        }
    }

    public static class PppoeUserRemoveLoader extends PppoeUserListLoader {

        public String userIdToKick;

        public PppoeUserRemoveLoader(Context appContext, PppoeService router, String userId) {

            super(appContext, router);
            this.userIdToKick = userId;
        }

        @Override
        public List<PpoeUser> loadInBackground() {
            try {
                // Removes the secret with the given id; the list is read again afterwards even
                // when removal failed, so the screen shows whatever the list command then returns.
                AppConfig.apiClient.execute("/ppp/secret/remove .id=" + userIdToKick);
            } catch (MikrotikApiException exception) {
                Log.e("MT_CON_ERROR", "Failed to get active user list", exception);
            }
            return super.loadInBackground();
        }
    }
}
