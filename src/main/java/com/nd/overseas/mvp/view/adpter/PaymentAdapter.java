/*
 * Shows a list of payment methods held in a JSON array and records which method the user tapped.
 * Each row is drawn as an icon or, failing that, as its name. getView uses a bundled icon when the
 * mapper returns one; otherwise it fetches an image from the API host with Glide and falls back to
 * the text if the fetch fails. A tap stores the item's "code" and "PayChannelCode", redraws so the
 * chosen row shows selected, and then passes both values to the PayListener. setItems swaps the
 * data and clears that choice, and getCode and getPayChannelCode read the choice back.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.util.PaymentIconMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAdapter extends BaseAdapter {

    private final Context context;

    private LayoutInflater inflater;

    private JSONArray items;

    private PayListener listener;

    /**
     * Channel of the last tapped item; null until a tap and again after setItems.
     */
    private String payChannelCode;

    /**
     * Code of the last tapped item; each row's code is compared with it to decide the selected
     * state.
     */
    private String code;

    public PaymentAdapter(Context context, PayListener listener, JSONArray items) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the stored choice along with the data, but does not refresh the list itself.
     */
    public void setItems(JSONArray items) {
        this.items = items;
        this.payChannelCode = null;
        this.code = null;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // Wraps JSONException so the BaseAdapter signature is kept; a position beyond the array
        // then fails at runtime.
        try {
            return items.getJSONObject(position);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentViewHolder vh;
        View view = convertView;
        if (view == null) {
            vh = new PaymentViewHolder();
            view = inflater.inflate(ThemeRes.layout.nd_payment_list, parent, false);
            vh.item = view.findViewById(Res.id.nd_ll_payment_item);
            vh.text = view.findViewById(Res.id.nd_tv_payment_item_text);
            vh.icon = view.findViewById(Res.id.nd_iv_payment_item_icon);
            view.setTag(vh);
        } else {
            vh = (PaymentViewHolder) view.getTag();
        }
        try {
            JSONObject ele = (JSONObject) items.get(position);
            final String itemName = ele.optString("name");
            final String itemCode = ele.optString("code");
            // optString yields an empty string for a missing key, so the mapper receives non-null
            // strings.
            int iconResId = PaymentIconMapper.getPaymentIconRes(ele.optString("PayChannelCode"), itemCode);
            // A positive id means a bundled drawable exists; 0 or less falls through to a network
            // load.
            if (iconResId > 0) {
                vh.text.setText(null);
                vh.text.setVisibility(View.GONE);
                vh.icon.setVisibility(View.VISIBLE);
                // Cancels any Glide load still running for this recycled ImageView, so a late
                // network result cannot replace the bundled icon.
                Glide.with(context).clear(vh.icon);
                vh.icon.setImageResource(iconResId);
            } else {
                // No bundled icon: load it from the server and show the name if that fails
                String baseUrl = ChannelConstants.getApiHost();
                // The trailing slash is trimmed so the format below yields a single slash; for
                // example, host "h/" and code "x" give "h/v1/icon/x.png".
                if (baseUrl.endsWith("/")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }
                final PaymentViewHolder finalVh = vh;
                // The memory cache is skipped, but the disk cache keeps both the source and the
                // decoded result, so repeated loads can avoid the network.
                Glide.with(context).load(String.format("%s/v1/icon/%s.png", baseUrl, itemCode))
                        .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the icon is hidden and the item's name is shown in
                                // its place; returning false lets Glide still apply its own error
                                // handling to the target.
                                finalVh.text.setText(itemName);
                                finalVh.icon.setVisibility(View.GONE);
                                finalVh.text.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the drawable into the ImageView
                                // itself; the text is hidden because a recycled row may still show
                                // a fallback name.
                                finalVh.text.setText(null);
                                finalVh.text.setVisibility(View.GONE);
                                finalVh.icon.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(vh.icon);
            }
            // The position is stored on the row each time it is bound, so the click listener reads
            // the current index even after recycling.
            vh.item.setTag(position);
            // Before any tap, code is null and TextUtils.equals returns false, so no row starts
            // selected.
            vh.item.setSelected(TextUtils.equals(itemCode, code));
            vh.item.setOnClickListener(v -> {
                int pos = (int) v.getTag();
                JSONObject ele1 = getItem(pos);
                PaymentAdapter.this.code = ele1.optString("code");
                PaymentAdapter.this.payChannelCode = ele1.optString("PayChannelCode");
                // Redraws every row so the selected state moves to the new code before the
                // listener runs.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.doPay(payChannelCode, code);
                }
            });
        } catch (Exception e) {
            // A JSON or cast error during binding is printed, and the view is returned with
            // whatever it already showed.
            e.printStackTrace();
        }
        return view;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    private class PaymentViewHolder {
        LinearLayout item;
        TextView text;
        ImageView icon;
    }

    public interface PayListener {
        void doPay(String payChannelCode, String code);
    }

}
