/*
 * Orders saved routers so that the one saved last, which has the largest sortKey, comes first.
 */
package app.dashboard;

import model.MikrotikDevice;

import java.util.Comparator;

public class DescendingSortKeyComparator implements Comparator<MikrotikDevice>
{
    public DescendingSortKeyComparator(ItemWrapper wrapper)
    {
    }

    /**
     * Both devices need a non-null sortKey, since a null one makes compareTo throw.
     */
    @Override
    public int compare(MikrotikDevice a, MikrotikDevice b)
    {
        // Comparing b to a reverses natural order, so the largest sortKey comes first.
        return b.sortKey.compareTo( a.sortKey );
    }
}
