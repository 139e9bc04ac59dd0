package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.elnera.mobile.admin.component.TabHeaderView;

/**
 * Views of fragment_voucher_gen.
 */
public class b_2 {
    /** root */
    public final View a;
    /** add template, clear and generate buttons */
    public final Button b;
    public final Button c;
    public final Button d;
    /** time in minutes */
    public final EditText g;
    /** validity */
    public final EditText i;
    /** prefix */
    public final EditText j;
    /** amount */
    public final EditText k;
    /** quantity */
    public final EditText m;
    /** template grid */
    public final GridView n;
    /** profile */
    public final EditText p;
    /** tab header */
    public final TabHeaderView r;

    public b_2(View root, Button addTemplateBtn, Button generateClearBtn, Button generateVoucherBtn,
               View linearLayout4, EditText profileET, View saveBtnCtnr, TabHeaderView tabHeaderView,
               View testBtnCtnr, EditText timeET, View txtGenerateOptions, EditText validityET,
               EditText vcPrefixET, EditText voucherAmtET, View voucherGenBody, EditText voucherQtyET,
               GridView voucherTemplateGV, View voucherTemplates) {
        this.a = root;
        this.b = addTemplateBtn;
        this.c = generateClearBtn;
        this.d = generateVoucherBtn;
        this.g = timeET;
        this.i = validityET;
        this.j = vcPrefixET;
        this.k = voucherAmtET;
        this.m = voucherQtyET;
        this.n = voucherTemplateGV;
        this.p = profileET;
        this.r = tabHeaderView;
    }
}
