package app.dashboard;

import model.Vendo;

import java.util.Comparator;

public class DescendingHostComparator implements Comparator<Vendo>
{
    public DescendingHostComparator(ActiveItemWrapper wrapper)
    {
    }

    @Override
    public int compare(Vendo a, Vendo b)
    {
        // Comparing b to a puts hosts in descending order.
        return b.ip.compareTo( a.ip );
    }
}
