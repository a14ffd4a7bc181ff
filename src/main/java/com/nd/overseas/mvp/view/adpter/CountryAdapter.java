/*
 * Builds the rows of a country picker from a list of items, drawing each row's name and marking
 * one chosen row. setSelectedPosition stores the index and redraws the list. getView compares each
 * row's position with that index to pick a background and a text colour. The chosen row's
 * background depends on whether it sits at the top, bottom or middle of the list.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

    /**
     * Kept so getView can resolve theme colours through ContextCompat.
     */
    private final Context context;

    private List<CountryItem> items;

    private LayoutInflater inflater;

    /**
     * Starts at 0, so the first row shows as chosen until a caller sets another index.
     */
    private int selectedPosition = 0;

    public CountryAdapter(Context context, List<CountryItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CountryItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * There is no range check; an index outside 0..getCount()-1 leaves every row drawn as
     * unchosen.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder vh;
        View view = convertView;
        // A new row is inflated only when no recycled view is offered; the holder stored as the
        // tag saves repeating the findViewById lookup.
        if (view == null) {
            vh = new CountryViewHolder();
            view = inflater.inflate(ThemeRes.layout.nd_payment_spinner_item_new, parent, false);
            vh.text = (TextView) view.findViewById(Res.id.nd_tv_payment_country_item_name);
            view.setTag(vh);
        } else {
            vh = (CountryViewHolder) view.getTag();
        }
        // For 3 items, position 2 gives 3 == 3, so it is the last row.
        boolean isLast = (position + 1) == getCount();
        CountryItem item = items.get(position);
        vh.text.setText(item.getName());
        if (position != selectedPosition) {
            // Resource id 0 clears any highlight that a recycled view still carries from a chosen
            // row.
            vh.text.setBackgroundResource(0);
            vh.text.setTextColor(ContextCompat.getColor(context, ThemeRes.color.nd_payment_country_norm_color));
        } else {
            // Checked before isLast, so in a one-item list the only row gets the head background.
            if (position == 0) {
                vh.text.setBackgroundResource(ThemeRes.drawable.nd_payment_spinner_head_sel);
            } else if (isLast) {
                vh.text.setBackgroundResource(ThemeRes.drawable.nd_payment_spinner_last_sel);
            } else {
                vh.text.setBackgroundResource(ThemeRes.drawable.nd_payment_spinner_norm_sel);
            }
            vh.text.setTextColor(ContextCompat.getColor(context, ThemeRes.color.nd_payment_country_pick_color));
        }
        return view;
    }

    private class CountryViewHolder {
        TextView text;
    }

}
