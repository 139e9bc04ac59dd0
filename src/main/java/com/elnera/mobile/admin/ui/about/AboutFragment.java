/*
 * Inflates the about layout, checks that its button and tab header exist, wraps them in a
 * TwoViewBinding and loads a banner ad into the header. The fragment is its own click listener, so
 * a tap on the button reaches onClick, which starts an ACTION_VIEW intent for the address in
 * R.string.elnera_page_url.
 */
package com.elnera.mobile.admin.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.elnera.mobile.admin.MainActivity;
import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.component.TabHeaderView;

import binding.TwoViewBinding;
import viewmodel.AboutViewModel;

/**
 * Shows a header and one button; tapping the button opens the address in R.string.elnera_page_url.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    public TwoViewBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AboutViewModel aboutViewModel = new ViewModelProvider(this).get(AboutViewModel.class);
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // missingId is moved forward before each lookup, so the exception at the end names the
        // first view the layout lacks; for example, a layout without tab_header_view reports that
        // ID, not aboutFb.
        int missingId = R.id.aboutFb;
        Button aboutButton = ViewBindings.findChildViewById(view, R.id.aboutFb);
        if (aboutButton != null) {
            missingId = R.id.tab_header_view;
            TabHeaderView tabHeaderView = ViewBindings.findChildViewById(view, R.id.tab_header_view);
            if (tabHeaderView != null) {
                ConstraintLayout root = (ConstraintLayout) view;
                binding = new TwoViewBinding(root, aboutButton, tabHeaderView);

                ((MainActivity)getActivity()).loadBannerAd(((TabHeaderView) binding.second).getAdMobView());

                binding.first.setOnClickListener(this);

                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the views it holds belong to the destroyed view; onCreateView builds a
        // new binding the next time the view is created.
        binding = null;
    }

    @Override
    public void onClick(View view) {
        // The system picks whichever app handles the parsed URI, so the page opens outside this
        // app.
        Uri uri = Uri.parse(getString(R.string.elnera_page_url));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

}
