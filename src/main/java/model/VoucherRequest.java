/*
 * Read by VoucherService.generate: amount, prefix and profile must be non-null, and minutes
 * becomes the limit-uptime in minutes.
 */
package model;

import java.math.BigDecimal;

/**
 * What the voucher form asks for.
 */
public class VoucherRequest {
    public int qty;
    public BigDecimal amount;
    public String profile;
    public String vendoName;
    public String prefix;
    public int minutes;
    public int validity;
    public boolean passwordIsUser;
}
