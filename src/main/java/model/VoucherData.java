/*
 * Wraps the voucher list in one Serializable object. The list itself must be serializable, as an
 * ArrayList is.
 */
package model;

import java.io.Serializable;
import java.util.List;

/**
 * The vouchers handed to the voucher screen in an Intent.
 */
public class VoucherData implements Serializable {
    public List<Voucher> vouchers;

    public VoucherData(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
