/*
 * Binds a list of ActiveUser entries to list rows, showing the user, address, MAC address and
 * session time left, each after a localized label. The list widget drives it through getCount,
 * getItem and getView. Each row's delete button reports its position and ActiveUser to the
 * IndexedItemListener given at construction.
 */
package app.adapter;

import model.ActiveUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnera.mobile.admin.R;

import java.util.List;

import ui.connection.IndexedItemListener;

public class ActiveUserAdapter extends BaseAdapter {

    public Context context;
    /**
     * Held by reference; after changing it the owner must call notifyDataSetChanged, or the rows
     * stay stale.
     */
    public List<ActiveUser> items;
    public IndexedItemListener<ActiveUser> listener;

    public ActiveUserAdapter(Context context, List<ActiveUser> items, IndexedItemListener<ActiveUser> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;

        // A new row is inflated only when there is no recycled view to reuse; the parent supplies
        // layout params but the row is not attached.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context);
            v = li.inflate(R.layout.list_item_active_user, viewGroup, false);
        }

        final ActiveUser session = items.get(position);

        TextView voucherCodeTv = v.findViewById(R.id.voucherCodeTV);
        TextView ipAddTV = v.findViewById(R.id.ipAddTV);
        TextView macAddTV = v.findViewById(R.id.macAddTV);
        TextView sessionTV = v.findViewById(R.id.sessionLeftTV);
        ImageButton deleteActiveUserBtn = v.findViewById(R.id.deleteActiveUserBtn);

        // Rebinding the listener each time matters for recycled rows, whose old handler holds the
        // previous position and user.
        deleteActiveUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(position, session);
            }
        });

        if (session!= null){
            // Labels and values are joined by plain concatenation, so a null value shows as null.
            voucherCodeTv.setText(context.getString(R.string.field_voucher_code) + session.user);
            ipAddTV.setText(context.getString(R.string.field_ip_address) + session.address);
            macAddTV.setText(context.getString(R.string.field_mac_address) + session.macAddress);
            sessionTV.setText(context.getString(R.string.field_session_left) + session.sessionTimeLeft);
        }
        return v;
    }
}
