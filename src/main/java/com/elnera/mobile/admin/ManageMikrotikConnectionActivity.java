/*
 * Form screen that adds, edits, deletes and tests a saved router connection. With a RECORD_ID
 * extra it loads that record from the DevicePreferences held in the app's device repository and
 * offers delete; without one, saving creates a record keyed by a random UUID. Save and delete
 * write to the preferences, then restart the main launcher in a cleared task. Test runs
 * ConnectionTestLoader off the main thread, which logs in over the RouterOS API, and
 * onLoadFinished shows the outcome as a toast.
 */
package com.elnera.mobile.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.elnera.mobile.admin.component.TabHeaderView;

import java.util.UUID;

import javax.net.SocketFactory;

import app.admin.listener.AdActivity;
import me.legrange.mikrotik.ApiConnection;
import model.MikrotikDevice;
import prefs.DevicePreferences;
import app.dashboard.ItemWrapper;

/**
 * Serves as the click listener for all four buttons and as the callbacks for the connection-test
 * loader.
 */
public class ManageMikrotikConnectionActivity extends AdActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks {

    public EditText deviceNameField;
    public EditText addressField;
    public EditText usernameField;
    public EditText passwordField;
    public Button testButton;
    public Button saveButton;
    public Button cancelButton;
    public Button deleteButton;
    public TabHeaderView headerView;

    /**
     * Its item field is the device store, cast to DevicePreferences wherever records are read or
     * written.
     */
    public ItemWrapper repository;
    /**
     * Preference key of the record being edited; null means the form creates a new record.
     */
    public String recordId;
    /**
     * Next loader id; it is incremented on each test, so every click gets a fresh loader.
     */
    public int loaderId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_mikrotik_connection);

        Intent intent = getIntent();
        recordId = null;
        if (intent != null){
            recordId = intent.getStringExtra("RECORD_ID");
        }

        headerView = this.findViewById(R.id.manage_mikrotik_header);
        deviceNameField = this.findViewById(R.id.mtDeviceNameET);
        addressField = this.findViewById(R.id.mtAddressET);
        usernameField = this.findViewById(R.id.mtUsernameET);
        passwordField = this.findViewById(R.id.mtPasswordET);
        testButton = this.findViewById(R.id.mtTestBtn);
        saveButton = this.findViewById(R.id.mtSaveBtn);
        cancelButton = this.findViewById(R.id.mtCancelBtn);
        deleteButton = this.findViewById(R.id.mtDeleteBtn);

        // Delete is hidden for a new record because there is no stored key to remove.
        if(recordId == null){
            deleteButton.setVisibility(View.GONE);
        }

        testButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ElneRaApp app = (ElneRaApp)getApplication();
        repository = app.services.deviceRepository;

        initBannerAd();

        if(recordId != null) {
            DevicePreferences store = (DevicePreferences) repository.item;
            // Records are stored as JSON strings under their id, and the fields are filled only
            // when fromJson returns a record.
            MikrotikDevice record = store.fromJson(store.getPreferences().getString(recordId, null));
            if (record != null) {
                deviceNameField.setText(record.name);
                addressField.setText(record.address);
                usernameField.setText(record.username);
                passwordField.setText(record.password);
            }
            headerView.getTabHeaderTitleTextview().setText(R.string.title_edit_mt_device);
        } else {
            headerView.getTabHeaderTitleTextview().setText(R.string.title_add_mt_device);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel skips validation. Every other button needs all four fields non-empty and stops at
        // the first empty one.
        if(view.getId() == R.id.mtCancelBtn){
            finish();
            return;
        }
        if (!validateNotEmpty(deviceNameField)) return;
        if (!validateNotEmpty(addressField)) return;
        if (!validateNotEmpty(usernameField)) return;
        if (!validateNotEmpty(passwordField)) return;

        if(view.getId() == R.id.mtTestBtn){
            LoaderManager loaderManager = LoaderManager.getInstance(ManageMikrotikConnectionActivity.this);
            // Each test takes a new loader. The loader is built from the form values at the
            // moment of the click.
            Loader<String> loader = loaderManager.restartLoader(loaderId++, null, ManageMikrotikConnectionActivity.this);
            // The loader does not override onStartLoading, so loadInBackground runs only because
            // of forceLoad.
            loader.forceLoad();
        }

        else if(view.getId() == R.id.mtDeleteBtn){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hotspot_user_remove_title)
                    .setMessage(R.string.hotspot_user_remove_body)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            DevicePreferences repository = (DevicePreferences) ManageMikrotikConnectionActivity.this.repository.item;
                            SharedPreferences preferences = repository.getPreferences();
                            SharedPreferences.Editor ed = preferences.edit();
                            // Removes the record by its key; this dialog is reachable only when
                            // recordId is set, because otherwise the button is hidden.
                            ed.remove(recordId);
                            ed.apply();
                            ed.commit();

                            ManageMikrotikConnectionActivity.this.finish();

                            // The launcher starts in a new, cleared task, so no earlier screen
                            // stays on the back stack.
                            Intent intent = new Intent(ManageMikrotikConnectionActivity.this, ElneRaMainLauncher.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ManageMikrotikConnectionActivity.this.startActivity(intent);
                        }})
                    .setNegativeButton(android.R.string.no, null).show();

        }else if(view.getId() == R.id.mtSaveBtn){
            MikrotikDevice record = buildRecordFromForm();
            // An edit keeps the existing id so that save replaces that record, while a new record
            // gets a random UUID as its key.
            if(recordId != null) {
                record.id = recordId;
                ((DevicePreferences) repository.item).save(record);
                Toast.makeText(getApplicationContext(), R.string.notification_update_success, Toast.LENGTH_LONG).show();
            } else{
                record.id = UUID.randomUUID().toString();
                ((DevicePreferences) repository.item).save(record);
                Toast.makeText(getApplicationContext(), R.string.notification_add_success, Toast.LENGTH_LONG).show();
            }
            finish();
            Intent intent = new Intent(this, ElneRaMainLauncher.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Copies the four form fields into a new record without an id; callers set the id before
     * saving.
     */
    public final MikrotikDevice buildRecordFromForm(){
        MikrotikDevice record = new MikrotikDevice();
        record.username = usernameField.getText().toString();
        record.name = deviceNameField.getText().toString();
        record.password = passwordField.getText().toString();
        record.address = addressField.getText().toString();
        return record;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The progress shown here is hidden in onLoadFinished once the loader returns its result.
        showProgress();
        // The loader gets a snapshot of the form, so edits made during a test do not change it.
        return new ConnectionTestLoader(getApplicationContext(), buildRecordFromForm());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader returns either "success" or the error header followed by the exception
        // message.
        String result = (String) data;
        hideProgress();

        Toast notification;
        if("success".equals(result))
            notification = Toast.makeText(getApplicationContext(), R.string.notification_test_success, Toast.LENGTH_SHORT);
        else
            notification = Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG);

        notification.show();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Tests a connection once by connecting and logging in, and reports the outcome as a string
     * instead of throwing.
     */
    public static class ConnectionTestLoader extends AsyncTaskLoader {

        public MikrotikDevice device;
        public ConnectionTestLoader(Context context, MikrotikDevice device) {
            super(context);
            this.device = device;
        }

        @Override
        public Object loadInBackground() {
            try {
                // An address such as router:8729 gives host router and port 8729. An address
                // without a colon uses port 8728.
                String host = device.address;
                // Default RouterOS API port unless the address names one
                int port = 8728;
                if(host.contains(":")){
                    String[] hostAndPort = device.address.split(":");
                    host = hostAndPort[0];
                    // A non-numeric port throws NumberFormatException, which the catch below turns
                    // into error text.
                    port = Integer.parseInt(hostAndPort[1]);
                }
                // The connect timeout is 15000 ms. The test connection is closed either way.
                try (ApiConnection connection = ApiConnection.connect(SocketFactory.getDefault(),
                        host, port, 15000)) {
                    // A failed login throws, so reaching the return means that both the connect
                    // and the login succeeded.
                    connection.login(device.username, device.password);
                }
                return "success";
            }catch (Exception ex) {
                // Any failure, including a timeout or a bad port, becomes the error header plus
                // the exception message, and a null message shows as "null".
                String responseError = getContext().getString(R.string.title_error_header);
                return responseError + ex.getMessage();
            }
        }

        @Override
        public void deliverResult(Object data) {
            super.deliverResult(data);
        }
    }
}
