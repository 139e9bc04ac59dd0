/*
 * Lists the saved hosts of the selected router in a grid and marks each one online or offline by
 * pinging it through the router's API. loadSites reads the hosts from VendoStorage's preferences,
 * filters and sorts them into the hosts field, then restarts a HostPingLoader that pings each host
 * in the background and sets its online flag. onLoadFinished either sends the user back to the
 * launcher after a lost connection or rebuilds the grid adapter from the same host objects. A
 * swipe on the refresh layout repeats loadSites when a device is selected.
 */
package com.elnera.mobile.admin.ui.home;

import adapter.VendorAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.elnera.mobile.admin.ElneRaApp;
import com.elnera.mobile.admin.ElneRaMainLauncher;
import com.elnera.mobile.admin.MainActivity;
import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.component.TabHeaderView;

import config.AppConfig;

import app.dashboard.ActiveItemWrapper;

import app.admin.listener.PppoeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ui.connection.ConnectionActionListener;

import model.Vendo;

import me.legrange.mikrotik.ApiConnectionException;

import app.dashboard.DescendingHostComparator;

import storage.VendoStorage;

import views.FragmentHomeBinding;

public class HomeFragment extends Fragment implements ConnectionActionListener, LoaderManager.LoaderCallbacks<String> {

    public static final int initialIndex = 0;
    public FragmentHomeBinding binding;
    /**
     * Comes from the application's services; loadSites casts its item field to the VendoStorage it
     * reads.
     */
    public ActiveItemWrapper repository;
    public List<Vendo> hosts;
    public GridView vendorGrid;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Bumped on every restartLoader call; restartLoader always makes a new loader, so
     * onCreateLoader picks up the current hosts list also after the fragment is recreated.
     */
    public int loaderId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        repository = ((ElneRaApp)getActivity().getApplication())
                .services.vendoRepository;

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        int missingId = R.id.home_content;
        // As each lookup starts, missingId takes its ID, so a null result reaches the throw below
        // with the name of the first absent view.
        LinearLayout homeContent = ViewBindings.findChildViewById(view, R.id.home_content);
        if (homeContent != null) {
            missingId = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, R.id.linearLayout2);
            if (linearLayout2 != null) {
                missingId = R.id.tab_header_view;
                TabHeaderView tabHeaderView = ViewBindings.findChildViewById(view, R.id.tab_header_view);
                if (tabHeaderView != null) {
                    missingId = R.id.vendListGL;
                    GridView vendListGL = ViewBindings.findChildViewById(view, R.id.vendListGL);
                    if (vendListGL != null) {
                        missingId = R.id.vendoSwiperefresh;
                        SwipeRefreshLayout vendoSwiperefresh = ViewBindings.findChildViewById(view, R.id.vendoSwiperefresh);
                        if (vendoSwiperefresh != null) {
                            binding = new FragmentHomeBinding((ConstraintLayout) view, homeContent, linearLayout2,
                                    tabHeaderView, vendListGL, vendoSwiperefresh);

                            swipeRefresh = vendoSwiperefresh;
                            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // A refresh only reloads when a device is selected.
                                    if (AppConfig.currentDevice != null) {
                                        loadSites();
                                    }
                                }
                            });
                            vendorGrid = binding.vendListGL;

                            ((MainActivity)getActivity()).loadBannerAd(binding.tabHeaderView.getAdMobView());

                            ConstraintLayout root = (ConstraintLayout) binding.root;
                            // Starts the first load while the view is created; it reads
                            // AppConfig.currentDevice.id, so a device must be selected by then.
                            loadSites();
                            return root;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onConnect(Object data) {

    }

    @Override
    public void onEdit(Object data) {

    }

    // Reads the saved hosts, keeps those of the active router, sorts them and starts pinging.
    public final void loadSites() {
        String routerId = AppConfig.currentDevice.id;
        VendoStorage storage = (VendoStorage) repository.item;
        ArrayList savedHosts = new ArrayList<>();
        SharedPreferences preferences = storage.preferences();
        // Every stored entry is tried as a host: null or empty values are skipped, and so are
        // values storage.parse turns into null, so one bad entry does not stop the rest.
        for (String key : preferences.getAll().keySet()) {
            String value = preferences.getString(key, null);
            if (value != null && !value.isEmpty()) {
                Vendo host = storage.parse(value);
                if (host != null) {
                    savedHosts.add(host);
                }
            }
        }
        // PppoeFilter gets the current router ID and 2, and keeps the hosts it accepts;
        // DescendingHostComparator then orders them using the repository.
        List routerHosts = (List) savedHosts.stream().filter(new PppoeFilter(routerId, 2)).collect(Collectors.toList());
        Collections.sort(routerHosts, new DescendingHostComparator(repository));
        // Must be assigned before restartLoader, since onCreateLoader passes this list to
        // HostPingLoader.
        hosts = routerHosts;
        LoaderManager.getInstance(this)
                .restartLoader(loaderId++, null, this)
            .forceLoad();
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {

        ((MainActivity)getActivity()).showProgress();

        // Hands over the list reference itself, so the online flags the loader sets show up in
        // hosts when onLoadFinished builds the adapter.
        return new HostPingLoader(getContext(), hosts);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<String> loader, String data) {
        // error-network finishes the activity and opens the launcher with a disconnect notice;
        // "success" and plain "error" both fall through to the else branch and show the grid.
        if("error-network".equals(data)) {
            getActivity().finish();
            Toast.makeText(getContext(), R.string.notification_mt_disconnected, Toast.LENGTH_LONG).show();
            Intent i = new Intent(getContext(), ElneRaMainLauncher.class);
            startActivity(i);
        }
        else {
            ((MainActivity)getActivity()).hideProgress();
            swipeRefresh.setRefreshing(false);
            // The adapter is replaced after every load rather than updated, so the grid reflects
            // the latest run.
            VendorAdapter vendorAdapter = new VendorAdapter(getContext(), hosts, this);
            vendorGrid.setAdapter(vendorAdapter);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<String> loader) {

    }

    /**
     * Pings every host once through AppConfig.apiClient and reports the outcome as a tag:
     * "success", "error-network" for an ApiConnectionException, or "error" for any other
     * exception.
     */
    public static class HostPingLoader extends AsyncTaskLoader<String> {

        public List<Vendo> hosts;

        public HostPingLoader(Context context, List<Vendo> hosts) {
            super(context);
            this.hosts = hosts;
        }

        @Nullable
        @Override
        public String loadInBackground() {

            String tag = "error";
            try {
                // hostCount is written before any ping, onlineHostCount only after all of them;
                // with 3 hosts of which 2 answer without a status, the run sets 3 and 2 and
                // returns "success".
                AppConfig.hostCount = hosts.size();
                int pingCount = 0;
                for(Vendo host: hosts) {
                    Map<String, String> retMap = AppConfig.apiClient
                            .execute("/ping address=" + host.ip + " count=1").get(0);
                    // A ping reply without a status marks the host as online.
                    if (retMap.get("status") != null) {
                        host.online = false;
                    } else {
                        host.online = true;
                        pingCount++;
                    }
                }
                AppConfig.onlineHostCount = pingCount;
                tag = "success";
            }
            catch (ApiConnectionException ne) {
                // If a ping fails part way, hosts already pinged keep their new flags, the rest
                // keep their old ones, and onlineHostCount stays at its previous value.
                tag = "error-network";
            } catch (Exception e) {

            }
            return tag;
        }

        // Called when there is new data to deliver to the client. The
        // superclass will deliver it to the registered listener (i.e. the
        // LoaderManager), which will forward the results to the client
        // through a call to onLoadFinished
        @Override
        public void deliverResult(String data) {
            super.deliverResult(data);
        }
    }
}
