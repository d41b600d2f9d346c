/*
 * Lets the user pick a prepaid amount for a broadband plan and submits it together with the plan's
 * fees. The plan bean arrives through the fragment arguments or saved state in initCrashCache, or
 * later through updateMsg. initData fills the labels, builds one grid option per eligible
 * prepayment amount and installs a watcher on the custom-amount field. The grid and the text field
 * both write the shared mMoneySave, with isRcHandler recording which one set it last, and
 * handlerFees redraws the prepaid and total labels from mMoneyInit and mMoneySave. On submit the
 * amount is checked against the plan's minimum before an apply bean is passed to the hosting
 * BroadBandActivity.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandApplyBean;
import com.dormerio.apartment.mvc.broadband.model.bean.other.PriceRangeEntity;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandUserOrderDetailsBean;
import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.other.BaseViewHolder;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择宽带套餐.
 */
public class MealHandlerFragment extends AbsFragment implements MyBroadBandActivity.IUpdateMsg {

    /**
     * One key serves both the creation arguments and the saved-instance bundle, so initCrashCache
     * can read the bean from either source.
     */
    private static final String EXTRA_SERIAL_DATA = "EXTRA_SERIAL_DATA";
    // 一行显示几个
    private final int ONE_LINE_SHOW_NUMBER = 4;
    /**
     * Must be set before initData runs, because initData reads it without a null check.
     */
    private NetOutBroadBandMealDetailsBean mNetOutBroadBandMealDetailsBean;
    private List<PriceRangeEntity> mPriceRangeEntityList;
    private PriceRangeEntity prSelect;
    private GridRecyclerAdapter mGrideRcyclerAdapter;
    private String mMoneyAll;
    private String mMoneyInit;
    /**
     * Prepaid amount as a decimal string: "0" when nothing is chosen, otherwise the chosen grid
     * item's name or the custom field's text. The submit handler parses it with Double.valueOf.
     */
    private String mMoneySave;
    /**
     * Plan's minimum prepayment, compared against mMoneySave when submitting.
     */
    private double moneyAtLeast;
    // 当前的状态是否是recycler获取
    private boolean isRcHandler;

    @BindView(R.id.tv_set_meal_content)
    TextView mTvSetMealContent;

    @BindView(R.id.tv_set_meal_price_content)
    TextView mTvSetMealPriceContent;

    @BindView(R.id.tv_set_meal_price_content_init)
    TextView mTvSetMealPriceContentInit;

    @BindView(R.id.tv_set_meal_price_content_price_init)
    TextView mTvSetMealPriceContentPriceInit;

    @BindView(R.id.rc_choose_price)
    RecyclerView mRcChoosePrice;

    @BindView(R.id.et_custom_money)
    EditText mEtCustomMoney;

    @BindView(R.id.tv_start_tip)
    TextView mTvStartTip;

    @BindView(R.id.tv_set_meal_price_content_all)
    TextView mTvSetMealPriceContentAll;

    @BindView(R.id.tv_submit_blue)
    TextView mTvSubmitBlue;

    /**
     * Each call to onCreateViewHolder overwrites this, so it refers to the most recently created
     * holder.
     */
    TextViewHolder mTextViewHolder;

    @OnClick({R.id.tv_submit_blue})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_blue:
                // Example: with a minimum of 100 and mMoneySave "50", a toast shows the minimum
                // and nothing is submitted.
                if (Double.valueOf(mMoneySave) < moneyAtLeast) {
                    ToastTools.showToastShort(mActivity, String.format(getString(R.string.money_no_enough_save), moneyAtLeast));
                } else {
                    // The apply bean is built and handed on only when the host is a
                    // BroadBandActivity; under any other host, a valid amount leads to no action.
                    if (isActivitySon(BroadBandActivity.class)) {
                        NetIncomeBroadBandApplyBean netIncomeBroadBandApplyBean = new NetIncomeBroadBandApplyBean();
                        netIncomeBroadBandApplyBean.setTelecomAdvancedPayment(mMoneySave);
                        netIncomeBroadBandApplyBean.setTelecomPrices(mNetOutBroadBandMealDetailsBean.getTelecomPrices());
                        netIncomeBroadBandApplyBean.setTelecomInstallationFees(mMoneyInit);
                        netIncomeBroadBandApplyBean.setTelecomID(mNetOutBroadBandMealDetailsBean.getTelecomID());
                        netIncomeBroadBandApplyBean.setTelecomName(mNetOutBroadBandMealDetailsBean.getTelecomName());
                        ((BroadBandActivity) mActivity).displayBroadBandHandlerImproveFragment(true, netIncomeBroadBandApplyBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pair with newInstance: the bundle built here is the one newInstance attaches as the
     * arguments.
     */
    public static Bundle createArgs(NetOutBroadBandMealDetailsBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SERIAL_DATA, data);
        return bundle;
    }

    public static MealHandlerFragment newInstance(Bundle bundle) {
        MealHandlerFragment fragment = new MealHandlerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sc_content_set_meal;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current bean, including one delivered by updateMsg, so a recreated fragment
        // restores the latest plan rather than the original arguments.
        outState.putSerializable(EXTRA_SERIAL_DATA, mNetOutBroadBandMealDetailsBean);
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments. When neither exists, only an error toast
        // is shown and the bean stays null.
        if (savedInstanceState != null) {
            mNetOutBroadBandMealDetailsBean = (NetOutBroadBandMealDetailsBean) savedInstanceState.getSerializable(EXTRA_SERIAL_DATA);
        } else if (getArguments() != null) {
            mNetOutBroadBandMealDetailsBean = (NetOutBroadBandMealDetailsBean) getArguments().getSerializable(EXTRA_SERIAL_DATA);
        } else {
            ToastTools.showToastShort(mActivity, getString(R.string.error_data));
        }
    }

    @Override
    protected void initData(View rootView) {
        String moneyHandler;
        String name = mNetOutBroadBandMealDetailsBean.getTelecomName();
        String money = mNetOutBroadBandMealDetailsBean.getTelecomPrices();
        String unit = mNetOutBroadBandMealDetailsBean.getTelecomPricesPeriod();
        String initMoney = mNetOutBroadBandMealDetailsBean.getTelecomInstallationFees();
        List<Integer> integerList = mNetOutBroadBandMealDetailsBean.getTelecomAdvancedPaymentEligibly();
        // Starts with nothing prepaid, so the first total is computed from the installation fee
        // and "0".
        mMoneyInit = initMoney;
        mMoneySave = "0";
        mMoneyAll = GlobalMethods.getMoneyAll(mMoneyInit, mMoneySave);
        mTvSetMealPriceContentAll.setText(String.format(getString(R.string.broad_band_money_yuan), mMoneyAll));
        mPriceRangeEntityList = new ArrayList<>();
        PriceRangeEntity pr;
        // Each eligible amount becomes an entity whose id is its index and whose name is its
        // decimal text. For example, [100, 200] gives (0, "100") and (1, "200"), and the name is
        // later copied straight into mMoneySave.
        for (int i = 0; i < integerList.size(); i++) {
            pr = new PriceRangeEntity();
            pr.setId(i);
            pr.setName("" + integerList.get(i));
            mPriceRangeEntityList.add(pr);
        }
        moneyHandler = String.format(mActivity.getString(R.string.broad_band_money), money, unit);
        moneyAtLeast = Double.valueOf(mNetOutBroadBandMealDetailsBean.getTelecomAdvancedPaymentMin());
        mTvSetMealContent.setText(name);
        mTvSetMealPriceContent.setText(moneyHandler);
        mTvSetMealPriceContentInit.setText(String.format(mActivity.getString(R.string.broad_band_money_yuan), initMoney));
        String moneyTip;
        // Each Chinese full stop in the instructions is followed by a line break. Any exception,
        // such as one from a null instruction string, is printed and leaves the tip unchanged
        // without stopping the rest of initData.
        try {
            moneyTip = mNetOutBroadBandMealDetailsBean.getTelecomHandleInstruction().replace("。", "。\n");
            mTvStartTip.setText(moneyTip + "预存金额不得低于" + CommonUtils.formatInteger((float) moneyAtLeast) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // recycler 设置
        mGrideRcyclerAdapter = new GridRecyclerAdapter();
        // Row count uses integer division by four, so 9 amounts give 2 and 3 amounts give 0.
        mRcChoosePrice.setLayoutParams(GlobalMethods.getRcLayoutParam(45, 4, 11, (mPriceRangeEntityList.size() / ONE_LINE_SHOW_NUMBER), mActivity));
        mRcChoosePrice.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRcChoosePrice.setAdapter(mGrideRcyclerAdapter);

        // initData can run again through updateMsg, and each run adds a further watcher to the
        // same field.
        mEtCustomMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selecting a grid item clears this field with isRcHandler already true, so the
                // grid's amount is kept. Only a clear made by the user, or by a deselect that set
                // isRcHandler to false, resets the amount to "0".
                if (TextUtils.isEmpty(s)) {
                    if (!isRcHandler) {
                        mMoneySave = "0";
                        handlerFees();
                    }
                } else {
                    // GlobalMethods.handleOutputForMoney may rewrite the field, so the amount is
                    // read back from the field afterwards rather than taken from s.
                    GlobalMethods.handleOutputForMoney(s, mEtCustomMoney);
                    mMoneySave = mEtCustomMoney.getText().toString();
                    mTvSetMealPriceContentPriceInit.setText(String.format(getString(R.string.broad_band_money_yuan), mMoneySave));
                    // A typed amount replaces any grid choice: clearData deselects every option
                    // and marks none as selected.
                    mGrideRcyclerAdapter.clearData();
                    isRcHandler = false;
                    handlerFees();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views bind only after the base class has inflated the layout, so the bound fields cannot
        // be used before this point.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void updateMsg(NetOutBroadBandUserOrderDetailsBean netOutBroadBandUserOrderDetailsBean) {

    }

    @Override
    public void updateMsg(NetOutBroadBandMealDetailsBean netOutBroadBandUserOrderDetailsBean) {
        // A null plan is ignored. Otherwise initData runs again, which resets mMoneySave to "0"
        // and installs a fresh adapter. initData does not read its rootView argument, so null is
        // passed.
        if (netOutBroadBandUserOrderDetailsBean != null) {
            mNetOutBroadBandMealDetailsBean = netOutBroadBandUserOrderDetailsBean;
            initData(null);
        }
    }

    class TextViewHolder extends BaseViewHolder<PriceRangeEntity> {

        private LinearLayout llContent;
        private TextView tvName;

        public TextViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_text_gride_recyler_view);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tvName = (TextView) findViewById(R.id.tv_name);
            llContent = (LinearLayout) findViewById(R.id.ll_content);
        }

        /**
         * Tags the name view with its position and stores it in the adapter's map under that
         * position; the click listener uses both to find and toggle views.
         */
        public void setData(PriceRangeEntity priceRangeEntity, int position, Map viewMap) {
            super.setData(priceRangeEntity);
            tvName.setText(String.format(getString(R.string.broad_band_money_yuan), priceRangeEntity.getName()));
            tvName.setTag(position);
            viewMap.put(position, tvName);
        }

        @Override
        public void onItemViewClick(PriceRangeEntity priceRangeEntity) {
            super.onItemViewClick(priceRangeEntity);
        }
    }

    class GridRecyclerAdapter extends RecyclerView.Adapter<TextViewHolder> {

        private Map<Integer, TextView> viewMap;
        /**
         * Position of the selected option, or -1 for none. It starts at 0, so the first option is
         * preselected when it is bound.
         */
        private int curSelected = 0;

        public GridRecyclerAdapter() {
            super();
            viewMap = new HashMap<>();
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mTextViewHolder = new TextViewHolder(parent);
            return mTextViewHolder;
        }


        public void clearData() {
            curSelected = -1;
            for (int i = 0; i < viewMap.size(); i++) {
                viewMap.get(i).setSelected(false);
            }
        }

        @Override
        public void onBindViewHolder(final TextViewHolder holder, final int position) {
            holder.setData(mPriceRangeEntityList.get(position), position, viewMap);

            // Binding the selected position reapplies its choice. With option 0 named "100",
            // mMoneySave becomes "100", the grid is marked as the source, the custom field is
            // cleared (the watcher keeps the amount) and the totals are redrawn.
            if (position == curSelected) {
                viewMap.get(position).setSelected(true);
                prSelect = mPriceRangeEntityList.get(position);
                mMoneySave = prSelect.getName();
                isRcHandler = true;
                mEtCustomMoney.setText("");
                handlerFees();
            }

            // 点击已选中项则取消选中，否则只选中被点击的一项
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected item deselects it. isRcHandler is set to false before
                    // the field is cleared, so the watcher also leaves the amount at "0".
                    if (holder.tvName.isSelected()) {
                        prSelect = null;
                        curSelected = -1;
                        viewMap.get(holder.tvName.getTag()).setSelected(false);
                        mMoneySave = "0";
                        isRcHandler = false;
                        mEtCustomMoney.setText("");
                        handlerFees();
                    } else {
                        // Views are matched by their position tags: the tapped view is selected
                        // and every other stored view is deselected.
                        for (int i = 0; i < viewMap.size(); i++) {
                            if (viewMap.get(i).getTag() != null && viewMap.get(i).getTag() == holder.tvName.getTag()) {
                                viewMap.get(i).setSelected(true);
                                curSelected = position;
                                prSelect = mPriceRangeEntityList.get(position);
                                mMoneySave = prSelect.getName();
                                isRcHandler = true;
                                mEtCustomMoney.setText("");
                                handlerFees();
                            } else {
                                viewMap.get(i).setSelected(false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPriceRangeEntityList.size();
        }
    }

    /**
     * Call this after every change to mMoneySave. Both labels use the same format string, so the
     * prepaid and total figures stay in step.
     */
    private void handlerFees() {
        mTvSetMealPriceContentPriceInit.setText(String.format(getString(R.string.broad_band_money_yuan), mMoneySave));
        mMoneyAll = GlobalMethods.getMoneyAll(mMoneyInit, mMoneySave);
        mTvSetMealPriceContentAll.setText(String.format(getString(R.string.broad_band_money_yuan), mMoneyAll));
    }


    public interface OnSelectListener {
        void getValue(Boolean b, int pos);
    }


}
