/*
 * Lists third-party platforms for account binding. Each platform is shown either as already
 * linked, with its account nickname, or as open to binding. The constructor reads the current
 * user's bound-account map and the localised "bind now" label once. getView looks up each row's
 * platform in that map to choose which texts and icons are visible. setPlatforms swaps the list
 * and redraws but reuses the map read at construction. For an unbound row, the app info's gift
 * resource decides whether a gift image replaces the logo.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.paysdk.core.utils.LanguageUtils;

import java.util.HashMap;
import java.util.List;

public class ThirdPlatformAdapter extends BaseAdapter {

    private List<LoginEntity2> platforms;

    private LayoutInflater inflater;

    /**
     * When false, bound rows hide the unbind text.
     */
    private boolean bindEnabled;

    /**
     * Null when there was no user info at construction; every row is then drawn as unbound.
     */
    private HashMap<Platform, String> boundAccounts;

    /**
     * Resolved once through LanguageUtils, so every unbound row reuses the same localised string.
     */
    private String bindNowText;

    public ThirdPlatformAdapter(Context context, List<LoginEntity2> platforms, boolean bindEnabled) {
        this.inflater = LayoutInflater.from(context);
        this.platforms = platforms;
        this.bindEnabled = bindEnabled;
        NdUserInfo ndUserInfo = NdSdkCore.getInstance().getUserInfo();
        if (ndUserInfo != null) {
            boundAccounts = ndUserInfo.getThirdAccountList();
        }
        bindNowText = LanguageUtils.getString(context, Res.string.nd_uc_bind_now);
    }

    /**
     * Replaces the rows and redraws; the bound-account map is not reloaded here.
     */
    public void setPlatforms(List<LoginEntity2> platforms) {
        this.platforms = platforms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return platforms == null ? 0 : platforms.size();
    }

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
        ThirdPlatformViewHolder vh;
        View view = convertView;
        // Caches all seven child views on the tag, so recycled rows skip the lookups.
        if (view == null) {
            vh = new ThirdPlatformViewHolder();
            view = inflater.inflate(Res.layout.nd_item_third_platform, parent, false);
            vh.platformIcon = (ImageView) view.findViewById(Res.id.nd_iv_third_platform_icon);
            vh.nameText = (TextView) view.findViewById(Res.id.nd_tv_third_platform_name);
            vh.nickText = (TextView) view.findViewById(Res.id.nd_tv_third_platform_nick);
            vh.bindText = (TextView) view.findViewById(Res.id.nd_tv_bind_platform);
            vh.unbindText = (TextView) view.findViewById(Res.id.nd_tv_un_bind);
            vh.logoIcon = (ImageView) view.findViewById(Res.id.nd_iv_logo);
            vh.giftIcon = (ImageView) view.findViewById(Res.id.nd_iv_gift);
            view.setTag(vh);
        } else {
            vh = (ThirdPlatformViewHolder) view.getTag();
        }
        LoginEntity2 entity = platforms.get(position);
        vh.nameText.setText(entity.getName());
        int iconResId = entity.getIconRes();
        // Only positive ids are applied.
        if (iconResId > 0) {
            vh.platformIcon.setImageResource(iconResId);
        }
        // A platform counts as bound when the map has a key for it; the stored value is shown as
        // the nickname.
        if (boundAccounts != null && boundAccounts.containsKey(entity.getPlatform())) {
            vh.nickText.setText(boundAccounts.get(entity.getPlatform()));
            vh.nickText.setVisibility(View.VISIBLE);
            vh.bindText.setVisibility(View.GONE);
            // Unbind is offered only when binding is enabled for this list.
            if (bindEnabled) {
                vh.unbindText.setVisibility(View.VISIBLE);
            } else {
                vh.unbindText.setVisibility(View.GONE);
            }
            // Bound rows show the logo and hide the gift icon.
            vh.logoIcon.setVisibility(View.VISIBLE);
            vh.giftIcon.setVisibility(View.GONE);
        } else {
            // Each branch sets the visibility of all five toggled views, so a recycled row never
            // keeps the layout of its previous platform.
            vh.nickText.setVisibility(View.GONE);
            vh.bindText.setText(bindNowText);
            vh.bindText.setVisibility(View.VISIBLE);
            vh.unbindText.setVisibility(View.GONE);
            // A non-zero gift resource swaps the logo for the gift image on unbound rows; with 0
            // the logo stays.
            if (NdSdkCore.getInstance().getAppInfo().getBindPlatformGiftRes() != 0) {
                vh.logoIcon.setVisibility(View.GONE);
                vh.giftIcon.setVisibility(View.VISIBLE);
                vh.giftIcon.setImageResource(NdSdkCore.getInstance().getAppInfo().getBindPlatformGiftRes());
            } else {
                vh.logoIcon.setVisibility(View.VISIBLE);
                vh.giftIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private class ThirdPlatformViewHolder {
        ImageView platformIcon;
        TextView nameText;
        TextView nickText;
        TextView bindText;
        TextView unbindText;
        ImageView logoIcon;
        ImageView giftIcon;
    }

}
