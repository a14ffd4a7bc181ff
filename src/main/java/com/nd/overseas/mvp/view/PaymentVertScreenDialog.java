/*
 * Shows a portrait payment dialog with the product name and amount, a country picker built from
 * each channel's country JSON, and a grid of payment methods for the picked country. onCreate
 * finds the views, wires clicks, builds the presenter, fills the country list and selects the
 * first country, then sends a show event. Confirming reads the channel and payway codes from the
 * grid adapter and stores them alongside the current country code, which the PaymentView getters
 * return. It then calls the presenter's onTimeout. Cancel and back both close the dialog and
 * report a cancelled state to the callback.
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
import com.nd.overseas.mvp.view.adpter.CountryLineAdapter;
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
 * 收银台界面
 * 排版方式：竖屏
 */
public class PaymentVertScreenDialog extends BaseDialog implements PaymentView, View.OnClickListener{

    private TextView mTvPaymentStuff;
    private TextView mTvPaymentMoney;
    private View mIvPaymentCancel;
    private Button mBtnPaymentConfirm;
    private TextView mTvPaymentRegionName;
    private RelativeLayout mRlPaymentRegionView;
    private ImageView mIvPaymentRegionMore;
    private RelativeLayout mRlPaymentDialogMain;
    private GridView mLvPaymentChannelList;
    private ListView mLvPaymentCountryList;
    private RelativeLayout mRlPaymentCountryPick;


    private PaymentAdapter mPaymentAdapter;
    private CountryLineAdapter mCountryAdapter;
    private TimeoutPresenter mPresenter;

    private NdPayInfo mPayInfo;
    private PayCallBack listener;
    private List<PaymentChannel> mPayList;

    /**
     * These start empty, so the getters return "" rather than null before a country is picked or a
     * payment is confirmed.
     */
    private String mPaywayCode = "";
    private String mCountryCode = "";
    private String mChannelCode = "";

    public PaymentVertScreenDialog(Activity context, List<PaymentChannel> payList, NdPayInfo payInfo, PayCallBack listener) {
        super(context);
        this.mPayList = payList;
        this.mPayInfo = payInfo;
        this.listener = listener;
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_payment_vert);
        // initView must come first because bindView and initData dereference the view fields it
        // fills, and setContentView must precede it.
        initView();
        bindView();
        initData();
        uploadShowEvent();
    }

    private void initView() {
        mTvPaymentStuff = (TextView) this.findViewById(Res.id.nd_tv_payment_detail_stuff);
        mTvPaymentMoney = (TextView) this.findViewById(Res.id.nd_tv_payment_detail_money);
        mIvPaymentCancel = this.findViewById(Res.id.nd_tv_payment_cancel);
        mBtnPaymentConfirm = (Button) this.findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mTvPaymentRegionName = (TextView) this.findViewById(Res.id.nd_tv_payment_region_name);
        mRlPaymentRegionView = (RelativeLayout) this.findViewById(Res.id.nd_rl_payment_region_view);
        mIvPaymentRegionMore = (ImageView) this.findViewById(Res.id.nd_iv_payment_region_more);
        mRlPaymentDialogMain = (RelativeLayout) this.findViewById(Res.id.nd_rl_payment_dialog_main);
        mLvPaymentChannelList = (GridView) this.findViewById(Res.id.nd_lv_payment_channel_list);
        mLvPaymentCountryList = (ListView) this.findViewById(Res.id.nd_lv_payment_country_list);
        mRlPaymentCountryPick = (RelativeLayout) this.findViewById(Res.id.nd_rl_payment_country_pick);
    }


    private void bindView() {
        mIvPaymentCancel.setOnClickListener(this);
        mBtnPaymentConfirm.setOnClickListener(this);
        mRlPaymentDialogMain.setOnClickListener(this);
        mRlPaymentRegionView.setOnClickListener(this);
    }


    private void initData() {
        // The presenter exists only from here on, so doPay relies on onCreate having run.
        mPresenter = new PayPresenter(this, mPayInfo, listener);
        mTvPaymentStuff.setText(mPayInfo.getProductName());
        // The amount is in cents, so currency "US" with 499 shows "US$4.99".
        mTvPaymentMoney.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());
        // The grid starts with no items and is filled only through showPaymentList when a country
        // is picked.
        mPaymentAdapter = new PaymentAdapter(getActivityContext(), null, null);
        this.mLvPaymentChannelList.setAdapter(mPaymentAdapter);
        bindCountryList(mPayList);
    }


    private void bindCountryList(List<PaymentChannel> splitArray) {
        // With a null or empty list the more icon keeps its layout state and pickCountryList is
        // never called, so mCountryAdapter stays null.
        if (splitArray != null && splitArray.size() != 0) {
            mIvPaymentRegionMore.setVisibility(View.VISIBLE);

            List<String> countryRoll = new ArrayList<>();
            List<CountryItem> countryList = new ArrayList<>();

            for (int callBackIndex = 0; callBackIndex < splitArray.size(); ++callBackIndex) {

                PaymentChannel payItem = (PaymentChannel) splitArray.get(callBackIndex);
                // A channel without country JSON adds no countries but is still scanned again in
                // pickCountryList.
                if (TextUtils.isEmpty(payItem.getCountryJson()))
                    continue;

                // A parse error skips only the rest of this channel; countries already added from
                // it stay in the list.
                try {
                    JSONObject e = new JSONObject(payItem.getCountryJson());
                    JSONArray countryArray = e.getJSONArray("country");
                    if (countryArray == null)
                        continue;

                    for (int j = 0; j < countryArray.length(); j++) {
                        JSONObject item = countryArray.getJSONObject(j);
                        CountryItem countryItem = new CountryItem();
                        countryItem.setCode(item.getString("code"));
                        countryItem.setName(item.getString("name"));
                        // Countries are deduplicated by code, so when two channels list the same
                        // code the first channel's name is the one shown.
                        if (!countryRoll.contains(countryItem.getCode())) {
                            countryList.add(countryItem);
                            countryRoll.add(countryItem.getCode());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Sorting is by name with String.compareTo, which is case-sensitive, and a missing
            // name counts as "" so it sorts first.
            Collections.sort(countryList, (o1, o2) -> {
                String name1 = o1 == null || o1.getName() == null? "": o1.getName();
                String name2 = o2 == null || o2.getName() == null? "": o2.getName();
                return name1.compareTo(name2);
            });
            this.mCountryAdapter = new CountryLineAdapter(this.getActivityContext(), countryList);
            this.mLvPaymentCountryList.setAdapter(this.mCountryAdapter);
            // The clicked position indexes the sorted list held by the adapter, matching the index
            // pickCountryList reads.
            this.mLvPaymentCountryList.setOnItemClickListener((adapterView, view, i, l) -> {
                pickCountryList(i, splitArray);
            });
            // The alphabetically first country is preselected, and this also fills the payment
            // grid.
            this.pickCountryList(0, splitArray);
        }
    }

    private double getOrderAmount() {
        int productAmount = mPayInfo.getProductAmount();
        int orderAmount;
        // A positive product amount wins; otherwise price 199 times count 3 gives 597 cents,
        // returned as 5.97.
        if (productAmount > 0) {
            orderAmount = productAmount;
        } else {
            orderAmount = mPayInfo.getProductPrice() * mPayInfo.getProductCount();
        }
        return (double)orderAmount / 100.0D;
    }

    /**
     * No item at the index (no country was collected) clears the country code and empties the
     * grid, so confirming then passes whatever the empty adapter reports.
     */
    private void pickCountryList(int index, List<PaymentChannel> payChannels) {
        CountryItem countryItem = index < this.mCountryAdapter.getCount() ? (CountryItem)this.mCountryAdapter.getItem(index) : null;
        if (countryItem == null) {
            this.mCountryCode = "";
            this.mTvPaymentRegionName.setText("");
            this.showPaymentList(new JSONArray());
        } else {
            // The stored code is what getCountyCode reports and what the channel scan below
            // matches against.
            this.mCountryCode = countryItem.getCode();
            this.mCountryAdapter.setSelectedPosition(index);
            this.mTvPaymentRegionName.setText(countryItem.getName());
            JSONArray payJsonArray = new JSONArray();
            // Every channel is rescanned for the picked code, and each of its methods is tagged
            // with that channel's code under "PayChannelCode" so the grid can report which channel
            // a chosen method belongs to.
            for (int i = 0; i < payChannels.size(); ++i) {
                PaymentChannel item = payChannels.get(i);
                if (!TextUtils.isEmpty(item.getCountryJson())){
                    try {
                        // The JSON is parsed afresh on every pick, so the tags added below never
                        // accumulate across picks.
                        JSONObject e = new JSONObject(item.getCountryJson());
                        JSONArray countryArray = e.getJSONArray("country");
                        if (countryArray == null)
                            continue;

                        for (int j = 0; j < countryArray.length(); j++) {
                            JSONObject countryJson = countryArray.getJSONObject(j);
                            if (this.mCountryCode.equals(countryJson.getString("code"))) {
                                JSONArray paymentArray = countryJson.getJSONArray("paymenthod");
                                if (paymentArray != null && paymentArray.length() > 0){
                                    for (int m = 0; m < paymentArray.length(); m++) {
                                        JSONObject payJson = paymentArray.getJSONObject(m);
                                        payJson.put("PayChannelCode", item.getChannelCode());
                                        payJsonArray.put(payJson);
                                    }
                                }
                                // Only the first matching country entry in a channel contributes
                                // methods; later entries with the same code are ignored.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            showPaymentList(payJsonArray);
        }

        // The picker closes after every pick, including the initial one made while binding.
        mRlPaymentCountryPick.setVisibility(View.GONE);
    }

    public void bindPaymentList(List<PaymentChannel> list) {
    }

    public void showPaymentList(JSONArray jsonArray) {
        mPaymentAdapter.setItems(jsonArray);
        // The grid does not redraw after setItems until this notification.
        mPaymentAdapter.notifyDataSetChanged();
    }

    public void doPay(String channelCode, String paywayCode) {
        // Both codes are stored before onTimeout so the getters return the new choice while the
        // presenter runs.
        mPaywayCode = paywayCode;
        mChannelCode = channelCode;
        mPresenter.onTimeout();
        uploadChannelClickEvent();
    }

    @Override
    public String getPaywayCode() {
        return mPaywayCode;
    }

    @Override
    public String getCurrentPayment() {
        return mChannelCode;
    }

    @Override
    public String getEmail() {
        // The dialog has no email field, so it always reports null.
        return null;
    }

    @Override
    public String getCountyCode() {
        return mCountryCode;
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the cancel button.
        doPayCancel();
    }

    private void doPayCancel() {
        // The dialog closes before the callback fires, and a null listener only closes it; the
        // callback gets a Cancel state, code 0 and a localized message.
        this.closeDialog();
        if(this.listener != null) {
            this.listener.onComplete(null, PayState.Cancel, 0, LanguageUtils.getString(this.getContext(), Res.string.nd_error_cancel));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A region click toggles the picker but opens it only when the more icon is visible, which
        // happens only after countries were bound.
        if (id == Res.id.nd_rl_payment_region_view){
            if (mRlPaymentCountryPick.getVisibility() == View.VISIBLE){
                mRlPaymentCountryPick.setVisibility(View.GONE);
            } else if (mIvPaymentRegionMore.getVisibility() == View.VISIBLE) {
                mRlPaymentCountryPick.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other click closes the picker; a click on the main layout does nothing else.
            mRlPaymentCountryPick.setVisibility(View.GONE);
            if (id == Res.id.nd_tv_payment_cancel) {
                doPayCancel();
            } else if (id == Res.id.nd_tv_confirm_btn_confirm) {
                // The grid adapter supplies the channel and payway codes of the selected item;
                // with an empty grid, whatever the adapter reports is passed on.
                doPay(mPaymentAdapter.getPayChannelCode(), mPaymentAdapter.getCode());
            }
        }
    }


    private void uploadChannelClickEvent() {

        JSONObject jsonObject = new JSONObject();
        // If building the payload fails, no click event is sent.
        try {
            jsonObject.put("paywayCode", mPaywayCode);
            jsonObject.put("payChannel", mChannelCode);
        } catch (Exception e) {
            return;
        }
        AnalyticsHelper.customEvent(getActivityContext(),
                "ndsdk_payment_channel_click",
                "点击支付渠道", jsonObject.toString(), "支付");
    }

    private void uploadShowEvent() {
        // The show event carries an empty payload because nothing has been selected yet.
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_show", "显示收银台", "", "支付");
    }
}
