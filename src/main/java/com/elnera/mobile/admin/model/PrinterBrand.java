/*
 * Maps each printer width choice to its radio button id and its width in dots. A checked button
 * can then be turned into a print width.
 */
package com.elnera.mobile.admin.model;

import com.elnera.mobile.admin.R;

/**
 * The thermal printer choices of list_printer's thermalPrinterBrand group, with the print width in
 * dots.
 */
public enum PrinterBrand {
    PRINTER_58MM(R.id.radioPrinter58, 384),
    PRINTER_80MM(R.id.radioPrinter80, 576);

    public final int radioButtonId;
    public final int printWidth;

    PrinterBrand(int radioButtonId, int printWidth) {
        this.radioButtonId = radioButtonId;
        this.printWidth = printWidth;
    }

    public int getRadioButtonId() {
        return radioButtonId;
    }
}
