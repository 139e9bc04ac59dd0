/*
 * Shows one vendo's name, address and online state, and starts the webview or the edit screen when
 * its buttons are clicked. The online flag is read once in the constructor and decides which
 * status icon shows and whether connect can be used.
 */
package ui.connection;

import model.Vendo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.mobile.admin.ElneRaWebviewActivity;
import com.elnera.mobile.admin.ManageVendoConnectionActivity;
import com.elnera.mobile.admin.R;

import config.AppConfig;

public class VendoConnectionView extends FrameLayout implements View.OnClickListener {

    public TextView nameView, ipView;
    public Button connectButton, editButton;
    public Vendo detail;
    public ImageView onlineIcon, offlineIcon;

    public VendoConnectionView(Context context, Vendo detail) {
        super(context);
        this.detail = detail;

        inflate(getContext(), R.layout.layout_vendo_connection, this);
        connectButton = findViewById(R.id.connectVendoBtn);
        nameView = findViewById(R.id.vendoDeviceName);
        ipView = findViewById(R.id.vendoIpAddress);
        editButton = findViewById(R.id.editVendoBtn);

        onlineIcon = findViewById(R.id.onlineStatusImg);
        offlineIcon = findViewById(R.id.offlineStatusImg);

        connectButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // detail must be non-null, and its name and ip are copied into the views only here, so
        // later changes to detail are not shown.
        nameView.setText(this.detail.name);
        ipView.setText(this.detail.ip);
        if (this.detail.online) {
            onlineIcon.setVisibility(VISIBLE);
            offlineIcon.setVisibility(GONE);
            connectButton.setEnabled(true);
            connectButton.setVisibility(VISIBLE);
        }
        else {
            onlineIcon.setVisibility(GONE);
            offlineIcon.setVisibility(VISIBLE);
            connectButton.setEnabled(false);
            // An offline vendo gets its connect button disabled and hidden, so only edit can be
            // clicked.
            connectButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.connectVendoBtn) {
            // The webview intent carries no extras, so the chosen vendo is handed over through
            // shared config, which is set before the activity starts.
            AppConfig.session = this.detail;
            Intent connectIntent = new Intent(v.getContext(), ElneRaWebviewActivity.class);
            v.getContext().startActivity(connectIntent);
        }
        else if (v.getId() == R.id.editVendoBtn) {
            Intent connectIntent = new Intent(v.getContext(), ManageVendoConnectionActivity.class);
            // The edit intent carries this vendo's own id as well as its parent id, while the add
            // flow sends only a parent id.
            connectIntent.putExtra("RECORD_ID", detail.id);
            connectIntent.putExtra("PARENT_ID", detail.parentId);
            v.getContext().startActivity(connectIntent);
        }
    }
}
