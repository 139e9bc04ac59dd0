/*
 * Shows one Mikrotik device's name with connect and edit buttons, and forwards each button click
 * to the listener along with that device.
 */
package ui.connection;

import model.MikrotikDevice;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnera.mobile.admin.R;

public class MikrotikConnectionView extends FrameLayout implements View.OnClickListener {

    public MikrotikDevice device;
    public TextView deviceNameView;
    public Button connectButton, editButton;
    public ConnectionActionListener<MikrotikDevice> listener;

    public MikrotikConnectionView(Context context, MikrotikDevice device, ConnectionActionListener<MikrotikDevice> listener) {
        super(context);
        this.device = device;
        this.listener = listener;

        inflate(getContext(), R.layout.layout_mikrotik_connection, this);
        connectButton = findViewById(R.id.connectMTBtn);
        deviceNameView = findViewById(R.id.mtDeviceName);
        editButton = findViewById(R.id.editMTConBtn);

        connectButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // A null device leaves the name as the layout sets it, and clicks still pass null to the
        // listener.
        if (device != null)
            deviceNameView.setText(device.name);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id, and the listener must be non-null or a click
        // fails.
        if (v.getId() == R.id.connectMTBtn)
            listener.onConnect(device);
        else if (v.getId() == R.id.editMTConBtn)
            listener.onEdit(device);
    }
}
