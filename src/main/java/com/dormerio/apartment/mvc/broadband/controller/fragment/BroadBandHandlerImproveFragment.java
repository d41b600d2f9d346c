/*
 * Collects the applicant's name, phone and address for a broadband order and passes the completed
 * application to the confirmation screen. The form starts filled with name, phone and address
 * values read from mPf. On submit, the inputs are trimmed and checked in a fixed order, and the
 * first failing check shows its toast and stops. When every check passes, the three values are
 * written into the application bean, and the host BroadBandActivity is asked to show the confirm
 * fragment with that bean in back mode. The bean itself arrives through the arguments bundle or
 * the saved state.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandApplyBean;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.utils.FilterTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

public class BroadBandHandlerImproveFragment extends AbsFragment implements IBackListener {
    /**
     * Key for the application bean in both the arguments bundle and the saved state.
     */
    public static final String EXTRA_SERIAL_DATA = "EXTRA_SERIAL_DATA";
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_set_phone)
    EditText mEtSetPhone;
    @BindView(R.id.et_user_address)
    EditText mEtUserAddress;
    @BindView(R.id.tv_submit_blue)
    TextView mTvSubmitBlue;


    /**
     * Holds the bean whose name, phone and address fields are overwritten on a valid submit.
     */
    private NetIncomeBroadBandApplyBean mNetIncomeBroadBandApplyBean;

    @OnClick({R.id.tv_submit_blue, R.id.iv_back})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_blue:
                // All three inputs are trimmed first, so input made only of spaces counts as
                // empty.
                String name = mEtUserName.getText().toString().trim();
                String phone = mEtSetPhone.getText().toString().trim();
                String address = mEtUserAddress.getText().toString().trim();
                //检验
                if (TextUtils.isEmpty(name))
                    ToastTools.showToastShort(mActivity, getString(R.string.name_is_null));
                else if (TextUtils.isEmpty(phone))
                    ToastTools.showToastShort(mActivity, getString(R.string.phone_is_null));
                else if (TextUtils.isEmpty(address))
                    ToastTools.showToastShort(mActivity, getString(R.string.address_is_null));
                else if (!FilterTools.isMobileNO(phone))
                    ToastTools.showToastShort(mActivity, getString(R.string.no_phone));
                    //长度检验
                else if (address.length() < 5)
                    ToastTools.showToastShort(mActivity, getString(R.string.addrees_length_short));
                else {
                    // The same bean object is updated in place and handed to the host, so the
                    // confirmation screen receives these values.
                    mNetIncomeBroadBandApplyBean.setUserTrueName(name);
                    mNetIncomeBroadBandApplyBean.setUserPhoneNumber(phone);
                    mNetIncomeBroadBandApplyBean.setUserAddress(address);
                    // The call to the host only happens when the host is a BroadBandActivity;
                    // otherwise a valid submit does nothing more.
                    if (isActivitySon(BroadBandActivity.class)) {
                        ((BroadBandActivity) mActivity).displayBroadBandConfirmFragment(true, mNetIncomeBroadBandApplyBean, BroadBandConfirmFragment.EXTRA_INT_ACTON_BACK);
                    }
                }
                break;
            case R.id.iv_back:
                hideFragment();
                break;
        }
    }

    /**
     * 构建 fragment 启动时需要的 bundle
     *
     * @param netIncomeBroadBandApplyBean 宽带申请数据
     * @return result
     */
    public static Bundle createArgs(NetIncomeBroadBandApplyBean netIncomeBroadBandApplyBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SERIAL_DATA, netIncomeBroadBandApplyBean);
        return bundle;
    }

    /**
     * 创建 fragment 实例
     *
     * @param bundle 携带的参数,
     * @return result
     */
    public static BroadBandHandlerImproveFragment newInstance(Bundle bundle) {
        BroadBandHandlerImproveFragment fragment = new BroadBandHandlerImproveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_write_apply_net_user;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_SERIAL_DATA, mNetIncomeBroadBandApplyBean);
    }


    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments. If both are absent, only a toast is shown
        // and the bean stays unset.
        if (savedInstanceState != null) {
            mNetIncomeBroadBandApplyBean = (NetIncomeBroadBandApplyBean) savedInstanceState.getSerializable(EXTRA_SERIAL_DATA);
        } else if (getArguments() != null) {
            mNetIncomeBroadBandApplyBean = (NetIncomeBroadBandApplyBean) getArguments().getSerializable(EXTRA_SERIAL_DATA);

        } else {
            ToastTools.showToastShort(mActivity, getString(R.string.error_data));
        }
    }

    @Override
    protected void initData(View rootView) {
        mTvTitle.setText(R.string.order_msg_complete);
        // Prefills the form from values stored under fixed keys in mPf rather than from the bean,
        // so the user can edit them before submitting.
        String name = mPf.getString("EXTRA_STRING_USER_NAME");
        String phone = mPf.getString("EXTRA_STRING_USER_TEL");
        String address = mPf.getString("EXTRA_STRING_USER_ADDRESS");
        mEtSetPhone.setText(phone);
        mEtUserAddress.setText(address);
        mEtUserName.setText(name);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back key as handled once the host is asked to hide this form.
        hideFragment();
        return true;
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment() {
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayBroadBandHandlerImproveFragment(false, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
