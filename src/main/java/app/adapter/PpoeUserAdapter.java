/*
 * Shows a list of PpoeUser accounts as list rows with name, service, profile, last logout time and
 * comment, each prefixed by a localized label. The list widget gets the size from getCount and
 * binds rows in getView. The delete button on each row sends the row position and its PpoeUser to
 * the IndexedItemListener, which owns the deletion logic.
 */
package app.adapter;

import model.PpoeUser;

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

public class PpoeUserAdapter extends BaseAdapter {

    public Context context;
    /**
     * Stored by reference; a caller that edits it must call notifyDataSetChanged afterwards for
     * the list to redraw.
     */
    public List<PpoeUser> items;
    public IndexedItemListener<PpoeUser> listener;

    public PpoeUserAdapter(Context context, List<PpoeUser> items, IndexedItemListener<PpoeUser> listener) {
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
        // Ids equal positions, so the same account gets a different id once rows above it are
        // removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;

        // Rows are recycled when the widget passes one in; otherwise one is inflated with the
        // parent giving only its layout params.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context);
            v = li.inflate(R.layout.list_item_ppoe_user, viewGroup, false);
        }

        final PpoeUser ppoeUser = items.get(position);

        TextView userNameTV = v.findViewById(R.id.ppoeUserTV);
        TextView servicesTV = v.findViewById(R.id.serviceNameTV);
        TextView profileTv = v.findViewById(R.id.profileTV);
        TextView lastLogoutTV = v.findViewById(R.id.lastLogoutTV);
        TextView commentTV = v.findViewById(R.id.commentTV);
        ImageButton deletePPOEUserBtn = v.findViewById(R.id.deletePPOEUserBtn);

        // The handler is set again on every bind because recycled rows would keep the position and
        // account of their previous use.
        deletePPOEUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(position, ppoeUser);
            }
        });

        if (ppoeUser!= null){
            // Five lines are filled, one per field, each as label text plus value; a null value
            // appears as null.
            userNameTV.setText(context.getString(R.string.field_ppoe_user) + ppoeUser.name);
            servicesTV.setText(context.getString(R.string.field_ppoe_service) + ppoeUser.service);
            profileTv.setText(context.getString(R.string.field_ppoe_profile) + ppoeUser.profile);
            lastLogoutTV.setText(context.getString(R.string.field_ppoe_last_logout) + ppoeUser.lastLoggedOut);
            commentTV.setText(context.getString(R.string.field_comment) + ppoeUser.comment);
        }
        return v;
    }
}
