/*
 * Carries the dashboard figures as mutable fields that each query fills in.
 */
package model;

import java.math.BigDecimal;

/**
 * Dashboard values. Each starts at a default, so a failed query leaves something to show.
 */
public class DashboardStats {
    /**
     * setScale(2) makes the zero print as 0.00, matching two-decimal amounts.
     */
    public BigDecimal dailySales = BigDecimal.ZERO.setScale(2);
    public BigDecimal monthlySales = BigDecimal.ZERO.setScale(2);
    public Integer activeUsers = 0;
    public Integer allUsers = 0;
    public Integer activePppoe = 0;
    public Integer allPppoeUsers = 0;
    public Integer activeVendos = 0;
    public Integer allVendos = 0;
    public String version = "-";
    public String uptime = "-";
}
