package app.dashboard;

import model.HotspotUserDetail;

import java.util.Comparator;

public class DescendingHostComparator implements Comparator<HotspotUserDetail>
{
    public DescendingHostComparator(ActiveItemWrapper wrapper)
    {
    }

    @Override
    public int compare(HotspotUserDetail a, HotspotUserDetail b)
    {
        // Comparing b to a puts hosts in descending order.
        return b.ip.compareTo( a.ip );
    }
}
