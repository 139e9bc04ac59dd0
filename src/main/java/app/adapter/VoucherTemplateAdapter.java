/*
 * Displays VoucherTemplate entries as read-only list rows of quantity, amount and minutes. The
 * list widget sizes the list with getCount and binds each row in getView; no click handling or
 * listener is involved.
 */
package app.adapter;

import model.VoucherTemplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnera.mobile.admin.R;

import java.util.List;

public class VoucherTemplateAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, so the owner refreshes the view with notifyDataSetChanged after editing
     * it.
     */
    public List<VoucherTemplate> items;

    public VoucherTemplateAdapter(Context context, List<VoucherTemplate> items) {
        this.context = context;
        this.items = items;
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
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;

        // A recycled row is reused; only without one is a new row inflated, with the parent giving
        // its layout params.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context);
            v = li.inflate(R.layout.list_item_voucher_template, viewGroup, false);
        }

        final VoucherTemplate voucherTemplate = items.get(position);

        TextView qtyTV = v.findViewById(R.id.templateQty);
        TextView amountTV = v.findViewById(R.id.templateAmount);
        TextView timeTV = v.findViewById(R.id.templateTime);

        if (voucherTemplate!= null){
            Integer qty = voucherTemplate.qty;
            // A missing quantity is shown as 1, so a template with qty null displays 1 and one
            // with qty 3 displays 3.
            qtyTV.setText((qty == null ? Integer.valueOf(1) : qty).toString());
            // Amount and minutes have toString called on them directly, so both must be non-null
            // here.
            amountTV.setText(voucherTemplate.amount.toString());
            timeTV.setText(voucherTemplate.minutes.toString());
        }

        return v;
    }
}
