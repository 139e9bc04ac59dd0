/*
 * Turns a list of HotspotUser objects into list rows showing name, profile, uptime limit and
 * comment, each behind a localized label. The list widget sizes the list with getCount and binds
 * each row in getView. The row's delete button hands the row position and its HotspotUser to the
 * IndexedItemListener, which decides what the press does.
 */
package app.adapter;

import model.HotspotUser;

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

public class HotspotUserAdapter extends BaseAdapter {

    public Context context;
    /**
     * The adapter works on this very list, so callers that add or remove users must follow with
     * notifyDataSetChanged.
     */
    public List<HotspotUser> items;
    public IndexedItemListener<HotspotUser> listener;

    public HotspotUserAdapter(Context context, List<HotspotUser> items, IndexedItemListener<HotspotUser> listener) {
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
        // Ids are positions only, so they shift when users are removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;

        // Without a recycled view a fresh row is inflated; the parent is used only for layout
        // params, not as an attach target.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context);
            v = li.inflate(R.layout.list_item_hotspot_user, viewGroup, false);
        }

        final HotspotUser hotspotUser = items.get(position);

        TextView hotspotUserTV = v.findViewById(R.id.hotspotUserTV);
        TextView profileTV = v.findViewById(R.id.profileTV);
        TextView uptimeLimitTV = v.findViewById(R.id.uptimeLimitTV);
        TextView commentTv = v.findViewById(R.id.commentTV);
        ImageButton deleteUserBtn = v.findViewById(R.id.deleteUserBtn);

        // Each bind sets a new handler so a recycled row reports the user it now shows, not the
        // one it showed before.
        deleteUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(position, hotspotUser);
            }
        });

        if (hotspotUser!= null){
            // The name is shown after the voucher-code label; any null field prints as null
            // through concatenation.
            hotspotUserTV.setText(context.getString(R.string.field_voucher_code) + hotspotUser.name);
            profileTV.setText(context.getString(R.string.field_profile) + hotspotUser.profile);
            uptimeLimitTV.setText(context.getString(R.string.field_time_limit) + hotspotUser.limitUptime);
            commentTv.setText(context.getString(R.string.field_comment) + hotspotUser.comment);
        }
        return v;
    }
}
