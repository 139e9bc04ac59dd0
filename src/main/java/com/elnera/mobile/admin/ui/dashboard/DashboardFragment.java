/*
 * Builds the dashboard screen from ten card views and a tab header, then fills the cards with
 * statistics fetched off the main thread. onCreateView checks every card, wires four of them to
 * open list activities, takes the dashboard fetcher from the application's services and, when a
 * device is selected, starts a DashboardLoader. The loader calls fetchStats in the background and
 * hands the result to onLoadFinished, which writes each figure into a card subtitle.
 * onCreateLoader shows the activity's progress indicator and onLoadFinished hides it, so the two
 * calls bracket each load.
 */
package com.elnera.mobile.admin.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewbinding.ViewBindings;

import binding.DashboardBinding;

import com.elnera.mobile.admin.ActivePPOEActivity;
import com.elnera.mobile.admin.ActiveUserActivity;
import com.elnera.mobile.admin.HotspotUserListActivity;
import com.elnera.mobile.admin.ElneRaApp;
import com.elnera.mobile.admin.MainActivity;
import com.elnera.mobile.admin.PPOEUserActivity;
import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.component.DashboardCardView;
import com.elnera.mobile.admin.component.TabHeaderView;

import config.AppConfig;

import model.DashboardStats;

import app.dashboard.DashboardFetcher;

public class DashboardFragment extends Fragment implements LoaderManager.LoaderCallbacks<DashboardStats>, View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; onLoadFinished writes through it, so it
     * must be non-null when a load completes.
     */
    public DashboardBinding binding;
    public DashboardFetcher repository;
    /**
     * Post-incremented for each initLoader call, so the first load uses ID 0 and a later
     * onCreateView on the same fragment instance asks for a new ID instead of reusing the old
     * loader.
     */
    public int loaderId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Each lookup first records its ID in missingId; when a lookup returns null the nesting
        // falls through to the throw below, which names that view, such as allVendoCV if only that
        // card is absent.
        int missingId = R.id.activePPOECV;
        DashboardCardView activePPOECV = ViewBindings.findChildViewById(view, R.id.activePPOECV);
        if (activePPOECV != null) {
            missingId = R.id.activeUserCV;
            DashboardCardView activeUserCV = ViewBindings.findChildViewById(view, R.id.activeUserCV);
            if (activeUserCV != null) {
                missingId = R.id.activeVendoCV;
                DashboardCardView activeVendoCV = ViewBindings.findChildViewById(view, R.id.activeVendoCV);
                if (activeVendoCV != null) {
                    missingId = R.id.allPPOEUserCV;
                    DashboardCardView allPPOEUserCV = ViewBindings.findChildViewById(view, R.id.allPPOEUserCV);
                    if (allPPOEUserCV != null) {
                        missingId = R.id.allUserCV;
                        DashboardCardView allUserCV = ViewBindings.findChildViewById(view, R.id.allUserCV);
                        if (allUserCV != null) {
                            missingId = R.id.allVendoCV;
                            DashboardCardView allVendoCV = ViewBindings.findChildViewById(view, R.id.allVendoCV);
                            if (allVendoCV != null) {
                                missingId = R.id.dailySalesCV;
                                DashboardCardView dailySalesCV = ViewBindings.findChildViewById(view, R.id.dailySalesCV);
                                if (dailySalesCV != null) {
                                    missingId = R.id.monthlySalesCV;
                                    DashboardCardView monthlySalesCV = ViewBindings.findChildViewById(view, R.id.monthlySalesCV);
                                    if (monthlySalesCV != null) {
                                        missingId = R.id.tab_header_view;
                                        TabHeaderView tabHeaderView = ViewBindings.findChildViewById(view, R.id.tab_header_view);
                                        if (tabHeaderView != null) {
                                            missingId = R.id.uptimeLimitCV;
                                            DashboardCardView uptimeLimitCV = ViewBindings.findChildViewById(view, R.id.uptimeLimitCV);
                                            if (uptimeLimitCV != null) {
                                                missingId = R.id.versionCV;
                                                DashboardCardView versionCV = ViewBindings.findChildViewById(view, R.id.versionCV);
                                                if (versionCV != null) {
                                                    // The cast requires the top element of
                                                    // fragment_dashboard to be a LinearLayout.
                                                    LinearLayout root = (LinearLayout) view;
                                                    binding = new DashboardBinding(root, activePPOECV, activeUserCV,
                                                            activeVendoCV, allPPOEUserCV, allUserCV, allVendoCV,
                                                            dailySalesCV, monthlySalesCV, tabHeaderView, uptimeLimitCV,
                                                            versionCV);

                                                    // Only these four cards are clickable; the sales,
                                                    // vendo, version and uptime cards have no listener.
                                                    binding.allUserCV.setOnClickListener(this);
                                                    binding.activeUserCV.setOnClickListener(this);
                                                    binding.allPPOEUserCV.setOnClickListener(this);
                                                    binding.activePPOECV.setOnClickListener(this);
                                                    ((MainActivity)getActivity()).loadBannerAd(binding.tabHeaderView.getAdMobView());

                                                    // Read before the loader starts, because
                                                    // onCreateLoader passes this field to
                                                    // DashboardLoader.
                                                    repository = ((ElneRaApp)(getActivity().getApplication())).services.dashboardRepository;

                                                    // Without a selected device no load runs, the
                                                    // progress indicator is not shown and the cards keep
                                                    // the text from the layout.
                                                    if (AppConfig.currentDevice != null) {
                                                        // forceLoad is needed because initLoader alone does
                                                        // not make an AsyncTaskLoader start loading.
                                                        LoaderManager.getInstance(this).initLoader(loaderId++, null, this).forceLoad();
                                                    }

                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name of the missing ID, so the
        // message identifies the view by name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the card views belong to the destroyed view; a new binding is made in
        // the next onCreateView.
        binding = null;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        ((MainActivity)getActivity()).showProgress();
        // Pairs with hideProgress in onLoadFinished, which runs even when the fetch produced null.
        return new DashboardLoader(getContext(), repository);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, DashboardStats dashboardStats) {
        // A null result, from a failed fetch, leaves every card as it was.
        if (dashboardStats != null) {
            binding.dailySalesCV.getCardSubTitle().setText(dashboardStats.dailySales.toString());
            binding.monthlySalesCV.getCardSubTitle().setText(dashboardStats.monthlySales.toString());
            binding.activeUserCV.getCardSubTitle().setText(dashboardStats.activeUsers.toString());
            binding.allUserCV.getCardSubTitle().setText(dashboardStats.allUsers.toString());
            binding.activeVendoCV.getCardSubTitle().setText(dashboardStats.activeVendos.toString());
            binding.allVendoCV.getCardSubTitle().setText(dashboardStats.allVendos.toString());
            // version and uptime go in as they are; the other figures are turned into text with
            // toString.
            binding.versionCV.getCardSubTitle().setText(dashboardStats.version);
            binding.uptimeLimitCV.getCardSubTitle().setText(dashboardStats.uptime);
            binding.activePPOECV.getCardSubTitle().setText(dashboardStats.activePppoe.toString());
            binding.allPPOEUserCV.getCardSubTitle().setText(dashboardStats.allPppoeUsers.toString());
        }
        ((MainActivity)getActivity()).hideProgress();
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) { }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.activeUserCV) {
            intent = new Intent(getContext(), ActiveUserActivity.class);
            startActivity(intent);
        }
        else if (view.getId() == R.id.allUserCV) {
            intent = new Intent(getContext(), HotspotUserListActivity.class);
            startActivity(intent);
        }
        else if (view.getId() == R.id.activePPOECV) {
            intent = new Intent(getContext(), ActivePPOEActivity.class);
            startActivity(intent);
        }
        else if (view.getId() == R.id.allPPOEUserCV) {
            intent = new Intent(getContext(), PPOEUserActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs fetchStats on a background thread for one load; the fetcher is handed in through the
     * constructor and, being a static nested class, the loader holds no reference to the fragment.
     */
    public static class DashboardLoader extends AsyncTaskLoader<DashboardStats> {

        public DashboardFetcher repository;

        public DashboardLoader(@NonNull Context context, DashboardFetcher repository) {
            super(context);
            this.repository = repository;
        }

        @Nullable
        @Override
        public DashboardStats loadInBackground() {
            DashboardStats dashboardStats = null;
            // Any exception from fetchStats is swallowed and turns into a null result, which
            // onLoadFinished treats as no data.
            try {
                dashboardStats = repository.fetchStats();
            } catch (Exception e) {}
            // null when fetchStats threw; otherwise whatever fetchStats returned, which may itself
            // be null.
            return dashboardStats;
        }

        // Called when there is new data to deliver to the client. The
        // superclass will deliver it to the registered listener (i.e. the
        // LoaderManager), which will forward the results to the client
        // through a call to onLoadFinished
        @Override
        public void deliverResult(DashboardStats stats) {
            super.deliverResult(stats);
        }

    }
}
