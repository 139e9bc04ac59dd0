/*
 * Shows and edits the settings of the current device, keeping them in a SharedPreferences file
 * named after that device's id, and lets the user export or import an HTML voucher template
 * through the system document pickers. onCreateView builds the view binding by hand, copies its
 * editable views into public fields and fills them from stored values; the Save branch of onClick
 * writes those fields back. An imported template is only parked in voucherTemplate by
 * onActivityResult, so a later Save is needed before it is stored. A separate global preferences
 * file holds the single device id under DefaultConnection, and the SMS checkbox reflects whether
 * that id is this device's.
 */
package com.elnera.mobile.admin.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.elnera.mobile.admin.ElneRaMainLauncher;
import com.elnera.mobile.admin.MainActivity;
import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.component.TabHeaderView;

import config.AppConfig;
import databinding.SettingsFragmentBinding;
import defaults.SettingsDefaults;
import viewmodel.SettingsViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

/**
 * The fragment is its own click and checked-change listener, and each callback tells views apart
 * by resource id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public SettingsFragmentBinding binding;
    /**
     * onActivityResult branches on the first two codes, so they must stay distinct;
     * permissionRequestCode is only passed to requestPermissions.
     */
    public int downloadRequestCode = 1, uploadRequestCode = 2, permissionRequestCode = 1000;
    /**
     * Null means no template was imported during this view's life, so Save leaves the stored
     * htmlTemplate as it is.
     */
    public String voucherTemplate;

    /**
     * Each device gets its own file, for example id "abc" reads "abc-settings"; this needs an
     * attached fragment and a set AppConfig.currentDevice.
     */
    public final SharedPreferences getSettingsPreferences() {
        return requireContext()
                .getSharedPreferences(
                        AppConfig.currentDevice.id + "-settings",
                        Context.MODE_PRIVATE
                );
    }

    // Looks up a child view and fails the same way generated view bindings do when it is missing.
    private static View findRequiredView(View root, int id) {
        View found = ViewBindings.findChildViewById(root, id);
        if (found == null) {
            // getResourceName puts the full resource name of the missing id into the message.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SettingsViewModel settingsViewModel = new ViewModelProvider(this)
                .get(SettingsViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView appModeView = (TextView) findRequiredView(view, R.id.appModeTV);
        LinearLayout applicationMode = (LinearLayout) findRequiredView(view, R.id.application_mode);
        LinearLayout cloudAccountDetails = (LinearLayout) findRequiredView(view, R.id.cloud_account_details);
        TextView cloudAccountName = (TextView) findRequiredView(view, R.id.cloudAccountName);
        EditText dailySalesScriptNameET = (EditText) findRequiredView(view, R.id.dailySalesScriptNameET);
        TextView deviceNameSettingTV = (TextView) findRequiredView(view, R.id.deviceNameSettingTV);
        Button downloadBtn = (Button) findRequiredView(view, R.id.downloadBtn);
        CheckBox generateVoucherFromSMS = (CheckBox) findRequiredView(view, R.id.generateVoucherFromSMS);
        EditText hotspotServerET = (EditText) findRequiredView(view, R.id.hotspotServerET);
        Button loginCloudBtn = (Button) findRequiredView(view, R.id.loginCloudBtn);
        EditText monthlySalesScriptET = (EditText) findRequiredView(view, R.id.monthlySalesScriptET);
        Button saveSettingsBtn = (Button) findRequiredView(view, R.id.saveSettingsBtn);
        LinearLayout saveButtonContainer = (LinearLayout) findRequiredView(view, R.id.settings_save_btn_ctnr);
        Button switchDeviceBtn = (Button) findRequiredView(view, R.id.switchDeviceBtn);
        Button switchToMode = (Button) findRequiredView(view, R.id.switchToMode);
        TabHeaderView tabHeaderView = (TabHeaderView) findRequiredView(view, R.id.tab_header_view);
        TextView textView11 = (TextView) findRequiredView(view, R.id.textView11);
        TextView textView115 = (TextView) findRequiredView(view, R.id.textView115);
        TextView textView1155 = (TextView) findRequiredView(view, R.id.textView1155);
        Button uploadBtn = (Button) findRequiredView(view, R.id.uploadBtn);
        CheckBox usernameEqualPw = (CheckBox) findRequiredView(view, R.id.usernameEqualPw);
        LinearLayout vendoDetails = (LinearLayout) findRequiredView(view, R.id.vendo_details);
        EditText vendoNameSettingET = (EditText) findRequiredView(view, R.id.vendoNameSettingET);
        EditText voucherHtmlTemplate = (EditText) findRequiredView(view, R.id.voucherHtmlTemplate);
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        ConstraintLayout root = (ConstraintLayout) view;
        binding = new SettingsFragmentBinding(root, appModeView, applicationMode,
                cloudAccountDetails, cloudAccountName, dailySalesScriptNameET, deviceNameSettingTV, downloadBtn,
                generateVoucherFromSMS, hotspotServerET, loginCloudBtn, monthlySalesScriptET, saveSettingsBtn,
                saveButtonContainer, switchDeviceBtn, switchToMode, tabHeaderView, textView11,
                textView115, textView1155, uploadBtn, usernameEqualPw, vendoDetails,
                vendoNameSettingET, voucherHtmlTemplate);
        ((MainActivity) requireActivity()).loadBannerAd((binding.tabHeaderView).getAdMobView());
        // Save, switch-device, upload and download all go to onClick; only the SMS checkbox goes
        // to onCheckedChanged.
        binding.saveSettingsBtn.setOnClickListener(this);
        binding.switchDeviceBtn.setOnClickListener(this);
        binding.downloadBtn.setOnClickListener(this);
        binding.uploadBtn.setOnClickListener(this);
        // This listener is attached before the checkbox is set from preferences below, so loading
        // a checked state also runs onCheckedChanged and can trigger the SMS permission request.
        binding.generateVoucherFromSMS.setOnCheckedChangeListener(this);

        // onClick's Save branch reads these fields, and reaches binding only for the SMS checkbox.
        deviceNameView = binding.deviceNameSettingTV;
        dailySalesScriptName = binding.dailySalesScriptNameET;
        monthlySalesScriptName = binding.monthlySalesScriptET;
        vendoNameSetting = binding.vendoNameSettingET;
        hotspotServer = binding.hotspotServerET;
        passwordIsUser = binding.usernameEqualPw;

        SharedPreferences preferences = getSettingsPreferences();

        // Each getString default below is what the field shows while its key has never been saved.
        deviceNameView.setText(AppConfig.currentDevice.name);
        vendoNameSetting.setText(preferences.getString("VENDO_NAME", "Sample Vendo"));

        dailySalesScriptName.setText(preferences.getString("DAILY_SALES", "todayincome"));

        monthlySalesScriptName.setText(preferences.getString("MONTHLY_SALES", "monthlyincome"));

        // With no saved hotspot server the field starts blank.
        hotspotServer.setText(preferences.getString("HOTSPOT_SERVER", ""));

        // Reads SettingsDefaults; the value itself is not used.
        int settingsDefault = SettingsDefaults.value;
        passwordIsUser.setChecked(preferences.getBoolean("PASSWORD_IS_USER", false));

        SharedPreferences globalPreferences = requireContext().getSharedPreferences("global-settings", Context.MODE_PRIVATE);
        String defaultConnection = globalPreferences.getString("DefaultConnection", "");
        // Checked only when the stored id equals this device's id, so a connection saved by
        // another device leaves it unchecked.
        binding.generateVoucherFromSMS.setChecked(defaultConnection.equals(AppConfig.currentDevice.id));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, binding is null, so the Save branch of onClick, which reads binding, is only
        // usable while the view exists.
        binding = null;
    }

    /**
     * Assigned in onCreateView from the binding and read back by the Save branch of onClick.
     */
    public TextView deviceNameView;
    public EditText dailySalesScriptName;
    public EditText monthlySalesScriptName;
    public EditText vendoNameSetting;
    public EditText hotspotServer;
    public CheckBox passwordIsUser;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.saveSettingsBtn) {
            // All per-device values go into one editor, so they are written together under the
            // keys onCreateView reads.
            SharedPreferences.Editor editor = getSettingsPreferences().edit();
            editor.putString("VENDO_NAME", vendoNameSetting.getText().toString());
            editor.putString("DAILY_SALES", dailySalesScriptName.getText().toString());
            editor.putString("MONTHLY_SALES", monthlySalesScriptName.getText().toString());
            editor.putString("HOTSPOT_SERVER", hotspotServer.getText().toString());
            editor.putBoolean("PASSWORD_IS_USER", passwordIsUser.isChecked());
            // voucherTemplate is set only by an upload result: without one the stored template stays.
            if (voucherTemplate != null) {
                editor.putString("htmlTemplate", voucherTemplate);
            }
            editor.apply();
            editor.commit();

            // The global file holds one id, so saving with the box checked replaces any other
            // device's id, and saving unchecked removes the key whatever id it held.
            SharedPreferences.Editor globalPreferences = requireContext().getSharedPreferences("global-settings", Context.MODE_PRIVATE).edit();
            if (binding.generateVoucherFromSMS.isChecked()) {
                globalPreferences.putString("DefaultConnection", AppConfig.currentDevice.id);
            } else {
                globalPreferences.remove("DefaultConnection");
            }
            globalPreferences.apply();
            globalPreferences.commit();

            Toast.makeText(requireContext(), R.string.notification_update_success, Toast.LENGTH_LONG).show();
        } else if (view.getId() == R.id.switchDeviceBtn) {
            try {
                // A failure to close the client is only logged, and the switch to the launcher
                // still goes ahead.
                AppConfig.apiClient.close();
            } catch (Exception e) {
                Log.e("MT_CONNECTION_ERROR", "Error closing connection", e);
            }

            // This activity is finished and ElneRaMainLauncher is started as a new activity, so
            // the settings screen is not left on the back stack.
            requireActivity().finish();
            Intent intent = new Intent(requireContext(), ElneRaMainLauncher.class);
            startActivity(intent);
        } else if (view.getId() == R.id.uploadBtn) {
            // Any file type may be picked; the chosen Uri comes back to onActivityResult under
            // uploadRequestCode.
            Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType("*/*");
            chooseFile = Intent.createChooser(chooseFile, "Select a file to restore...");
            startActivityForResult(chooseFile, uploadRequestCode);
        } else if (view.getId() == R.id.downloadBtn) {
            // CREATE_DOCUMENT lets the user choose where to save, with EXTRA_TITLE as the
            // suggested name; onActivityResult then writes the template to the returned Uri.
            Intent chooseFile = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType("*/*");
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
            chooseFile.putExtra(Intent.EXTRA_TITLE, "voucher-generate.html");

            startActivityForResult(chooseFile, downloadRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled pick comes back without an Intent; any other result without one stops here.
        if (resultData == null && resultCode != Activity.RESULT_CANCELED) {
            return;
        }

        // The Uri is null for a cancelled pick that returned no Intent, and the branches below
        // then use it only on RESULT_OK.
        Uri selectedFileUri = resultData == null ? null : resultData.getData();

        if (requestCode == downloadRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                // A template stored by an earlier Save of an import takes precedence; an empty
                // value falls back to the bundled asset of the same name.
                String template = getSettingsPreferences().getString("htmlTemplate", "");
                if (template.isEmpty()) {
                    try (InputStream assetStream = requireActivity().getAssets().open("voucher-generate.html")) {
                        // The inner catch returns before the success toast, so an asset copy
                        // failure shows only "Error"; the outer catch covers the stored-template
                        // branch.
                        OutputStream outputStream = requireContext().getContentResolver().openOutputStream(selectedFileUri);

                        int read;
                        // The asset is copied one byte at a time until read() returns -1 at end of
                        // stream.
                        while ((read = assetStream.read()) != -1) {
                            outputStream.write(read);
                        }

                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    OutputStream outputStream = requireContext().getContentResolver().openOutputStream(selectedFileUri);
                    // Encoded as UTF-8, matching how an imported file is decoded below, so a
                    // template survives an export and re-import unchanged apart from line endings.
                    outputStream.write(template.getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                    outputStream.close();
                }


                Toast.makeText(requireContext(), "Download html template successful", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == uploadRequestCode && resultCode == Activity.RESULT_OK) {
            // Try-with-resources closes the content stream on every path, including when reading
            // the lines fails.
            try (InputStream inputStream = requireContext().getContentResolver().openInputStream(selectedFileUri)) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8)
                );

                // BufferedReader.lines() splits on \n, \r or \r\n, and joining with "\n"
                // normalises line endings and drops a trailing newline. For example, "a\r\nb\n"
                // becomes "a\nb".
                // The template is held only in this field until Save writes it under htmlTemplate.
                voucherTemplate = reader.lines().collect(Collectors.joining("\n"));
                Toast.makeText(requireContext(), "Successfully selected, please click save when finish", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // On any failure voucherTemplate keeps its previous value, because the assignment
                // above never completes.
                Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == uploadRequestCode && resultCode == Activity.RESULT_CANCELED) {
            // Only a cancelled import is reported; a cancelled export falls through with no
            // message.
            Toast.makeText(requireContext(), "File selection cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // The permission is requested from the activity, so its grant or denial is delivered to
        // the activity rather than this fragment; unchecking does nothing here, and Save stores
        // the box state whether or not permission was granted.
        if (view.getId() == R.id.generateVoucherFromSMS) {
            if (isChecked) {
                if (requireActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requireActivity().requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, permissionRequestCode);
                }
            }
        }
    }
}
