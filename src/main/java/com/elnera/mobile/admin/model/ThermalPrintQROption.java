/*
 * Ties each QR choice to its radio button id, so the checked button identifies the option and the
 * option can check its button.
 */
package com.elnera.mobile.admin.model;

import com.elnera.mobile.admin.R;

/**
 * The choices of list_printer's printQrOption group: print each code's QR or not.
 */
public enum ThermalPrintQROption {
    PRINT_QR(R.id.radioQrPrint),
    NO_QR(R.id.radioQrNone);

    public final int qrRadioButtonId;

    ThermalPrintQROption(int qrRadioButtonId) {
        this.qrRadioButtonId = qrRadioButtonId;
    }

    public int getQrRadioButtonId() {
        return qrRadioButtonId;
    }
}
