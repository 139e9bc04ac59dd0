/*
 * Lets the user add, edit, test or delete one vendo connection record kept in VendoStorage's
 * shared preferences under its id. onCreate picks the mode from the RECORD_ID extra. With it, the
 * stored record is parsed into the form and the delete button stays visible. Without it, the form
 * starts blank and delete is hidden. onClick checks the three text fields, then restarts a loader
 * whose result onLoadFinished reports, saves the form to storage, or asks before removing the
 * record; save and delete both finish and relaunch MainActivity on a cleared task.
 */
package com.elnera.mobile.admin;

import model.Vendo;
import model.VendoCheckResult;
import app.admin.listener.AdActivity;
import app.dashboard.ActiveItemWrapper;
import config.AppConfig;
import constants.FirmwareVersions;
import storage.VendoStorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.elnera.mobile.admin.component.TabHeaderView;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ManageVendoConnectionActivity extends AdActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<VendoCheckResult> {

    /**
     * Key of the record being edited in VendoStorage's preferences; null means the screen adds a
     * new record, which hides the delete button and makes save create a random UUID instead.
     */
    public String recordId;

    /**
     * Copied unchanged into every Vendo built from the form, so both saved and tested records
     * carry the value passed in the PARENT_ID extra.
     */
    public String parentId;

    public ActiveItemWrapper repository;

    public EditText nameField;

    public EditText ipField;

    public EditText tokenField;

    public Button saveButton;

    public Button cancelButton;

    public Button testButton;

    public Button deleteButton;

    public Spinner firmwareSpinner;

    /**
     * Loader id for the next connection test; the post-increment in onClick gives every test its
     * own id.
     */
    public int requestCounter = 0;

    public TabHeaderView tabHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_vendo_connection);
        Intent intent = this.getIntent();
        // Reset first so that a missing intent still leaves the screen in add mode.
        this.recordId = null;
        if (intent != null) {
            this.recordId = intent.getStringExtra("RECORD_ID");
            this.parentId = intent.getStringExtra("PARENT_ID");
        }
        ElneRaApp application = (ElneRaApp)getApplication();

        // Set up the tab header!
        this.tabHeader = this.findViewById(R.id.manage_vendo_header);

        this.nameField  = this.findViewById(R.id.vendoNameET);
        this.ipField    = this.findViewById(R.id.vendoIPET);
        this.tokenField = this.findViewById(R.id.vendoTokenET);

        this.testButton   = this.findViewById(R.id.vendoTestBtn);
        this.saveButton   = this.findViewById(R.id.vendoSaveBtn);
        this.cancelButton = this.findViewById(R.id.vendoCancelBtn);
        this.deleteButton = this.findViewById(R.id.vendoDeleteBtn);

        // The spinner lists FirmwareVersions.VERSIONS in array order, so a spinner position equals
        // an index into that array, which the edit-mode loop below relies on.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_vendo_connection, FirmwareVersions.VERSIONS);

        if (this.recordId == null) {
            this.deleteButton.setVisibility(View.GONE);
        }

        this.firmwareSpinner = this.findViewById(R.id.firmwareVersionSpinner);
        this.firmwareSpinner.setAdapter(adapter);


        this.testButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        this.repository = application.services.vendoRepository;

        this.initBannerAd();

        if (this.recordId != null) {
            VendoStorage storage = (VendoStorage) this.repository.item;
            // Reads the raw stored string under recordId and parses it; when nothing is stored,
            // device is null, the fields stay blank and the title still switches to edit.
            Vendo device = storage.parse(storage.preferences().getString(this.recordId, null));
            if (device != null) {
                // Update fields with info from the repository.
                this.nameField.setText(device.name);
                this.ipField.setText(device.ip);
                this.tokenField.setText(device.token);
                // Selects the entry whose text equals the stored firmware; if none matches, the
                // spinner keeps its default selection and a later save stores that entry.
                for (int i = 0; i < FirmwareVersions.VERSIONS.length; i++) {
                    if (FirmwareVersions.VERSIONS[i].equals(device.firmware)) {
                        this.firmwareSpinner.setSelection(i);
                        break;
                    }
                }
            }
            this.tabHeader.getTabHeaderTitleTextview().setText(R.string.title_edit_vendo_device);
        }
        else {
            this.tabHeader.getTabHeaderTitleTextview().setText(R.string.title_add_vendo_device);
        }
    }

    @Override
    public void onClick(View view) {

        // Cancel is handled before the field checks so the user can leave with empty fields.
        if (view.getId() == R.id.vendoCancelBtn) {
            finish();
            return;
        }

        // Test, delete and save all need name, IP and token to pass validateNotEmpty; the first
        // failing field ends the click.
        if (!validateNotEmpty(this.nameField)) {
            return;
        }

        if (!validateNotEmpty(this.ipField)) {
            return;
        }

        if (!validateNotEmpty(this.tokenField)) {
            return;
        }

        if (view.getId() == R.id.vendoTestBtn) {
            // restartLoader with a fresh id makes onCreateLoader build a loader from the current
            // form values; forceLoad is needed because an AsyncTaskLoader does not start loading
            // by itself.
            LoaderManager.getInstance(this).restartLoader(this.requestCounter++, null, this).forceLoad();
        }
        else if (view.getId() == R.id.vendoDeleteBtn) {

            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
            confirmDialog.setTitle(R.string.hotspot_user_remove_title)
                    .setMessage(R.string.hotspot_user_remove_body)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes only the entry keyed by recordId; the delete button is
                            // visible only in edit mode, so recordId is set when this runs.
                            SharedPreferences.Editor editor = ((VendoStorage) repository.item).preferences().edit();
                            editor.remove(recordId);
                            editor.apply();
                            editor.commit();

                            Activity activity = ManageVendoConnectionActivity.this;
                            activity.finish();
                            Intent actIntent = new Intent(activity, MainActivity.class);
                            // Clearing the task removes this screen and the ones below it, leaving
                            // only the new MainActivity on the back stack.
                            actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(actIntent);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();

            return;
        }
        else if (view.getId() == R.id.vendoSaveBtn) {

            Vendo vendoData = this.buildVendoFromForm();

            if (this.recordId != null) {
                // Editing reuses the id the record was loaded under, while adding below creates a
                // random UUID so new records get distinct ids.
                vendoData.id = this.recordId;
                ((VendoStorage) this.repository.item).save(vendoData);
                Toast.makeText(getApplicationContext(), R.string.notification_update_success, Toast.LENGTH_LONG).show();
            }
            else {
                vendoData.id = UUID.randomUUID().toString();
                ((VendoStorage) this.repository.item).save(vendoData);
                Toast.makeText(getApplicationContext(), R.string.notification_add_success, Toast.LENGTH_LONG).show();
            }

            this.finish();
            Intent actIntent = new Intent(this, MainActivity.class);
            actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(actIntent);

        }
    }

    @Override
    public Loader<VendoCheckResult> onCreateLoader(int id, Bundle args) {

        // The progress indicator shown here is hidden again in onLoadFinished.
        this.showProgress();
        // The device settings are taken from the form when the loader is created, so edits made
        // while a test runs do not change that test.
        return new VendoStatusLoader(this, this.buildVendoFromForm());
    }

    @Override
    public void onLoadFinished(Loader<VendoCheckResult> loader, VendoCheckResult data) {

        Toast toast;
        this.hideProgress();
        // The loader sets status to the literal success only after a complete reply; any other
        // status is already a readable error message and is shown as it is.
        if ("success".equals(data.status)) {

            String firmwareVersion = this.firmwareSpinner.getSelectedItem().toString();
            // The spinner text must equal "v" plus the reported version: a device reporting 3.2
            // matches only an entry v3.2, and any other selection gives the version warning naming
            // both values.
            if (firmwareVersion.equals("v" + data.firmwareVersion)) {
                toast = Toast.makeText(getApplicationContext(), R.string.notification_test_success, Toast.LENGTH_SHORT);
            }
            else {
                String message = String.format(getString(R.string.notification_vendo_version_incorrect), firmwareVersion, data.firmwareVersion);
                Log.w("FIRMWARE_ERROR", message);
                toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            }

        }
        else {
            toast = Toast.makeText(getApplicationContext(), data.status, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public void onLoaderReset(Loader<VendoCheckResult> loader) {

    }

    /**
     * Builds a new Vendo from the current form values with no id; save sets the id afterwards,
     * while the test loader uses the object without one.
     */
    public final Vendo buildVendoFromForm() {
        Vendo out = new Vendo();
        out.name = this.nameField.getText().toString();
        out.ip = this.ipField.getText().toString();
        out.token = this.tokenField.getText().toString();
        out.firmware = this.firmwareSpinner.getSelectedItem().toString();
        out.parentId = this.parentId;

        return out;
    }

    /**
     * Loader task to check the status of the vendo device.
     */
    public static class VendoStatusLoader extends AsyncTaskLoader<VendoCheckResult> {

        /** Active device configuration. */
        public Vendo vendoConfig;

        public VendoStatusLoader(Context appContext, Vendo vendoConfig) {
            super(appContext);
            this.vendoConfig = vendoConfig;
        }

        @Override
        public VendoCheckResult loadInBackground() {

            VendoCheckResult out;
            try {
                // Through AppConfig.apiClient, fetches the dashboard path of the device at the
                // form's IP, sending the token in an X-TOKEN header field; the reply comes back as
                // rows of key-value maps.
                List<Map<String, String>> outList = AppConfig.apiClient.execute(
                        String.format(
                                "/tool/fetch url=\"%s\" output=user http-header-field=X-TOKEN:%s",
                                String.format("http://%s/admin/api/dashboard", this.vendoConfig.ip),
                                this.vendoConfig.token
                        )
                );

                // Success only once a finished reply gives the firmware version.
                out = new VendoCheckResult(this.getContext().getString(R.string.title_error_unexpected));
                // Rows before the first one whose status is finished are skipped; if no row is
                // finished, the unexpected-error result set above is returned.
                for (Map<String, String> row : outList) {
                    String status = row.get("status");
                    if (status != null && "finished".equalsIgnoreCase(status)) {
                        String resultString = row.get("data");
                        // The data text is split on pipe characters and needs at least ten fields;
                        // for a|b|c|d|e|f|g|h|i|j the firmware version is the tenth field, j.
                        String[] items = resultString.split("\\|");
                        if (items.length < 10) {
                            out.status = this.getContext().getString(R.string.title_error_unexpected);
                        }
                        else {
                            out.status = "success";
                            out.firmwareVersion = items[9];
                        }

                        break;
                    }
                }

            }
            catch (Exception exception) {
                // Any failure, including a finished row without data, becomes an error-header
                // result instead of being thrown, so onLoadFinished always receives a status to
                // show.
                String message = this.getContext().getString(R.string.title_error_header) + exception.getMessage();
                out = new VendoCheckResult(message);
            }

            return out;
        }

        @Override
        public void deliverResult(VendoCheckResult data) {
            super.deliverResult(data);
        }
    }
}
