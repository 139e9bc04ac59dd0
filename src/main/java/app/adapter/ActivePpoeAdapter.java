/*
 * Supplies rows for an Android list widget from a list of ActivePpoeSession objects, each row
 * showing the session's name, address, caller id and uptime behind localized labels. The widget
 * calls getCount and getItem to size and fetch the list, and getView to bind one row. A row's
 * delete button passes its position and session to the shared IndexedItemListener, which decides
 * what happens next.
 */
package app.adapter;

import model.ActivePpoeSession;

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

public class ActivePpoeAdapter extends BaseAdapter {

    public Context context;
    /**
     * The list is kept by reference, so whoever changes it must call notifyDataSetChanged for the
     * rows to refresh.
     */
    public List<ActivePpoeSession> items;
    public IndexedItemListener<ActivePpoeSession> listener;

    public ActivePpoeAdapter(Context context, List<ActivePpoeSession> items, IndexedItemListener<ActivePpoeSession> listener) {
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
        // Ids are plain positions, so an id does not follow its session when the list is reordered
        // or shrinks.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;

        // A recycled row is reused as is; only a null convertView inflates a new one, using the
        // parent for layout params without attaching to it.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context);
            v = li.inflate(R.layout.list_item_active_ppoe, viewGroup, false);
        }

        final ActivePpoeSession session = items.get(position);

        TextView secretNameTV = v.findViewById(R.id.secretNameTV);
        TextView ipAddTV = v.findViewById(R.id.ipAddTV);
        TextView callerIdTV = v.findViewById(R.id.callerIdTV);
        TextView upTimeTV = v.findViewById(R.id.uptimeTV);
        ImageButton deleteActiveUserBtn = v.findViewById(R.id.deleteActiveUserBtn);

        // The click handler is replaced on every bind, because a recycled row would otherwise
        // still report the position and session it showed before.
        deleteActiveUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(position, session);
            }
        });

        if (session!= null){
            // Each line is a string resource followed directly by the value, and a null field
            // shows as the text null.
            secretNameTV.setText(context.getString(R.string.field_ppoe_user) + session.name);
            ipAddTV.setText(context.getString(R.string.field_ppoe_ip_address) + session.address);
            callerIdTV.setText(context.getString(R.string.field_ppoe_caller_id) + session.callerId);
            upTimeTV.setText(context.getString(R.string.field_ppoe_uptime) + session.uptime);
        }
        return v;
    }
}
