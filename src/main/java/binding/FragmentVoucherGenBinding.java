/*
 * Holds the voucher generation screen's views: the input fields that make up a voucher request,
 * the buttons to add a template, clear and generate, and the grid of saved templates.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.elnera.mobile.admin.component.TabHeaderView;

/**
 * Views of fragment_voucher_gen.
 */
public class FragmentVoucherGenBinding {
    public final View root;
    public final Button addTemplateBtn;
    public final Button generateClearBtn;
    public final Button generateVoucherBtn;
    /** time in minutes */
    public final EditText timeET;
    public final EditText validityET;
    public final EditText vcPrefixET;
    /**
     * The amount, quantity, prefix, profile, time and validity fields line up with the fields of
     * VoucherRequest and VoucherTemplate.
     */
    public final EditText voucherAmtET;
    public final EditText voucherQtyET;
    public final GridView voucherTemplateGV;
    public final EditText profileET;
    public final TabHeaderView tabHeaderView;

    /**
     * Takes every view of the layout, including containers and labels. It keeps only the root, the
     * buttons, the fields, the grid and the header; the containers are dropped here.
     */
    public FragmentVoucherGenBinding(View root, Button addTemplateBtn, Button generateClearBtn,
                                     Button generateVoucherBtn, View linearLayout4,
                                     EditText profileET, View saveBtnCtnr,
                                     TabHeaderView tabHeaderView, View testBtnCtnr, EditText timeET,
                                     View txtGenerateOptions, EditText validityET,
                                     EditText vcPrefixET, EditText voucherAmtET,
                                     View voucherGenBody, EditText voucherQtyET,
                                     GridView voucherTemplateGV, View voucherTemplates) {
        // Unlike the dashboard binding, this one keeps the root, so the root stays reachable
        // through the binding.
        this.root = root;
        this.addTemplateBtn = addTemplateBtn;
        this.generateClearBtn = generateClearBtn;
        this.generateVoucherBtn = generateVoucherBtn;
        this.timeET = timeET;
        this.validityET = validityET;
        this.vcPrefixET = vcPrefixET;
        this.voucherAmtET = voucherAmtET;
        this.voucherQtyET = voucherQtyET;
        this.voucherTemplateGV = voucherTemplateGV;
        this.profileET = profileET;
        this.tabHeaderView = tabHeaderView;
    }
}
