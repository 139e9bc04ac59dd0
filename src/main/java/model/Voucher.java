/*
 * Serializable so that a list of vouchers can travel in an Intent; the String, BigDecimal and
 * Integer fields are serializable too.
 */
package model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One generated voucher with the header it is shown and printed under.
 */
public class Voucher implements Serializable {
    public String code;
    public String headerTitle;
    public String headerSubtitle;
    public String headerNote;
    public BigDecimal amount;
    public Integer minutes;
}
