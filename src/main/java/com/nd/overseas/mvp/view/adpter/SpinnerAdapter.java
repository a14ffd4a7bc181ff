/*
 * Draws a simple spinner of names. One chosen row is coloured white on green, and all other rows
 * use the spinner's own colours. The chosen index is stored by setSelectedPosition and read in
 * getView.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.overseas.r.Res;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private List<CountryItem> items;

    private LayoutInflater inflater;

    /**
     * The default of 0 gives no highlight, since getView never highlights the first row.
     */
    private int selectedPosition = 0;

    public SpinnerAdapter(Context context, List<CountryItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public CountryItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * Only stores the index; the list shows it the next time rows are bound.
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
        SpinnerViewHolder vh;
        View view = convertView;
        if (view == null) {
            vh = new SpinnerViewHolder();
            view = inflater.inflate(Res.layout.nd_payment_spinner_item, parent, false);
            // The root of the inflated layout is itself the TextView, so no child lookup is
            // needed.
            vh.text = (TextView) view;
            view.setTag(vh);
        } else {
            vh = (SpinnerViewHolder) view.getTag();
        }
        CountryItem item = items.get(position);
        vh.text.setText(item.getName());
        // Position 0 is excluded, so selecting the first entry leaves every row in the default
        // colours; selecting 2 highlights only row 2.
        if (position > 0 && position == selectedPosition) {
            vh.text.setTextColor(view.getResources().getColor(android.R.color.white));
            vh.text.setBackgroundColor(view.getResources().getColor(android.R.color.holo_green_light));
        } else {
            // Both colours are reset here, so a recycled view loses any highlight from its
            // previous row.
            vh.text.setTextColor(view.getResources().getColor(Res.color.nd_payment_spinner_text));
            vh.text.setBackgroundColor(view.getResources().getColor(Res.color.nd_payment_spinner_text_bg));
        }
        return view;
    }

    private class SpinnerViewHolder {
        TextView text;
    }

}
