/*
 * A frame holding an add-connection button whose click opens the activity for creating a
 * connection of the kind chosen by mode.
 */
package ui.connection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnera.mobile.admin.ManageMikrotikConnectionActivity;
import com.elnera.mobile.admin.ManageVendoConnectionActivity;
import com.elnera.mobile.admin.R;

import config.AppConfig;

public class AddConnectionView extends FrameLayout implements View.OnClickListener {

    // 1 adds a Mikrotik connection, 2 adds a vendo connection
    public int mode;

    public AddConnectionView(Context context, int mode) {
        super(context);

        inflate(getContext(), R.layout.layout_add_connection_component, this);

        Button addConnectionBtn = findViewById(R.id.addConnectionBtn);
        addConnectionBtn.setOnClickListener(this);

        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Intent addIntent = null;
        // Any mode other than 1 or 2 leaves the intent null, so the click does nothing.
        if (mode == 1)
            addIntent = new Intent(v.getContext(), ManageMikrotikConnectionActivity.class);
        else if (mode == 2) {
            addIntent = new Intent(v.getContext(), ManageVendoConnectionActivity.class);
            // The new vendo connection is tied to the currently selected device, so
            // AppConfig.currentDevice must be non-null when the button is clicked.
            addIntent.putExtra("PARENT_ID", AppConfig.currentDevice.id);
        }
        if (addIntent != null)
            v.getContext().startActivity(addIntent);
    }
}
