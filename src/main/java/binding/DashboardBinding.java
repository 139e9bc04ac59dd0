/*
 * Holds the dashboard screen's views so that code reaches them through fields instead of looking
 * them up by id. These are a tab header and ten cards, one per dashboard figure.
 */
package binding;

import android.view.View;

import com.elnera.mobile.admin.component.DashboardCardView;
import com.elnera.mobile.admin.component.TabHeaderView;

/**
 * Views of fragment_dashboard.
 */
public class DashboardBinding {
    public final DashboardCardView activePPOECV;
    public final DashboardCardView activeUserCV;
    public final DashboardCardView activeVendoCV;
    public final DashboardCardView allPPOEUserCV;
    public final DashboardCardView allUserCV;
    public final DashboardCardView allVendoCV;
    public final DashboardCardView dailySalesCV;
    public final DashboardCardView monthlySalesCV;
    public final TabHeaderView tabHeaderView;
    public final DashboardCardView uptimeLimitCV;
    public final DashboardCardView versionCV;

    /**
     * Receives the root and the eleven views in name order. The root is not stored, so only the
     * named views can be reached through the binding.
     */
    public DashboardBinding(View root, DashboardCardView activePPOECV, DashboardCardView activeUserCV,
                            DashboardCardView activeVendoCV, DashboardCardView allPPOEUserCV,
                            DashboardCardView allUserCV, DashboardCardView allVendoCV,
                            DashboardCardView dailySalesCV, DashboardCardView monthlySalesCV,
                            TabHeaderView tabHeaderView, DashboardCardView uptimeLimitCV,
                            DashboardCardView versionCV) {
        // Every field is final and assigned once, so a binding keeps pointing at the views it was
        // built with, even if the layout is inflated again.
        this.activePPOECV = activePPOECV;
        this.activeUserCV = activeUserCV;
        this.activeVendoCV = activeVendoCV;
        this.allPPOEUserCV = allPPOEUserCV;
        this.allUserCV = allUserCV;
        this.allVendoCV = allVendoCV;
        this.dailySalesCV = dailySalesCV;
        this.monthlySalesCV = monthlySalesCV;
        this.tabHeaderView = tabHeaderView;
        this.uptimeLimitCV = uptimeLimitCV;
        this.versionCV = versionCV;
    }
}
