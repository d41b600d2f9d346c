/*
 * Lets the user enter a broadband password, checks it locally, posts it with the current order id,
 * and asks the hosting MyBroadBandActivity to close this screen. The new password is passed back
 * on success, and an empty string on back. The starting text comes from saved state or from
 * arguments built by createArgs; initCrashCache restores it into pwd, and initData needs it there
 * to fill the input. The request's onStart shows a loading indicator, and its onFinally dismisses
 * it.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandUserSetPwdBean;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.FilterTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

public class SetBroadBandPwdFragment extends AbsFragment implements IBackListener {

    /**
     * One key serves both the arguments Bundle from createArgs and the saved-state Bundle, so
     * initCrashCache reads either one the same way.
     */
    public static final String EXTRA_STRING_DATA_PWD = "EXTRA_STRING_DATA_PWD";
    @BindView(R.id.et_input_pwd)
    EditText mEtInputPwd;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_submit_blue)
    TextView mTvSubmitBlue;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * The password first shown in the input. Submitting does not change this field, because
     * onclick declares a local pwd that shadows it.
     */
    private String pwd;

    @OnClick({R.id.tv_submit_blue, R.id.iv_back})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_blue:
                // 设置密码
                final String pwd = mEtInputPwd.getText().toString().trim();
                // Text that is blank after trimming, such as "   ", becomes "" here and stops with
                // a toast before any request is sent.
                if (TextUtils.isEmpty(pwd)) {
                    ToastTools.showToastShort(mActivity, getString(R.string.pwd_in_null));
                    return;
                }
                // Text that FilterTools.isPasswordNum rejects also stops here with a toast, so
                // only text it accepts is posted.
                if (!FilterTools.isPasswordNum(pwd)) {
                    ToastTools.showToastShort(mActivity, getString(R.string.pwd_wrong));
                    return;
                }
                // The body pairs the order id, read from mPf under the key
                // "EXTRA_STRING_USER_ORDER_ID", with the trimmed password.
                httpPost(NetUrl.URL_STRING_SET_MY_BROAD_BAND_PWD, new NetIncomeBroadBandUserSetPwdBean(mPf.getString("EXTRA_STRING_USER_ORDER_ID"), pwd), new RequestCallBack<Object>(mActivity) {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Pairs with doDismissLoading in onFinally.
                        doShowLoading();
                    }

                    @Override
                    protected void onFinally() {
                        super.onFinally();
                        doDismissLoading();
                    }

                    @Override
                    protected void onSuccess(Object data, String msg) {
                        super.onSuccess(data, msg);
                        ToastTools.showToastShort(mActivity, getString(R.string.set_success));
                        // Hands the trimmed password to the activity only after a success
                        // response, so the activity receives the value the server accepted.
                        hideFragment(pwd);
                    }
                });

                break;
            case R.id.iv_back:
                // An empty string tells the activity that no new password was set.
                hideFragment("");
                break;
        }
    }

    /**
     * Meant to be given the Bundle from createArgs, so initCrashCache finds the password under
     * EXTRA_STRING_DATA_PWD.
     */
    public static SetBroadBandPwdFragment newInstance(Bundle bundle) {
        SetBroadBandPwdFragment fragment = new SetBroadBandPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle createArgs(String pwd) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_STRING_DATA_PWD, pwd);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_set_net_pwd;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field under the same key, so after recreation initCrashCache takes it from
        // here ahead of the arguments.
        outState.putString(EXTRA_STRING_DATA_PWD, pwd);
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state wins over arguments. If both are null, a toast is shown and pwd stays null,
        // so initData leaves the input empty.
        if (savedInstanceState != null) {
            pwd = savedInstanceState.getString(EXTRA_STRING_DATA_PWD);
        } else if (getArguments() != null) {
            pwd = getArguments().getString(EXTRA_STRING_DATA_PWD);
        } else {
            ToastTools.showToastShort(mActivity, getString(R.string.error_data));
        }
    }

    @Override
    protected void initData(View rootView) {
        // Both null and "" skip this, so the input keeps whatever the layout starts with.
        if (!TextUtils.isEmpty(pwd)) {
            mEtInputPwd.setText(pwd);
        }
        mTvTitle.setText(R.string.set_pwd);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled, so closing goes through the activity
        // instead of the default back action.
        hideFragment("");
        return true;
    }

    private void hideFragment(String pwd) {
        // The cast below runs only when isActivitySon passes for MyBroadBandActivity; any other
        // host gets no call.
        if (isActivitySon(MyBroadBandActivity.class)) {
            ((MyBroadBandActivity) mActivity).displaySetBroadBandPwdFragment(false, pwd);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow the super call that inflates the layout; until then the @BindView
        // fields are null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
