/*
 * Fills country picker rows like CountryAdapter, but also shows or hides a divider image under
 * each name and leaves the text colour to the layout. Selection lives in one index set through
 * setSelectedPosition, which triggers a redraw. getView compares each position with that index and
 * picks a top, bottom or middle highlight.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;

import java.util.List;

public class CountryLineAdapter extends BaseAdapter {

    private List<CountryItem> items;

    private LayoutInflater inflater;

    /**
     * 0 means the first row starts highlighted.
     */
    private int selectedPosition = 0;

    public CountryLineAdapter(Context context, List<CountryItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CountryItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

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
        CountryLineViewHolder vh;
        View view = convertView;
        // The holder caches both the name view and the divider view, so recycled rows skip the
        // lookups.
        if (view == null) {
            vh = new CountryLineViewHolder();
            view = inflater.inflate(ThemeRes.layout.nd_payment_spinner_item_new, parent, false);
            vh.text = (TextView) view.findViewById(Res.id.nd_tv_payment_country_item_name);
            vh.line = (ImageView) view.findViewById(Res.id.nd_tv_payment_country_item_line);
            view.setTag(vh);
        } else {
            vh = (CountryLineViewHolder) view.getTag();
        }
        boolean isLast = (position + 1) == getCount();
        // The final row has nothing beneath it, so its divider is removed. Every other row sets
        // the divider visible again, because a recycled view may have come from a last row.
        if (isLast) {
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }
        CountryItem item = items.get(position);
        vh.text.setText(item.getName());
        // Clears any highlight a recycled view may carry.
        if (position != selectedPosition) {
            vh.text.setBackgroundResource(0);
        } else if (position == 0) {
            vh.text.setBackgroundResource(ThemeRes.drawable.nd_payment_spinner_head_sel);
        } else if (isLast) {
            vh.text.setBackgroundResource(ThemeRes.drawable.nd_payment_spinner_last_sel);
        } else {
            vh.text.setBackgroundResource(ThemeRes.drawable.nd_payment_spinner_norm_sel);
        }
        return view;
    }

    private class CountryLineViewHolder {
        TextView text;
        ImageView line;
    }

}
