/*
 * The fields are boxed and can be null, so a preset may leave any form field unset.
 */
package model;

import java.math.BigDecimal;

/**
 * A saved voucher form preset; rawJson is the stored text it was read from.
 */
public class VoucherTemplate {
    public String rawJson;
    public BigDecimal amount;
    public Integer minutes;
    public Integer qty;
    public Integer validity;
    public String profile;
    public String prefix;
}
