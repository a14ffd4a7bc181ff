/*
 * Shows a payment dialog with the host app's icon and name, the product title and order amount,
 * and one radio button per payment channel from the list given to the constructor. Checking a
 * channel records its code and can reveal cascading country and payment-method spinners built from
 * the channel's extra JSON, an email field, or a different displayed currency and amount. The
 * choices are held in fields that the PaymentView getters return. The buy button hands control to
 * a PayPresenter built with this view. Cancel and back close the dialog and report a Cancel result
 * through the PayCallBack. onCreate must inflate the layout, then find the views, then attach
 * listeners, and only then bind data, because each step uses fields set by the one before.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nd.overseas.mvp.presenter.PayPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.TimeoutPresenter;
import com.nd.overseas.mvp.view.adpter.CountryItem;
import com.nd.overseas.mvp.view.adpter.SpinnerAdapter;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.request.entity.PaymentChannel;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.BlankInputFilter;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.PaymentIconMapper;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the buy and cancel controls and as the radio group's change
 * listener; bindEvent registers it for both.
 */
public class PaymentDialog extends BaseDialog implements PaymentView, View.OnClickListener,
        android.widget.RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRdGroupPayment;
    private Button mBtnBuy;
    private TextView mTvPaymentCancel;
    private ImageView mIvAppIcon;
    private TextView mTvAppName;
    private TextView mTvProductTitle;
    private TextView mTvAmount;
    private LinearLayout mLayoutPaymentMore;
    private LinearLayout mLayoutPaymentEmail;

    private EditText mEtPaymentEmail;

    /**
     * Used twice: to build the radio buttons once, and to look up a channel by code on every check
     * change.
     */
    private List<PaymentChannel> mPaymentList;
    private NdPayInfo mPayInfo;
    private PayCallBack listener;
    /**
     * Created in initData, so it stays null until onCreate has run; the buy button depends on it.
     */
    private TimeoutPresenter mPresenter;

    /**
     * Channel code taken from the checked radio button's tag; it stays "" if the list was empty
     * and nothing was ever checked.
     */
    private String mChannel = "";
    /**
     * Set only by the country spinner; the placeholder row sets it back to "".
     */
    private String mCountryCode = "";
    /**
     * Set only by the payment-method spinner; its placeholder row also yields "".
     */
    private String mPaywayCode = "";
    private String mEmail = "";

    //将当前Activity的引用传入Dialog
    public PaymentDialog(Activity activity, List<PaymentChannel> list, NdPayInfo payInfo, PayCallBack cb) {
        super(activity);
        this.mPaymentList = list;
        this.mPayInfo = payInfo;
        this.listener = cb;
        // Back can dismiss the dialog; onBackPressed sends it through cancelPay, so the callback
        // hears of the cancel.
        this.setCancelable(true);
    }

    //初始化界面控件
    private void initView() {
        // These lookups only work after setContentView in onCreate, so initView must not run
        // earlier.
        mBtnBuy = (Button) findViewById(Res.id.nd_btn_payment_buy);
        mRdGroupPayment = (RadioGroup) findViewById(Res.id.nd_rdgroup_payment);
        mTvPaymentCancel = (TextView) findViewById(Res.id.nd_tv_payment_cancel);
        mIvAppIcon = (ImageView) findViewById(Res.id.nd_iv_payment_appicon);
        mTvProductTitle = (TextView) findViewById(Res.id.nd_tv_payment_product_title);
        mTvAppName = (TextView) findViewById(Res.id.nd_tv_payment_app_name);
        mTvAmount = (TextView) findViewById(Res.id.nd_tv_payment_amount);

        mLayoutPaymentMore = (LinearLayout) findViewById(Res.id.nd_layout_payment_more);
        // Kept hidden until a channel listed in ChannelConstants.MoreInfoChannel is checked.
        mLayoutPaymentMore.setVisibility(View.GONE);

        mLayoutPaymentEmail = (LinearLayout) findViewById(Res.id.nd_layout_payment_email);
        // Kept hidden until the adyen_web channel is checked.
        mLayoutPaymentEmail.setVisibility(View.GONE);
        mEtPaymentEmail = (EditText) findViewById(Res.id.nd_et_payment_email);
        // setFilters replaces any filters declared in the layout with this single
        // BlankInputFilter.
        mEtPaymentEmail.setFilters(new InputFilter[]{new BlankInputFilter()});
    }

    //绑定事件
    private void bindEvent() {
        mBtnBuy.setOnClickListener(this);
        mRdGroupPayment.setOnCheckedChangeListener(this);
        mTvPaymentCancel.setOnClickListener(this);
        // Swaps the field's background between its empty and filled drawables as the text changes.
        mEtPaymentEmail.addTextChangedListener(mPaymentEmailWatcher);
    }

    //绑定数据
    private void initData() {
        // The presenter gets this dialog as its view, plus the pay info and the caller's callback,
        // so it can read the getters below.
        mPresenter = new PayPresenter(this, mPayInfo, listener);

        mIvAppIcon.setImageDrawable(getAppIconResId());
        mTvAppName.setText(getAppName());
        mTvProductTitle.setText(mPayInfo.getProductName());
        // Currency, a literal "$", then the double from getOrderAmount; for example currency "USD"
        // with an amount of 1999 gives "USD$19.99", and 1000 gives "USD$10.0".
        mTvAmount.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());
        // Runs after bindEvent, so checking the first button fires onCheckedChanged and sets
        // mChannel and the amount text for the initial channel.
        bindPaymentList(mPaymentList);
    }

    //绑定支付方式列表
    public void bindPaymentList(List<PaymentChannel> list) {
        // With a null or empty list the group stays empty, nothing is checked and mChannel remains
        // "".
        if (list != null && list.size() > 0) {
            boolean haschecked = false;
            for (PaymentChannel item : list) {
                // Inflated without a parent, so the group's own layout rules apply once the button
                // is added.
                RadioButton rbtn = (RadioButton) (LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_rbtn, null));
                if (rbtn != null) {
                    // onCheckedChanged reads this tag back to learn which channel was picked.
                    rbtn.setTag(item.getChannelCode());

                    // A result of 0 means no icon is mapped, so the channel name is shown as text;
                    // otherwise only the right-hand drawable is set.
                    int resId = PaymentIconMapper.getOldPaymentIconRes(item.getChannelCode());
                    if (resId == 0) {
                        rbtn.setText(item.getName());
                    } else {
                        Drawable drawableRight = ContextCompat.getDrawable(getContext(), resId);
                        if (drawableRight != null) {
                            // setCompoundDrawables draws nothing unless bounds are set, so they
                            // are taken from the drawable's minimum size.
                            drawableRight.setBounds(1, 1,
                                    drawableRight.getMinimumWidth(),
                                    drawableRight.getMinimumHeight()); //设置边界
                        }
                        rbtn.setCompoundDrawables(null, null, drawableRight, null);
                    }

                    //添加当前 RadioButton
                    mRdGroupPayment.addView(rbtn);
                    //添加当前 RadioButton 之间的分割线
                    View vRadioButtonLine = new View(getContext());
                    // Each button, including the last, is followed by a 20x1 spacer view, so the
                    // group's children alternate between button and spacer.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.width = 20;
                    params.height = 1;
                    vRadioButtonLine.setLayoutParams(params);
                    mRdGroupPayment.addView(vRadioButtonLine);

                    //选中第一个
                    if (!haschecked) {
                        // Only the first successfully inflated button is checked.
                        rbtn.setChecked(true);
                        haschecked = true;
                    }
                }
            }
        }
    }

    //取消支付
    private void cancelPay() {
        // The dialog is closed first, then the callback gets a null first argument,
        // PayState.Cancel, code 0 and the localized cancel message.
        this.closeDialog();
        if (this.listener != null) {
            listener.onComplete(null, PayState.Cancel, 0, LanguageUtils.getString(getContext(), Res.string.nd_error_cancel));
        }
    }

    @Override
    public void onBackPressed() {
        cancelPay();
    }

    //获取应用图标
    private Drawable getAppIconResId() {
        // Returns the icon drawable, not a resource id; on any lookup failure it returns null,
        // which leaves the ImageView empty.
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.loadIcon(getContext().getPackageManager());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    //获取应用名称
    private String getAppName() {
        // Falls back to an empty label if the package lookup throws.
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.loadLabel(getContext().getPackageManager()).toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    //获取订单金额
    private double getOrderAmount() {
        //amount = 商品数量*商品单价
        return (mPayInfo.getProductAmount() > 0 ? mPayInfo.getProductAmount() : mPayInfo.getProductPrice() * mPayInfo.getProductCount()) / 100.0;
    }

    /**
     * Rebuilds the country and payment-method spinners from scratch on each call. The extra JSON
     * is expected to hold a "country" array of {code, name} entries, each with a "paymenthod"
     * array of {code, name} methods.
     */
    private void bindPaymentMore(final PaymentChannel payitem) {
        mLayoutPaymentMore.removeAllViews();
        // Made visible before the null check, so a null channel would leave the area shown but
        // empty.
        mLayoutPaymentMore.setVisibility(View.VISIBLE);
        if (payitem != null) {
            final Spinner spinnerCountry = (Spinner) (LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner, null));
            final Spinner spinnerPayMethod = (Spinner) (LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner, null));
            // Nothing is added unless both spinners inflate.
            if (spinnerCountry != null && spinnerPayMethod != null) {
                mLayoutPaymentMore.addView(spinnerCountry);

                View vSpinnerLine = new View(getContext());
                // A 30x1 spacer between the two spinners.
                vSpinnerLine.setLayoutParams(new FrameLayout.LayoutParams(30, 1));
                mLayoutPaymentMore.addView(vSpinnerLine);

                mLayoutPaymentMore.addView(spinnerPayMethod);

                //国家初始化
                List<CountryItem> listCountry = new ArrayList<CountryItem>();
                // Placeholder row at position 0 with code "", so picking it clears mCountryCode.
                CountryItem defItem = new CountryItem();
                defItem.setCode("");
                //默认显示 "选择国家"
                defItem.setName(LanguageUtils.getString(getContext(), Res.string.nd_payment_select_country));
                listCountry.add(defItem);

                // Without extra data the country spinner holds only the placeholder.
                if (!TextUtils.isEmpty(payitem.getExtra())) {
                    try {
                        JSONObject objData = new JSONObject(payitem.getExtra());
                        // getJSONArray throws if "country" is missing; a malformed entry stops the
                        // loop, but entries already added stay in the list.
                        JSONArray jsonCountry = objData.getJSONArray("country");
                        if (jsonCountry != null) {
                            for (int i = 0; i < jsonCountry.length(); i++) {
                                JSONObject countryItem = jsonCountry.getJSONObject(i);
                                CountryItem item = new CountryItem();
                                item.setCode(countryItem.getString("code"));
                                item.setName(countryItem.getString("name"));
                                listCountry.add(item);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The adapter is attached only after the listener is set, so the spinner's first
                // selection also goes through the listener.
                final SpinnerAdapter spAdapterCountry = new SpinnerAdapter(getContext(), listCountry);

                spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Lets the adapter know which row is selected.
                        spAdapterCountry.setSelectedPosition(position);

                        // 当选中“选择国家”时，spinnerCountry恢复到初始显示为“选择国家”
                        int id_countryBg = position > 0 ? Res.drawable.nd_payment_spinner_arrow_down : Res.drawable.nd_payment_spinner_arrow_up;
                        // Position 0, the placeholder, gets the arrow-up background; any real
                        // country gets arrow-down.
                        spinnerCountry.setBackgroundResource(id_countryBg);

                        // 当选中“选择国家”时，spinnerCountry的提示文字恢复为提示色(nd_payment_spinner_text_hint)
                        int id_textColor = position > 0 ? Res.color.nd_payment_spinner_text : Res.color.nd_payment_spinner_text_hint;

                        // The selected view must be a TextView for this cast to work, so the
                        // adapter's row view has to stay one.
                        TextView textView = (TextView) view;
                        textView.setTextColor(getContext().getResources().getColor(id_textColor));
                        textView.setPadding(0, 0, 0,0);

                        // Position 0 returns the placeholder item, whose code "" is stored.
                        CountryItem item = spAdapterCountry.getItem(position);
                        if (item != null) {
                            mCountryCode = item.getCode();
                        }
                        //支付方式初始化
                        List<CountryItem> listPayway = new ArrayList<CountryItem>();
                        // Each country change starts a new method list with its own "select
                        // payment way" placeholder.
                        CountryItem payItem = new CountryItem();
                        payItem.setCode("");
                        payItem.setName(LanguageUtils.getString(getContext(), Res.string.nd_payment_select_payment_way));
                        listPayway.add(payItem);

                        // The extra JSON is parsed again on every country selection, not cached.
                        if (item != null && !TextUtils.isEmpty(payitem.getExtra())) {
                            try {
                                JSONObject objData = new JSONObject(payitem.getExtra());
                                JSONArray jsonCountry = objData.getJSONArray("country");
                                if (jsonCountry != null) {
                                    for (int i = 0; i < jsonCountry.length(); i++) {
                                        JSONObject countryItem = jsonCountry.getJSONObject(i);
                                        // Compared by code; if several country entries share a
                                        // code, all of their methods are appended. For example, a
                                        // selected code "TW" collects the "paymenthod" entries of
                                        // every entry coded "TW".
                                        if (item.getCode().equals(countryItem.getString("code"))) {
                                            JSONArray jsonPayway = countryItem.getJSONArray("paymenthod");
                                            if (jsonPayway != null) {
                                                for (int j = 0; j < jsonPayway.length(); j++) {
                                                    JSONObject paywayItem = jsonPayway.getJSONObject(j);
                                                    CountryItem paywayCItem = new CountryItem();
                                                    paywayCItem.setCode(paywayItem.getString("code"));
                                                    paywayCItem.setName(paywayItem.getString("name"));
                                                    listPayway.add(paywayCItem);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                        // A new adapter and listener are created for each country choice,
                        // replacing the previous ones.
                        final SpinnerAdapter spAdapterPayway = new SpinnerAdapter(getContext(), listPayway);

                        spinnerPayMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // Same placeholder styling rules as the country spinner: position
                                // 0 shows the arrow-up background and hint color.
                                spAdapterPayway.setSelectedPosition(position);

                                // 当选中“选择支付方式”时，spinnerPayMethod恢复到初始显示
                                int id_payWayBg = position > 0 ? Res.drawable.nd_payment_spinner_arrow_down : Res.drawable.nd_payment_spinner_arrow_up;
                                spinnerPayMethod.setBackgroundResource(id_payWayBg);

                                // 当选中“选择支付方式”时，提示文字恢复为提示色(nd_payment_spinner_text_hint)
                                int id_textColor = position > 0 ? Res.color.nd_payment_spinner_text : Res.color.nd_payment_spinner_text_hint;

                                TextView textView = (TextView) view;
                                textView.setTextColor(getContext().getResources().getColor(id_textColor));
                                textView.setPadding(0, 0, 0,0);

                                CountryItem item = spAdapterPayway.getItem(position);
                                if (item != null) {
                                    // Picking the placeholder stores "".
                                    mPaywayCode = item.getCode();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                        // Swapping in the new adapter moves the method spinner back to its first
                        // row, the placeholder.
                        spinnerPayMethod.setAdapter(spAdapterPayway);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                spinnerCountry.setAdapter(spAdapterCountry);
            }
        }
    }

    //根据渠道代码获取支付渠道
    private PaymentChannel getPayChannelItem(String channel) {
        // Linear scan that returns the first channel whose code matches; a null or empty code
        // always returns null.
        if (mPaymentList != null) {
            for (PaymentChannel item : mPaymentList) {
                if (!TextUtils.isEmpty(channel) && channel.equals(item.getChannelCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buy does no checks here and passes straight to the presenter's onTimeout.
        if (id == Res.id.nd_btn_payment_buy) {
            mPresenter.onTimeout();
        } else if (id == Res.id.nd_tv_payment_cancel) {
            cancelPay();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Guards the shared listener so that only the payment radio group is handled.
        if (group.getId() == Res.id.nd_rdgroup_payment) {
            RadioButton rbtn = (RadioButton) mRdGroupPayment.findViewById(checkedId);
            mChannel = (String) rbtn.getTag();
            Log.d("pay", "checked channel=" + mChannel);

            PaymentChannel payitem = getPayChannelItem(mChannel);
            // If no channel matches the code, the more-info area is left as it was.
            if (ChannelConstants.MoreInfoChannel.contains(mChannel)) {
                if (payitem != null) {
                    bindPaymentMore(payitem);
                }
            } else {
                // Only the views are cleared; mCountryCode and mPaywayCode keep their last values.
                mLayoutPaymentMore.removeAllViews();
                mLayoutPaymentMore.setVisibility(View.GONE);
            }
            //当前支付渠道是adyen时，显示email输入
            if ("adyen_web".equals(mChannel)) {
                // adyen_web is the only channel that shows the email field; getEmail reads the
                // field whether or not it is visible.
                mLayoutPaymentEmail.setVisibility(View.VISIBLE);
            } else {
                mLayoutPaymentEmail.setVisibility(View.GONE);
            }

            if (mPayInfo != null) {
                String currency = mPayInfo.getCurrency();
                // Defaults to the pay info's own amount as a string, for example "19.99".
                String amount = String.valueOf(getOrderAmount());
                //mycard支付时，使用渠道配置中的币种和金额
                if ("mycard".equals(mChannel)) {
                    // For mycard, the first "currencyAmount" entry replaces both values; for
                    // example {"currency":"TWD","amount":"150"} shows "TWD$150". If the array is
                    // missing, the defaults are kept. If "amount" is absent, the currency has
                    // already been replaced but the amount stays at the default.
                    if (payitem != null && !TextUtils.isEmpty(payitem.getExtra())) {
                        try {
                            JSONObject objData = new JSONObject(payitem.getExtra());
                            JSONArray jsonArray = objData.optJSONArray("currencyAmount");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                currency = jsonArray.getJSONObject(0).getString("currency");
                                amount = jsonArray.getJSONObject(0).getString("amount");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // Rewritten on every check change, so leaving mycard restores the amount from the
                // pay info.
                mTvAmount.setText(currency + "$" + amount);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose lookups search this layout.
        this.setContentView(Res.layout.nd_dialog_payment);
        //初始化界面控件
        initView();
        //绑定事件
        bindEvent();
        //绑定数据
        initData();
    }

    @Override
    public String getCurrentPayment() {
        // Returns the checked channel code, or "" before any check.
        return mChannel;
    }

    @Override
    public String getCountyCode() {
        return mCountryCode;
    }

    @Override
    public String getPaywayCode() {
        return mPaywayCode;
    }

    @Override
    public String getEmail() {
        // Reads the live field text, so whatever is in the field when the presenter asks is what
        // it gets.
        return mEtPaymentEmail.getText().toString();
    }

    /**
     * Gives the email field one background while empty and another once it has text.
     */
    private TextWatcher mPaymentEmailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg);
            } else {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg_s);
            }
        }
    };
}
