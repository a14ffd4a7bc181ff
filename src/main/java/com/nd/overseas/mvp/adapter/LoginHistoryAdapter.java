/*
 * Fills the rows of a login-history list from a list of Accounts. Each row shows the account name,
 * highlighted in colour and background when it equals selectedName. The row's clear button carries
 * that name as its tag and sends clicks to the listener given to the constructor. Row 0 also shows
 * the recent-login icon when the layout has one. updateData and updateSelectedPosition only store
 * values, so the caller must call notifyDataSetChanged to redraw.
 */
package com.nd.overseas.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.account.Account;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;

import java.util.List;

/**
 * 登录历史列表
 */
public class LoginHistoryAdapter extends BaseAdapter {

    class HistoryViewHolder {
        /**
         * 账号标题
         */
        public TextView accountText;
        
        /**
         * 清除图标
         */
        public ImageView clearButton;
        
        /**
         * 选中背景
         */
        public View selectBackground;
        
        /**
         * logo图标
         */
        public ImageView icon;
        
        /**
         * 最近登录图标
         */
        public View commonIcon;
    }

    private Context context;
    private List<Account> accounts;
    /**
     * Compared with each row's account name to choose between the selected and normal colours and
     * to show or hide the selection background.
     */
    private String selectedName;
    private View.OnClickListener clickListener;

    public LoginHistoryAdapter(Context context, String selectedName, List<Account> data, View.OnClickListener listener) {
        super();
        this.context = context;
        this.clickListener = listener;
        updateData(data, selectedName);
    }

    /**
     * 更新选中状态
     */
    public void updateSelectedPosition(String selectedName) {
        // Only stores the name; the list is not redrawn until notifyDataSetChanged is called.
        this.selectedName = selectedName;
    }

    /**
     * 更新数据源
     */
    public void updateData(List<Account> data, String selectedName) {
        this.accounts = data;
        this.selectedName = selectedName;
    }

    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Account getItem(int position) {
        // Expects a non-null list and a position between 0 and getCount() - 1.
        return accounts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryViewHolder holder;

        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the root's layout parameters
            // apply but the view is not added to parent here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ThemeRes.layout.nd_login_history_list_item, parent, false);

            holder = new HistoryViewHolder();
            holder.commonIcon  = convertView.findViewById(Res.id.nd_iv_login_common);
            holder.icon = (ImageView) convertView.findViewById(Res.id.nd_nd_iv_icon);
            holder.accountText = (TextView) convertView.findViewById(Res.id.nd_tv_account);
            holder.clearButton = (ImageView) convertView.findViewById(Res.id.nd_iv_clear);
            holder.selectBackground = convertView.findViewById(Res.id.nd_item_select_bg);
            convertView.setTag(holder);
        }
        else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        Account item = getItem(position);
        // A null item is shown as an empty name, which still goes through the selection check
        // below.
        String name = (item != null) ? item.getName() : "";

        // When selectedName is null, equals returns false, so no row is highlighted.
        if (name.equals(selectedName)) {
            holder.accountText.setTextColor(context.getResources().getColor(ThemeRes.color.nd_login_item_selected));
            holder.selectBackground.setVisibility(View.VISIBLE);
        } else {
            holder.accountText.setTextColor(context.getResources().getColor(ThemeRes.color.nd_login_item_normal));
            holder.selectBackground.setVisibility(View.GONE);
        }

        holder.accountText.setText(name);
        // The name tag tells the shared click listener which account's clear button was pressed.
        holder.clearButton.setTag(name);
        holder.clearButton.setOnClickListener(clickListener);
        // findViewById returns null when the themed layout has no such view, so the icon is
        // touched only if it exists.
        if(holder.commonIcon != null){
            if(position==0){
                holder.commonIcon.setVisibility(View.VISIBLE);
            }else{
                holder.commonIcon.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }
}
