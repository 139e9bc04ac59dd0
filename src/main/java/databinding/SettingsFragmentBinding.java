/*
 * Holds the settings screen's views that code works with. These are the vendo name, hotspot server
 * and daily and monthly sales script fields, two option checkboxes, the save, switch-device,
 * upload and download buttons, the device name label and the tab header.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnera.mobile.admin.component.TabHeaderView;

/**
 * Views of fragment_settings.
 */
public class SettingsFragmentBinding {
    public final EditText dailySalesScriptNameET;
    public final TextView deviceNameSettingTV;
    public final Button downloadBtn;
    public final CheckBox generateVoucherFromSMS;
    public final EditText hotspotServerET;
    public final EditText monthlySalesScriptET;
    public final Button saveSettingsBtn;
    public final Button switchDeviceBtn;
    public final TabHeaderView tabHeaderView;
    public final Button uploadBtn;
    public final CheckBox usernameEqualPw;
    public final EditText vendoNameSettingET;

    /**
     * Takes every view of the layout in name order, including labels, containers and the cloud
     * account and app mode views, but keeps only twelve. The rest, and the root, are dropped here.
     */
    public SettingsFragmentBinding(View root, View appModeTV, View applicationMode,
                                   View cloudAccountDetails, View cloudAccountName,
                                   EditText dailySalesScriptNameET, TextView deviceNameSettingTV,
                                   Button downloadBtn, CheckBox generateVoucherFromSMS,
                                   EditText hotspotServerET, View loginCloudBtn,
                                   EditText monthlySalesScriptET, Button saveSettingsBtn,
                                   View settingsSaveBtnCtnr, Button switchDeviceBtn, View switchToMode,
                                   TabHeaderView tabHeaderView, View textView11, View textView115,
                                   View textView1155, Button uploadBtn, CheckBox usernameEqualPw,
                                   View vendoDetails, EditText vendoNameSettingET,
                                   View voucherHtmlTemplate) {
        // Each kept field takes the parameter of the same name. A change to the parameter order
        // must be matched wherever this binding is built.
        this.dailySalesScriptNameET = dailySalesScriptNameET;
        this.deviceNameSettingTV = deviceNameSettingTV;
        this.downloadBtn = downloadBtn;
        this.generateVoucherFromSMS = generateVoucherFromSMS;
        this.hotspotServerET = hotspotServerET;
        this.monthlySalesScriptET = monthlySalesScriptET;
        this.saveSettingsBtn = saveSettingsBtn;
        this.switchDeviceBtn = switchDeviceBtn;
        this.tabHeaderView = tabHeaderView;
        this.uploadBtn = uploadBtn;
        this.usernameEqualPw = usernameEqualPw;
        this.vendoNameSettingET = vendoNameSettingET;
    }
}
