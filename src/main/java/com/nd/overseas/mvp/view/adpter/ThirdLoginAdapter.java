/*
 * Lists third-party login options. Each LoginEntity2's name and icon resource are bound into a row
 * built from the third-login layout, and a view holder is reused across recycled rows.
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
import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public class ThirdLoginAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so getView is not reached for it.
     */
    private List<LoginEntity2> platforms;

    private LayoutInflater inflater;

    public ThirdLoginAdapter(Context context, List<LoginEntity2> platforms) {
        this.inflater = LayoutInflater.from(context);
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms == null ? 0 : platforms.size();
    }

    /**
     * Returns Object, so callers cast to LoginEntity2 themselves.
     */
    @Override
    public Object getItem(int position) {
        return platforms == null ? null : platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdLoginViewHolder vh;
        View view = convertView;
        if (view == null) {
            vh = new ThirdLoginViewHolder();
            // Inflated only when no recycled view is offered; the holder on the tag caches the
            // icon and name views.
            view = inflater.inflate(Res.layout.nd_item_third_login, parent, false);
            vh.icon = (ImageView) view.findViewById(Res.id.nd_iv_third_login_icon);
            vh.nameText = (TextView) view.findViewById(Res.id.nd_tv_third_login_name);
            view.setTag(vh);
        } else {
            vh = (ThirdLoginViewHolder) view.getTag();
        }
        LoginEntity2 entity = platforms.get(position);
        vh.nameText.setText(entity.getName());
        int iconResId = entity.getIconRes();
        // Only a positive resource id is applied; 0 or less leaves the ImageView unchanged.
        if (iconResId > 0) {
            vh.icon.setImageResource(iconResId);
        }
        return view;
    }

    private class ThirdLoginViewHolder {
        ImageView icon;
        TextView nameText;
    }

}
