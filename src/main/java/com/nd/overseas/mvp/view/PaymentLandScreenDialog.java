/*
 * Shows a landscape checkout dialog that lists the countries found in the payment channels'
 * country JSON. For the picked country, it fills a grid with every payment method those channels
 * offer there. onCreate sets the layout and then runs initView, bindView and initData in that
 * order, because the listeners and adapters need the views found first. bindCountryList builds and
 * sorts the country list and selects the first entry, which calls pickCountryList to fill the grid
 * through showPaymentList. Clicking confirm stores the adapter's channel and payway codes and
 * hands control to the presenter, while cancel or back closes the dialog and reports a cancel to
 * the PayCallBack; the current country, channel and payway codes live in fields that the
 * PaymentView getters return.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.TimeoutPresenter;
import com.nd.overseas.mvp.presenter.PayPresenter;
import com.nd.overseas.mvp.view.adpter.PaymentAdapter;
import com.nd.overseas.mvp.view.adpter.CountryAdapter;
import com.nd.overseas.mvp.view.adpter.CountryItem;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.entity.PaymentChannel;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值Dialog
 */
public class PaymentLandScreenDialog extends BaseDialog implements PaymentView,
        View.OnClickListener
{
    /**
     * Dialog body; a click on it goes through the shared path in onClick and only hides the
     * country picker.
     */
    private RelativeLayout mRlPaymentDialogMain;
    private TextView mTvPaymentStuff;
    private TextView mTvPaymentMoney;
    private TextView mTvPaymentRegionName;
    /**
     * bindCountryList shows this icon when there are channels, and onClick opens the country
     * picker only while it is visible.
     */
    private ImageView mIvPaymentRegionMore;
    private GridView mLvPaymentChannelList;
    private ListView mLvPaymentCountryList;
    private View mIvPaymentCancel;
    private Button mBtnPaymentConfirm;
    /**
     * Backs the channel grid; its items are replaced on each country pick, and on confirm it
     * supplies the channel and payway codes.
     */
    private PaymentAdapter mPaymentAdapter;
    private CountryAdapter mCountryAdapter;
    private NdPayInfo mPayInfo;
    /**
     * Channels passed by the caller; each channel's country JSON is parsed again on every country
     * pick.
     */
    private List<PaymentChannel> mPayList;
    private TimeoutPresenter mPresenter;
    private RelativeLayout mRlPaymentRegionView;
    private RelativeLayout mRlPaymentCountryPick;
    private PayCallBack listener;

    // 当前选择项
    private String mPaywayCode = "";
    /**
     * Empty until a country is picked, and reset to empty when pickCountryList finds no item at
     * the given position.
     */
    private String mCountryCode = "";
    private String mChannelCode = "";

    public PaymentLandScreenDialog(Activity context, List<PaymentChannel> payList,
            NdPayInfo payInfo, PayCallBack callback)
    {
        super(context);
        mPayList = payList;
        mPayInfo = payInfo;
        listener = callback;
        // Back can dismiss the dialog; onBackPressed routes that to doPayCancel so the callback
        // still receives the cancel.
        setCancelable(true);
    }

    /**
     * Merges the countries of all channels into one list keyed by code, so a country offered by
     * several channels appears once, with the name from the first channel that lists it. A channel
     * with empty JSON is skipped, and a parse error drops the rest of that channel's countries
     * while keeping any already added. With a null or empty list it returns before the adapter is
     * created, so mCountryAdapter stays null.
     */
    private void bindCountryList(final List<PaymentChannel> paylist)
    {
        if (paylist == null || paylist.size() == 0)
        {
            return;
        }
        mIvPaymentRegionMore.setVisibility(View.VISIBLE);
        List<String> existCode = new ArrayList<>();
        List<CountryItem> contryItemList = new ArrayList<>();
        for (int i = 0; i < paylist.size(); i++)
        {
            PaymentChannel channel = paylist.get(i);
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
        Collections.sort(contryItemList, (lhs, rhs) ->
        {
            // Null items or names sort as an empty string, so they come first; compareTo is case
            // sensitive, so "Brazil" sorts before "albania" because 'B' is 66 and 'a' is 97.
            String lName = (lhs != null && lhs.getName() != null) ? lhs.getName() : "";
            String rName = (rhs != null && rhs.getName() != null) ? rhs.getName() : "";
            return lName.compareTo(rName);
        });

        mCountryAdapter = new CountryAdapter(getActivityContext(), contryItemList);
        mLvPaymentCountryList.setAdapter(mCountryAdapter);
        // Each tap filters the grid again from the same channel list and hides the picker.
        mLvPaymentCountryList.setOnItemClickListener((parent, view, position, id) ->
        {
            pickCountryList(position, paylist);
        });
        // Selects the first country after sorting, so the channel grid is filled as soon as the
        // dialog opens. If no country was collected, there is no item 0, and that clears the
        // selection.
        pickCountryList(0, paylist);
    }

    private void bindView()
    {
        mIvPaymentCancel.setOnClickListener(this);
        mBtnPaymentConfirm.setOnClickListener(this);
        mRlPaymentDialogMain.setOnClickListener(this);
        mRlPaymentRegionView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        doPayCancel();
    }

    private void doPayCancel()
    {
        // The dialog is closed before the callback runs; the result carries a null first argument,
        // a zero code and a localized cancel message.
        closeDialog();
        if (null != listener)
        {
            listener.onComplete(null, PayState.Cancel,
                    0, LanguageUtils.getString(getContext(), Res.string.nd_error_cancel));
        }
    }

    /**
     * Amounts are in hundredths: a positive product amount wins, otherwise price times count is
     * used. For example, amount 0, price 199 and count 3 give 597, returned as 5.97.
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

    private void initData()
    {
        mPresenter = new PayPresenter(this, mPayInfo, listener);
        mTvPaymentStuff.setText(mPayInfo.getProductName());
        // Prints the currency, a dollar sign and the amount, so currency USD with 597 gives
        // "USD$5.97", and a whole amount such as 500 prints as "5.0".
        mTvPaymentMoney.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());
        // Created without a pay listener; in this dialog, payment is started from the confirm
        // button in onClick.
        mPaymentAdapter = new PaymentAdapter(getActivityContext(), null, null);
        mLvPaymentChannelList.setAdapter(mPaymentAdapter);
        // Must run after the adapter is set, since picking the first country calls showPaymentList
        // on mPaymentAdapter.
        bindCountryList(mPayList);
    }

    private void initView()
    {
        mTvPaymentStuff = (TextView) findViewById(Res.id.nd_tv_payment_detail_stuff);
        mTvPaymentMoney = (TextView) findViewById(Res.id.nd_tv_payment_detail_money);
        mIvPaymentCancel = findViewById(Res.id.nd_tv_payment_cancel);
        mBtnPaymentConfirm = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mTvPaymentRegionName = (TextView) findViewById(Res.id.nd_tv_payment_region_name);
        mRlPaymentRegionView = (RelativeLayout) findViewById(Res.id.nd_rl_payment_region_view);
        mIvPaymentRegionMore = (ImageView) findViewById(Res.id.nd_iv_payment_region_more);
        mRlPaymentDialogMain = (RelativeLayout) findViewById(Res.id.nd_rl_payment_dialog_main);
        mLvPaymentChannelList = (GridView) findViewById(Res.id.nd_lv_payment_channel_list);
        mLvPaymentCountryList = (ListView) findViewById(Res.id.nd_lv_payment_country_list);
        mRlPaymentCountryPick = (RelativeLayout) findViewById(Res.id.nd_rl_payment_country_pick);
    }

    /**
     * Reads mCountryAdapter, so it may only run after bindCountryList has created it. For the
     * chosen country it walks every channel, takes that channel's first entry with the same code,
     * and copies each of its payment methods into one array, tagged under PayChannelCode with the
     * channel that offers it. Example: if channels A and B both list code X with two and one
     * methods, the grid gets three items, two tagged A and one tagged B.
     */
    private void pickCountryList(int position, List<PaymentChannel> paylist)
    {
        CountryItem country = position < mCountryAdapter.getCount() ? mCountryAdapter.getItem(position) : null;
        if (country == null)
        {
            mCountryCode = "";
            mTvPaymentRegionName.setText("");
            // An empty array clears the grid instead of leaving the previous country's methods in
            // place.
            showPaymentList(new JSONArray());
        }
        else
        {
            mCountryCode = country.getCode();
            mCountryAdapter.setSelectedPosition(position);
            mTvPaymentRegionName.setText(country.getName());

            JSONArray payArray = new JSONArray();
            for (int i = 0; i < paylist.size(); i++)
            {
                PaymentChannel channel = paylist.get(i);
                String strCountryJson = channel.getCountryJson();
                if (TextUtils.isEmpty(strCountryJson))
                {
                    continue;
                }
                try
                {
                    // Parsed again from the string, so the put below changes only this copy and
                    // never the channel's stored JSON.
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
                                JSONArray paymenthodlist = item.getJSONArray("paymenthod");
                                if (paymenthodlist != null && paymenthodlist.length() > 0)
                                {
                                    for (int k = 0; k < paymenthodlist.length(); k++)
                                    {
                                        JSONObject payway = paymenthodlist.getJSONObject(k);
                                        // code转换
                                        payway.put("PayChannelCode", channel.getChannelCode());
                                        payArray.put(payway);
                                    }
                                }
                                // Only the first matching entry per channel is used; later entries
                                // with the same code are ignored.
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
            showPaymentList(payArray);
        }
        // Hides the picker on both paths, including the first call from bindCountryList.
        mRlPaymentCountryPick.setVisibility(View.GONE);
    }

    private void uploadChannelClickEvent()
    {
        JSONObject context = new JSONObject();
        try
        {
            // These are the codes stored by doPay; if a put fails, the event is not sent.
            context.put("paywayCode", mPaywayCode);
            context.put("payChannel", mChannelCode);
        }
        catch (Exception e)
        {
            return;
        }
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_channel_click",
                "点击支付渠道", context.toString(), "支付");
    }

    private void uploadShowEvent()
    {
        // Sent from onCreate once the views and data are bound.
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_show",
                "显示收银台", "", "支付");
    }

    public void bindPaymentList(List<PaymentChannel> list)
    {
        // nothing
    }

    public void doPay(String channelCode, String paywayCode)
    {
        mChannelCode = channelCode;
        mPaywayCode = paywayCode;
        // The codes are stored before the presenter call so the getters already return them during
        // it; the click event is sent afterwards.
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
        return mChannelCode;
    }

    @Override
    public String getEmail()
    {
        // This dialog has no email field, so null is returned.
        return null;
    }

    @Override
    public String getPaywayCode()
    {
        return mPaywayCode;
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        if (viewId == Res.id.nd_rl_payment_region_view)
        {
            // Toggles the picker, but opens it only while the more icon is visible, which
            // bindCountryList sets when there are channels.
            if (mRlPaymentCountryPick.getVisibility() == View.VISIBLE)
            {
                mRlPaymentCountryPick.setVisibility(View.GONE);
            }
            else if (mIvPaymentRegionMore.getVisibility() == View.VISIBLE)
            {
                mRlPaymentCountryPick.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Every other click, including one on the dialog body, first closes the picker.
        mRlPaymentCountryPick.setVisibility(View.GONE);
        if (viewId == Res.id.nd_tv_payment_cancel)
        {
            doPayCancel();
        }
        else if (viewId == Res.id.nd_tv_confirm_btn_confirm)
        {
            PaymentAdapter adapter = mPaymentAdapter;
            // Takes the codes the adapter reports for its current selection.
            doPay(adapter.getPayChannelCode(), adapter.getCode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_payment_land);
        initView();
        bindView();
        initData();
        uploadShowEvent();
    }

    public void showPaymentList(JSONArray payArray)
    {
        mPaymentAdapter.setItems(payArray);
        mPaymentAdapter.notifyDataSetChanged();
    }
}
