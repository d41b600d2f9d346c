/*
 * Asks the server for the user's newest broadband order and opens one of two broadband screens
 * depending on the reply, with a loading dialog shown while the request runs. The request goes
 * through NetHelper.httpPost with a RequestCallBack whose onStart and onFinally hooks show and
 * dismiss the dialog. onJsonSuccessData chooses the screen from the parsed order state, and
 * onUnCatchStatus falls back to the general screen.
 */
package com.dormerio.apartment.mvc.global;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeGetNewestBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutGetNewestBean;
import com.dormerio.apartment.mvc.global.controller.net.NetHelper;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.view.LoadingDataDialog;

public class GlobalPost {
    public static GlobalPost sGlobalPost;

    public static GlobalPost getInstance() {
        if (null == sGlobalPost) {
            synchronized (GlobalPost.class) {
                if (null == sGlobalPost) {
                    return new GlobalPost();
                }
            }
        }
        return sGlobalPost;
    }

    /**
     * Built from the Activity of the first call and reused by later calls on the same instance;
     * touches outside it do not cancel it.
     */
    private LoadingDataDialog mLoadingDialog;

    public void sendGetMealHistoryOrderListPost(final Activity act) {
        LogTools.logDebug(GlobalKey.PUBLIC_TEXT_DEVELOPER_DEVIN, "GlobalPost(sendGetMealHistoryOrderListPost<53>):");
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDataDialog(act);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        // The request bean is sent as constructed, with no fields set here.
        NetIncomeGetNewestBean incomeGetMealHistoryOrderListBean = new NetIncomeGetNewestBean();
        NetHelper.getInstance().httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_NEWEST, incomeGetMealHistoryOrderListBean, new RequestCallBack<NetOutGetNewestBean>(act) {
            @Override
            protected void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            protected void onFinally() {
                super.onFinally();
                mLoadingDialog.dismiss();
            }


            @Override
            protected void onSuccess(NetOutGetNewestBean netOutGetNewestBean, String msg) {
                super.onSuccess(netOutGetNewestBean, msg);
            }

            @Override
            protected void onJsonSuccessData(String jsonData) {
                super.onJsonSuccessData(jsonData);
                try {
                    // The reply is parsed before the null check, so a parse failure or any
                    // exception below goes to the catch block.
                    NetOutGetNewestBean historyOrderListBean = JSON.parseObject(jsonData, NetOutGetNewestBean.class);
                    if (jsonData == null) {
                        //没有需要跳转页面
                        if (!GlobalData.getInstance().needLogin()) {
                            goBroadBandEnterActivity(act);
                        }
                    } else {
                        String order_id = historyOrderListBean.getOrderID();
                        int order_state = historyOrderListBean.getOrderState();
                        // States 20, 10 and 0 open MyBroadBandActivity for the returned order ID;
                        // any other state opens BroadBandActivity.
                        if (order_state == 20
                                || order_state == 10
                                || order_state == 0) {
                            act.startActivity(MyBroadBandActivity.getIntent(act, order_id));
                        } else {
                            goBroadBandEnterActivity(act);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //没有需要跳转页面
                    if (!GlobalData.getInstance().needLogin()) {
                        goBroadBandEnterActivity(act);
                    }
                }
            }

            @Override
            protected void onUnCatchStatus(int statusCode, String statusString, String msg) {
                //没有需要跳转页面
                goBroadBandEnterActivity(act);
            }
        });
    }

    /**
     * Opens the general broadband screen, the fallback in each path other than an order in state
     * 20, 10 or 0.
     */
    private void goBroadBandEnterActivity(Activity act) {
        act.startActivity(BroadBandActivity.getIntent(act));
    }


}
