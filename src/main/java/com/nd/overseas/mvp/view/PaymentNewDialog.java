/*
 * Shows a checkout dialog with the app's icon and name, the product title and amount, a country
 * spinner built from the payment channels' country JSON, and a list of the payment methods offered
 * for the selected country. onCreate sets the layout and runs initView, bindEvent and initData in
 * that order, since each step uses views found by the one before. initData creates the presenter
 * and the list adapter, whose PayListener forwards to doPay. It then calls bindAllCountryList to
 * inflate the spinner, and each spinner selection rebuilds the method list through
 * showPaymentList. doPay stores the channel and payway codes and calls the presenter, the
 * PaymentView getters expose those codes together with the country code and the typed email, and
 * cancel and back both close the dialog and report a cancel to the PayCallBack.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.TimeoutPresenter;
import com.nd.overseas.mvp.presenter.PayPresenter;
import com.nd.overseas.mvp.view.adpter.PaymentAdapter;
import com.nd.overseas.mvp.view.adpter.SpinnerNewAdapter;
import com.nd.overseas.mvp.view.adpter.CountryItem;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.PaymentChannel;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.BlankInputFilter;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值Dialog
 *
 */
public class PaymentNewDialog extends BaseDialog implements PaymentView, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener
{

    // --------UI---------
    private View mTvPaymentCancel;
    private ImageView mIvAppIcon;
    private TextView mTvProductTitle;
    private TextView mTvAppName;
    private TextView mTvAmount;
    /**
     * Hidden in initView and shown by bindAllCountryList, which puts the spinner inside it.
     */
    private LinearLayout mLayoutPaymentMore;
    /**
     * Hidden in initView; getEmail still reads the field inside it.
     */
    private LinearLayout mLayoutPaymentEmail;
    private EditText mEtPaymentEmail;
    /**
     * Any AbsListView in the layout works here, since only setAdapter is called on it.
     */
    private AbsListView mLvPaymentList;

    // --------Data---------
    private List<PaymentChannel> mPaymentList;
    private NdPayInfo mPayInfo;
    private PayCallBack listener;
    /**
     * Selection state: doPay sets mChannel and mPaywayCode, the spinner sets mCountryCode, and the
     * getters return them; all start empty.
     */
    private String mChannel = "";
    private String mCountryCode = "";
    private String mPaywayCode = "";
    private String mEmail = "";
    private TimeoutPresenter mPresenter;
    /**
     * Null until initData; showPaymentList needs it, so the spinner must be bound after it exists.
     */
    private PaymentAdapter mPayItemAdapter = null;

    /**
     * Stores the data only; views are created in onCreate. The dialog can be dismissed by back,
     * and that path reports a cancel to the callback.
     */
    public PaymentNewDialog(Activity activity, List<PaymentChannel> payList, NdPayInfo info,
            PayCallBack callBack)
    {
        super(activity);
        mPaymentList = payList;
        mPayInfo = info;
        listener = callBack;
        setCancelable(true);
    }

    /**
     * Returns with nothing shown when the list is null or empty, so the more area stays hidden.
     * Otherwise it clears the more area, inflates a fresh spinner into it at full width, and
     * collects countries from every channel. Countries are keyed by code, so one listed by several
     * channels appears once with the first channel's name. A channel with empty JSON is skipped,
     * and a parse error drops the rest of that channel's countries while keeping those already
     * added.
     */
    private void bindAllCountryList(final List<PaymentChannel> paylist)
    {
        if (paylist == null || paylist.size() == 0)
        {
            return;
        }

        // Clearing first means a second call replaces the spinner instead of adding another one.
        mLayoutPaymentMore.removeAllViews();
        mLayoutPaymentMore.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final Spinner spinnerCountry = (Spinner) inflater.inflate(
                Res.layout.nd_payment_spinner_new, null);
        if (spinnerCountry == null)
        {
            return;
        }
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerCountry.setLayoutParams(lparams);
        mLayoutPaymentMore.addView(spinnerCountry);

        List<CountryItem> contryItemList = new ArrayList<>();
        List<String> existCode = new ArrayList<>();
        PaymentChannel channel;
        for (int i = 0; i < paylist.size(); i++)
        {
            channel = paylist.get(i);
            String strCountryJson = channel.getCountryJson();
            if (TextUtils.isEmpty(strCountryJson))
            {
                continue;
            }
            try
            {
                JSONObject data = new JSONObject(strCountryJson);
                // org.json throws if "country" is missing, which lands in the catch below and
                // skips that channel.
                JSONArray countrylist = data.getJSONArray("country");
                if (countrylist != null)
                {
                    for (int j = 0; j < countrylist.length(); j++)
                    {
                        JSONObject country = countrylist.getJSONObject(j);
                        CountryItem countryItem = new CountryItem();
                        countryItem.setCode(country.getString("code"));
                        countryItem.setName(country.getString("name"));
                        if (!existCode.contains(countryItem.getCode()))
                        {
                            contryItemList.add(countryItem);
                            existCode.add(countryItem.getCode());
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 国家列表排序
        Collections.sort(contryItemList, new Comparator<CountryItem>()
        {
            @Override
            public int compare(CountryItem lhs, CountryItem rhs)
            {
                // Null items or names sort as an empty string, so they come first; compareTo is
                // case sensitive, so "Brazil" sorts before "albania" because 'B' is 66 and 'a' is
                // 97.
                String lName = (lhs != null && lhs.getName() != null) ? lhs.getName() : "";
                String rName = (rhs != null && rhs.getName() != null) ? rhs.getName() : "";
                return lName.compareTo(rName);
            }
        });

        final SpinnerNewAdapter adapter = new SpinnerNewAdapter(getContext(), contryItemList);
        // The listener is set before the adapter; Android's Spinner reports its initial selection
        // once laid out, so the method list is filled for the first country when the dialog opens.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                adapter.setSelectedPosition(position);
                spinnerCountry.setBackgroundResource(Res.drawable
                        .nd_payment_spinner_new_arrow_down);
                // Position 0 is drawn in the hint color and any later position in the normal text
                // color; selecting position 3, for example, switches to the normal color.
                int colorId = position > 0 ? Res.color.nd_payment_spinner_new_text
                        : Res.color.nd_payment_spinner_new_text_hint;
                TextView tv = (TextView) view;
                tv.setTextColor(getContext().getResources().getColor(colorId));
                tv.setPadding(0, 0, 0, 0);
                CountryItem countryItem = adapter.getItem(position);
                // If the adapter has no item at this position, mCountryCode keeps its previous
                // value and the list is rebuilt for that country.
                if (countryItem != null)
                {
                    mCountryCode = countryItem.getCode();
                }

                JSONArray payArray = new JSONArray();
                PaymentChannel channel;
                for (int i = 0; i < paylist.size(); i++)
                {
                    channel = paylist.get(i);
                    String strCountryJson = channel.getCountryJson();
                    if (TextUtils.isEmpty(strCountryJson))
                    {
                        continue;
                    }
                    try
                    {
                        // Parsed again from the string, so the put below changes only this copy
                        // and never the channel's stored JSON.
                        JSONObject data = new JSONObject(strCountryJson);
                        JSONArray countrylist = data.getJSONArray("country");
                        if (countrylist != null)
                        {
                            for (int j = 0; j < countrylist.length(); j++)
                            {
                                JSONObject item = countrylist.getJSONObject(j);
                                String code = item.getString("code");
                                if (mCountryCode.equals(code))
                                {
                                    // Each method copied below is tagged with this channel's code,
                                    // so one list can hold methods from several channels.
                                    String paychannel = channel.getChannelCode();
                                    JSONArray paymenthodlist = item.getJSONArray("paymenthod");
                                    if (paymenthodlist != null && paymenthodlist.length() > 0)
                                    {
                                        for (int k = 0; k < paymenthodlist.length(); k++)
                                        {
                                            JSONObject payway = paymenthodlist.getJSONObject(k);
                                            // code转换
                                            payway.put("PayChannelCode", paychannel);
                                            payArray.put(payway);
                                        }
                                    }
                                    // Only the first matching entry per channel is used; later
                                    // entries with the same code are ignored.
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse error keeps the methods already added, from earlier channels and
                        // from this one.
                        e.printStackTrace();
                    }
                }
                // An empty array, as when no channel offers the country, clears the list.
                showPaymentList(payArray);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        spinnerCountry.setAdapter(adapter);
    }

    private void bindEvent()
    {
        mTvPaymentCancel.setOnClickListener(this);
        // The watcher only swaps the field's background between the empty and the filled drawable.
        mEtPaymentEmail.addTextChangedListener(mPaymentEmailWatcher);
    }

    private void cancelPay()
    {
        // The dialog is closed before the callback runs; the result carries a null first argument,
        // a zero code and a localized cancel message.
        closeDialog();
        if (listener != null)
        {
            listener.onComplete(null, PayState.Cancel, 0, LanguageUtils.getString(getContext(),
                    Res.string.nd_error_cancel));
        }
        return;
    }

    /**
     * Loads the icon of this app's own package; any failure is printed and null is returned, which
     * leaves the image view with no drawable.
     */
    private Drawable getAppIconResId()
    {
        Drawable body = null;
        try
        {
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo
                    (getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null)
            {
                body = appInfo.loadIcon(getContext().getPackageManager());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Returns the label of this app's own package, or an empty string if the lookup fails.
     */
    private String getAppName()
    {
        String appName = "";
        try
        {
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo
                    (getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null)
            {
                appName = appInfo.loadLabel(getContext().getPackageManager()).toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Amounts are in hundredths: a positive product amount wins, otherwise price times count is
     * used. For example, amount 1200 returns 12.0, and amount 0 with price 250 and count 2 returns
     * 5.0.
     */
    private double getOrderAmount()
    {
        double orderAmount;
        int amount;
        if (mPayInfo.getProductAmount() > 0)
        {
            amount = mPayInfo.getProductAmount();
        }
        else
        {
            amount = mPayInfo.getProductPrice() * mPayInfo.getProductCount();
        }
        orderAmount = amount / 100.0;
        return orderAmount;
    }

    /**
     * Linear search of the caller's channel list for the first channel whose code equals
     * channelCode; returns null when the list is null, when the code is null or empty, or when
     * nothing matches.
     */
    private PaymentChannel getPayChannelItem(String channelCode)
    {
        PaymentChannel channel = null;
        if (mPaymentList != null)
        {
            for (PaymentChannel tempChannel : mPaymentList)
            {
                if (!TextUtils.isEmpty(channelCode) && channelCode.equals(tempChannel
                        .getChannelCode()))
                {
                    channel = tempChannel;
                    break;
                }
            }
        }

        return channel;
    }

    private void initData()
    {
        mPresenter = new PayPresenter(this, mPayInfo, listener);
        mIvAppIcon.setImageDrawable(getAppIconResId());
        mTvAppName.setText(getAppName());
        mTvProductTitle.setText(mPayInfo.getProductName());
        // Prints the currency, a dollar sign and the amount, so currency USD with 1200 gives
        // "USD$12.0".
        mTvAmount.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());

        // Payment starts from this listener, which forwards to doPay; onClick handles no confirm
        // button in this dialog.
        mPayItemAdapter = new PaymentAdapter(getActivityContext(), new PaymentAdapter
                .PayListener()
        {
            @Override
            public void doPay(String channelCode, String paywayCode)
            {
                PaymentNewDialog.this.doPay(channelCode, paywayCode);
            }
        }, null);
        mLvPaymentList.setAdapter(mPayItemAdapter);

        // Runs after the adapter is set, because the spinner's selection handler calls
        // showPaymentList.
        bindAllCountryList(mPaymentList);
    }

    private void initView()
    {
        mTvPaymentCancel = findViewById(Res.id.nd_tv_payment_cancel);
        mIvAppIcon = (ImageView) findViewById(Res.id.nd_iv_payment_appicon);
        mTvProductTitle = (TextView) findViewById(Res.id.nd_tv_payment_product_title);
        mTvAppName = (TextView) findViewById(Res.id.nd_tv_payment_app_name);
        mTvAmount = (TextView) findViewById(Res.id.nd_tv_payment_amount);

        mLayoutPaymentMore = (LinearLayout) findViewById(Res.id.nd_layout_payment_more);
        mLayoutPaymentMore.setVisibility(View.GONE);

        mLayoutPaymentEmail = (LinearLayout) findViewById(Res.id.nd_layout_payment_email);
        mLayoutPaymentEmail.setVisibility(View.GONE);
        mEtPaymentEmail = (EditText) findViewById(Res.id.nd_et_payment_email);
        mEtPaymentEmail.setFilters(new InputFilter[]{new BlankInputFilter()});

        mLvPaymentList = (AbsListView) findViewById(Res.id.nd_lv_payment_list);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
    }

    @Override
    protected boolean isDisplayInCutOut()
    {
        return true;
    }

    /**
     * 时时监视输入到邮箱输入框内的信息
     */
    private TextWatcher mPaymentEmailWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            //文本改变的时候去判断是否为空
            if (TextUtils.isEmpty(s.toString()))
            {
                // Empty text uses the plain background, and any text switches it to the filled
                // one.
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg);
            }
            else
            {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg_s);
            }
        }
    };

    public void bindPaymentList(List<PaymentChannel> list)
    {

    }

    ///////////////////////////////////////实现接口///////////////////////////////////////////
    public void doPay(String channelCode, String paywayCode)
    {
        // Codes are stored before the presenter call, so getCurrentPayment and getPaywayCode
        // already return them during it; the click event is sent afterwards with the same codes.
        mChannel = channelCode;
        mPaywayCode = paywayCode;
        mPresenter.onTimeout();
        uploadChannelClickEvent();
    }

    @Override
    public String getCountyCode()
    {
        return mCountryCode;
    }

    @Override
    public String getCurrentPayment()
    {
        return mChannel;
    }

    @Override
    public String getEmail()
    {
        // Returns the typed text even while the email area is hidden, so it can be an empty
        // string.
        return mEtPaymentEmail.getText().toString();
    }

    @Override
    public String getPaywayCode()
    {
        return mPaywayCode;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v)
    {
        int viewID = v.getId();
        if (viewID == Res.id.nd_tv_payment_cancel)
        {
            // Only the cancel view has a click listener here, so any other click does nothing.
            cancelPay();
            return;
        }
    }

    @Override
    public void onBackPressed()
    {
        cancelPay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_payment_new);
        initView();
        bindEvent();
        initData();
        uploadShowEvent();
    }

    public void showPaymentList(JSONArray payArray)
    {
        mPayItemAdapter.setItems(payArray);
        mPayItemAdapter.notifyDataSetChanged();
    }

    /**
     * Builds an event context from the codes doPay stored; any failure is swallowed, so the event
     * is simply not sent.
     */
    private void uploadChannelClickEvent()
    {
        try
        {
            JSONObject context = new JSONObject();
            context.put("paywayCode", mPaywayCode);
            context.put("payChannel", mChannel);
            AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_channel_click",
                    "点击支付渠道", context.toString(), "支付");
        }
        catch (Exception e)
        {

        }
    }

    private void uploadShowEvent()
    {
        // Sent from onCreate once the views and data are bound.
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_show",
                "显示收银台", "", "支付");
    }
}
