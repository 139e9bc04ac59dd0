/*
 * Built with a status only; firmwareVersion stays null until the caller sets it.
 */
package model;

/**
 * Outcome of a vendo test: "success" or the error text, and the firmware the vendo reported.
 */
public class VendoCheckResult {
    public String status;
    public String firmwareVersion;

    public VendoCheckResult(String status) {
        this.status = status;
    }
}
