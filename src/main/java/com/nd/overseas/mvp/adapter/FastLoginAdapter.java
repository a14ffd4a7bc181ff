/*
 * Supplies the rows of a saved-account list. getView inflates a row or reuses a recycled one,
 * caches its child views in a FastLoginViewHolder and fills them through the static bindItem. It
 * then sets up the trailing action icon, whose click listener is the adapter itself. The icon's
 * tag decides what a click does: an Account tag reports a deletion to AccountActionListener, and
 * an Integer tag of 0 asks it to hide the list. setDeleteMode switches every row between these two
 * tag kinds and redraws. The account list is stored as given, so a caller that changes it must
 * call notifyDataSetChanged to refresh the rows.
 */
package com.nd.overseas.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.account.Account;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.TimestampFormatter;

import java.util.List;

/**
 * 快速登录列表
 */
public class FastLoginAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * 列表控件
     */
    public static class FastLoginViewHolder{
        /**
         * 登录记录的父容器布局
         */
        public RelativeLayout layout;
        
        /**
         * 最近登录图标
         */
        public View commonIcon;
        
        /**
         * 登录记录用户平台图标
         */
        public ImageView platformIcon;
        
        /**
         * 昵称
         */
        public TextView nickText;
        
        /**
         * 用户最后一次登录时间
         */
        public TextView lastLoginText;
        
        /**
         * 删除或收起图标
         */
        public ImageView extraAction;
    }
    
    /**
     * 列表操作回调事件
     */
    public interface AccountActionListener{
        /**
         * 删除某行
         */
        public void onItemDeleteClick(Account account);
        
        /**
         * 收起列表视图的事件
         */
        public void onHideView();
    }
    
    /**
     * Callback that onClick forwards delete requests and the hide request to.
     */
    private AccountActionListener listener;

    private LayoutInflater inflater;

    private Context context;

    private List<Account> accounts;

    /**
     * When true, every row shows a delete icon tagged with its Account; when false, only row 0
     * shows a pull-up icon, tagged with Integer 0.
     */
    private boolean deleteMode;
    
    /**
     * @param l 列表操作回调事件
     */
    public FastLoginAdapter(Context context, List<Account> accounts, AccountActionListener l) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
        this.listener = l;
    }

    /**
     * 删除模式
     */
    public void setDeleteMode(boolean deleteMode){
        this.deleteMode = deleteMode;
        // The redraw is needed so that every visible row swaps its icon and tag for the new mode.
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list is treated as an empty one.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position yields null rather than throwing.
        if (accounts == null || position < 0 || position >= accounts.size()) {
            return null;
        }

        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        FastLoginViewHolder holder;
        if(convertView == null){
            holder = new FastLoginViewHolder();
            // Inflated without a parent, so layout parameters declared on the row's root element
            // are not applied.
            ret = this.inflater.inflate(Res.layout.nd_fast_login_item, null);
            holder.layout = (RelativeLayout)ret.findViewById(Res.id.nd_fast_login_record_layout);
            holder.commonIcon = ret.findViewById(Res.id.nd_iv_login_common);
            holder.platformIcon = (ImageView)ret.findViewById(Res.id.nd_iv_platform_icon);
            holder.nickText = (TextView)ret.findViewById(Res.id.nd_tv_nick);
            holder.lastLoginText = (TextView)ret.findViewById(Res.id.nd_tv_last_login_timestamp);
            holder.extraAction = (ImageView)ret.findViewById(Res.id.nd_iv_extra_action);
            // The listener is attached once per inflated row; recycled rows keep it, and only the
            // tag is changed on each bind.
            holder.extraAction.setOnClickListener(this);
            
            ret.setTag(holder);
        }else{
            ret = convertView;
            holder = (FastLoginViewHolder) convertView.getTag();
        }
        
        // There is no bounds check here, unlike getItem, so position must be below getCount().
        Account account = this.accounts.get(position);
        bindItem(this.context, holder, account);
        
        if(this.deleteMode){
            holder.extraAction.setVisibility(View.VISIBLE);
            // onClick detects this Account tag and passes the account to onItemDeleteClick.
            holder.extraAction.setTag(account);
            holder.extraAction.setImageDrawable(this.context.getResources().getDrawable(Res.drawable.nd_icon_delete_record));
        }else{
            if(position == 0){
                holder.extraAction.setVisibility(View.VISIBLE);
                // onClick reads an Integer tag of 0 as a request to hide the list through
                // onHideView.
                holder.extraAction.setTag(position);
                holder.extraAction.setImageDrawable(this.context.getResources().getDrawable(Res.drawable.nd_icon_pull_up));
            }else{
                // Views are recycled, so row 0 sets VISIBLE again when it reuses a row that was
                // hidden as INVISIBLE here.
                holder.extraAction.setVisibility(View.INVISIBLE);
            }
            
        }
        
        return ret;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView chooses the action; any other tag type, or an Integer other than
        // 0, does nothing.
        Object obj =  v.getTag();
        if(obj instanceof Account){
            this.listener.onItemDeleteClick((Account)obj);
        }else if(obj instanceof Integer){
            int position = (Integer) obj;
            if(position==0){
                if(this.listener != null){
                    this.listener.onHideView();
                }
            }
        }
        
    }

    /**
     * 数据绑定
     */
    public static void bindItem(Context context, FastLoginViewHolder holder, Account account) {
        // Only the current account shows the recent-login icon; the others set it to GONE so a
        // recycled row does not keep it.
        if(account.isCurrent()){
            holder.commonIcon.setVisibility(View.VISIBLE);
        }else{
            holder.commonIcon.setVisibility(View.GONE);
        }
        String nick = account.getNick();
        if (TextUtils.isEmpty(nick)) {
            // 昵称为空的情况下取账号。
            nick = account.getName();
        }
        int accountType = account.getAccountType();

        // Type 0 is a guest account, so the localized guest label is placed in front of the name,
        // giving label + nick.
        if (accountType == 0) {
            // 游客账号
            holder.nickText.setText(LanguageUtils.getString(context, Res.string.nd_guest_account_name) + nick);
        } else {
            holder.nickText.setText(nick);
        }
        // The relative time from TimestampFormatter is inserted into the localized login-time
        // string.
        String timeAgo = LanguageUtils.getString(context, Res.string.nd_tip_login_timestamp,
                TimestampFormatter.formatTimeAgo(context, account.getTimestamp()));
        holder.lastLoginText.setText(timeAgo);
        // Account types other than 0, 1 and 2 fall through without setting platformIcon.
        switch (accountType) {
        case 1:
            // 系统账号
            holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_login_btn_99));
            break;
        case 0:
            // 游客账号
            holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_guest));
            break;
        case 2:
            // 第三方平台账号
            int platform = account.getPlatform();
            Platform p = Platform.getPlatform(platform);
            // An unknown platform code returns here without setting platformIcon; the nickname and
            // time have already been set above.
            if (p == null) {
                return;
            }
            switch (p) {
            case FACEBOOK:
                holder.platformIcon
                        .setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_facebook));
                break;
            case VK:
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_vk));
                break;
            case VTC:
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_vtc));
                break;
            case GOOGLE:
                holder.platformIcon.setImageDrawable(context.getResources()
                        .getDrawable(Res.drawable.nd_icon_login_googleplay));
                break;
            case LINE:
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_line));
                break;
            case INSTAGRAM:
                holder.platformIcon
                        .setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_instagram));
                break;
            case WE_CHAT:
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_wechat));
                break;
            case GOOGLE_GAME:
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_google_game));
                break;
            default:
                break;
            }
            break;
        }
    }
}
