/*
 * Fills a themed spinner with item names and changes only the text colour of the chosen row. The
 * index set through setSelectedPosition is compared with each position when rows are bound.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.overseas.r.ThemeRes;

import java.util.List;

public class SpinnerNewAdapter extends BaseAdapter {

    private List<CountryItem> items;

    private LayoutInflater inflater;

    /**
     * 0 leaves no row highlighted at first, since the first row is never coloured as chosen.
     */
    private int selectedPosition = 0;

    public SpinnerNewAdapter(Context context, List<CountryItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public CountryItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * Stores the index without redrawing; rows already on screen keep their colour until they are
     * rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
        SpinnerNewViewHolder vh;
        View view = convertView;
        if (view == null) {
            vh = new SpinnerNewViewHolder();
            view = inflater.inflate(ThemeRes.layout.nd_payment_spinner_item_new, parent, false);
            // The layout root is used directly as the TextView.
            vh.text = (TextView) view;
            view.setTag(vh);
        } else {
            vh = (SpinnerNewViewHolder) view.getTag();
        }
        CountryItem item = items.get(position);
        vh.text.setText(item.getName());
        // Rows above 0 that match the index get the select colour; position 0 never does, so
        // choosing it shows no highlight.
        if (position > 0 && position == selectedPosition) {
            vh.text.setTextColor(view.getResources().getColor(ThemeRes.color.nd_payment_spinner_new_select_text));
        } else {
            // Resetting the colour here clears a highlight carried over by a recycled view.
            vh.text.setTextColor(view.getResources().getColor(ThemeRes.color.nd_payment_spinner_new_text));
        }
        return view;
    }

    private class SpinnerNewViewHolder {
        TextView text;
    }

}
