/*
 * Feeds the home grid with one cell per vendo followed by one extra add tile. Positions below the
 * list size map to vendos, and the position equal to the size maps to the tile.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import model.Vendo;
import ui.connection.AddConnectionView;
import ui.connection.ConnectionActionListener;
import ui.connection.VendoConnectionView;

/**
 * Grid cells for the home screen: one per vendo, then the add-vendo tile. Each vendo cell handles
 * its own clicks, so the listener is not used.
 */
public class VendorAdapter extends BaseAdapter {

    public Context context;
    public List<Vendo> vendos;

    public VendorAdapter(Context context, List<Vendo> vendos, ConnectionActionListener listener) {
        this.context = context;
        this.vendos = vendos;
    }

    @Override
    public int getCount() {
        // The extra count is the add tile, so an empty list still yields one cell.
        return vendos.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The add tile has no item, so its position gives null.
        return i < vendos.size() ? vendos.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id moves whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A cell holds its vendo from construction, so recycled views are not reused.
        if (position < vendos.size()) {
            return new VendoConnectionView(context, vendos.get(position));
        }
        return new AddConnectionView(context, 2);
    }
}
