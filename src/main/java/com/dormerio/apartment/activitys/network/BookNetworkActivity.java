/*
 * Lets the user pick a broadband package, enter a number of months, see the total price and pay
 * with Alipay or WeChat Pay. Each WebProxy callback only posts a message to mHandler, and
 * handleMessage drives the next step. The Alipay path runs: goods list, order creation, a
 * pay-order request, a background PayTask and a result check, then a fetch of the user's broadband
 * record that decides the next page. mCurSelected, the period field, mPaytype and the fetched
 * beans are shared between steps, so each step relies on an earlier one having filled its field.
 */
package com.dormerio.apartment.activitys.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.ResultActivity;
import com.dormerio.apartment.adapters.NetworkGoodsWithPicAdapter;
import com.dormerio.apartment.beans.GetCurrentTelecomInfoBean;
import com.dormerio.apartment.beans.GetTelecomGoodsListBean;
import com.dormerio.apartment.beans.PayOrderBean;
import com.dormerio.apartment.beans.TelecomGoodsOrderBean;
import com.dormerio.apartment.core.pay.IPayCallback;
import com.dormerio.apartment.core.pay.IPayment;
import com.dormerio.apartment.core.pay.PayEvent;
import com.dormerio.apartment.core.pay.PaymentManager;
import com.dormerio.apartment.data.NetworkGoods;
import com.dormerio.apartment.data.PayResult;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

public class BookNetworkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler; each callback posts one so handleMessage can either move the
     * flow on or show msg.obj as an error.
     */
    private static final int GET_GOODS_SUCCESS = 1001;//获取宽带列表成功
    private static final int GET_GOODS_FAIL = 1002;//获取宽带列表失败
    private static final int GET_RENTID_SUCCESS = 1003;//获取rentID成功
    private static final int GET_RENTID_FAIL = 1004;//获取rentID失败
    private static final int GET_PAY_ORDER_SUCCESS = 2001;//获取支付订单号成功
    private static final int GET_PAY_ORDER_FAIL = 2002;//获取支付订单号失败
    private static final int TELECOM_GOODS_ORDER_SUCCESS = 3001;//创建宽带订单成功
    private static final int TELECOM_GOODS_ORDER_FAIL = 3002;//创建宽带订单失败
    private static final int GET_TELECOM_SUCCESS = 4001;//获取宽带信息成功
    private static final int GET_TELECOM_FAIL = 4002;//获取宽带信息失败
    private static final int PAY_ALI_FINISH = 5001;//支付宝付款结束
    private RecyclerView mGoodsList;
    private NetworkGoodsWithPicAdapter mAdapter;
    /**
     * Built from mNetworkData.data one entry per item in the same order, so a grid position is
     * also an index into mNetworkData.data.
     */
    private ArrayList<NetworkGoods> mGoodsData = new ArrayList<>();
    private GridLayoutManager mGoodsGridManger;
    private TextView mPrice;
    private EditText mPeriod;
    private Button mBtn;
    private GetTelecomGoodsListBean mNetworkData;
    private TelecomGoodsOrderBean mOrder;
    private PayOrderBean mPayOrder;
    /**
     * Set to "alipay" or "wxpay" by the dialog buttons and read when the order succeeds to pick
     * the payment path.
     */
    private String mPaytype = "";
    private GetCurrentTelecomInfoBean mTelecomData;

    /**
     * Rebuilt on every confirm press; the dialog buttons and later result handlers dismiss
     * whichever instance is current.
     */
    private Dialog mBottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mGoodsList = (RecyclerView) findViewById(R.id.goods);
        mBtn = (Button) findViewById(R.id.confirm);
        mPrice = (TextView) findViewById(R.id.price);
        mPeriod = (EditText) findViewById(R.id.period);
        mPeriod.setText("1");
        mPeriod.addTextChangedListener(new MyTextWatcher());
        mPrice.setText("");
        mBtn.setOnClickListener(this);
        // Starts the chain: the goods list must load before a package can be chosen, priced or
        // ordered.
        getNetworkGoods();
    }

    private void getNetworkGoods() {
        showWaitingDialog("正在获取宽带产品", "请稍等...");
        WebProxy.getTelecomGoodsList(new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_GOODS_FAIL, "获取宽带产品失败"));
            }

            @Override
            public void onResult(String res) {
                // onResult counts as a failure, and the server's text is appended to the notice.
                mHandler.sendMessage(mHandler.obtainMessage(GET_GOODS_FAIL, "获取宽带产品失败" + res));
            }

            @Override
            public void onSuccess(Object data) {
                // A parse error posts a failure and returns, so GET_GOODS_SUCCESS is never sent as
                // well; initGoods then runs on the main thread.
                try {
                    mNetworkData = GetTelecomGoodsListBean.newInstance((String) data);
                    ArrayList<GetTelecomGoodsListBean.TelecomGoods> mcuData = mNetworkData.data;
                    for (int i = 0; i < mcuData.size(); i++) {
                        NetworkGoods e = new NetworkGoods(mcuData.get(i));
                        mGoodsData.add(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_GOODS_FAIL, "获取宽带产品失败，检查程序"));
                    return;
                }

                mHandler.sendEmptyMessage(GET_GOODS_SUCCESS);
            }
        });

    }

    /**
     * Created on the main thread with the activity, so every posted step runs there and may touch
     * views; callbacks and PayAliRunnable post here instead of updating the UI themselves.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_GOODS_SUCCESS:
                    initGoods();
                    hideWaitingDialog();
                    break;
                case GET_GOODS_FAIL:
                case GET_PAY_ORDER_FAIL:
                case TELECOM_GOODS_ORDER_FAIL:
                case GET_TELECOM_FAIL:
                    notice((String) msg.obj);
                    hideWaitingDialog();
                    break;
                // Alipay runs on a new thread because PayTask.payV2 waits for the user to finish
                // paying before it returns.
                case GET_PAY_ORDER_SUCCESS://获取订单号成功，去支付
                    Thread payAliThread = new Thread(new PayAliRunnable());
                    payAliThread.start();
                    break;
                case TELECOM_GOODS_ORDER_SUCCESS://生成订单成功
                    // Only "alipay" and "wxpay" lead anywhere. Alipay first asks the server for
                    // pay parameters, while WeChat Pay goes straight to the payment module with
                    // the order ID.
                    if ("alipay".equals(mPaytype)) {
                        payOrder();
                    } else if ("wxpay".equals(mPaytype)) {
                        payOrderByWxpay();
                    }
                    break;
                case GET_TELECOM_SUCCESS:
                    mBottomDialog.dismiss();
                    hideWaitingDialog();
                    // Status 1 in the first record means broadband is already open, so the user
                    // goes to the detail page; any other status goes to ResultActivity.
                    if(1 == mTelecomData.data.get(0).telecomStatus){
                        goToNetworkDetail();  //已有开通的宽带，直接跳转到个人宽带页面
                    }else{
                        goToCoffee();
                    }
                    break;
                case PAY_ALI_FINISH:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as paid. The button is then locked against a
                    // second payment and the record is fetched to learn the new state. Any other
                    // status closes the pay dialog and reports failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        notice("支付成功");
                        disableBookButton();
                        getCurrentTelecomInfo();//获取下系统中的宽带信息，以保存开通状态；
                    } else {
                        mBottomDialog.dismiss();
                        hideWaitingDialog();
                        notice("支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * Greys out and disables confirm, so the pay dialog can no longer be opened from it.
     */
    private void disableBookButton() {
        mBtn.setText("已支付");
        mBtn.setBackgroundResource(R.drawable.grey_button);
        mBtn.setEnabled(false);
    }

    /**
     * Unlike goToNetworkDetail, this leaves this activity on the back stack.
     */
    private void goToCoffee() {
        //跳转至咖啡页
        startActivity(new Intent(mContext, ResultActivity.class));
    }

    private void goToNetworkDetail() {
        //跳转至个人宽带页；
        Intent intent = new Intent(mContext, NetworkDetailActivity.class);
        // Hands the whole fetched record to the detail page as JSON under "bundle_key".
        intent.putExtra("bundle_key", mTelecomData.toJsonString());
        startActivity(intent);
        finish();
    }

    private void getCurrentTelecomInfo() {
        // Called only after Alipay reports success; GET_TELECOM_SUCCESS uses the parsed record to
        // choose the next page.
        WebProxy.getCurrentTelecomInfo(0, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_TELECOM_FAIL, "获取宽带失败"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_TELECOM_FAIL, "获取宽带失败" + res));
            }

            @Override
            public void onSuccess(Object data) {
                mTelecomData = GetCurrentTelecomInfoBean.newInstance((String) data);
                mHandler.sendEmptyMessage(GET_TELECOM_SUCCESS);
            }
        });
    }

    /**
     * Multiplies whole months by the unit price, then rounds to at most two decimals by formatting
     * and reparsing. Example: price "33.333" and month "3" give 99.999, which formats as "100", so
     * 100.0 is returned. If price or month fails to parse, for example month "1.5", the result is
     * 0. If only the reparse fails, total keeps the unrounded product.
     */
    private float getTotalMoney(String price, String month) {
        float total = 0;
        try {
            total = Integer.parseInt(month) * Float.parseFloat(price);

            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            total = Float.parseFloat(nf.format(total));
        } catch (Exception e) {
            CommonUtils.debug("解析套餐数据出错");
            e.printStackTrace();
        }
        return total;
    }

    /**
     * 读取数据完成后执行初始化。
     */
    private void initGoods() {
        // Preselects the first package and prices it, matching mCurSelected's default of 0. With
        // no packages the price stays empty, but the grid is still set up.
        if (!mGoodsData.isEmpty()) {
            mGoodsData.get(0).isChoosed = true;
            mPrice.setText(getTotalMoney(mGoodsData.get(0).mData.goodsPrice, mPeriod.getText().toString()) + "");
        }
        //填充
        mAdapter = new NetworkGoodsWithPicAdapter(mGoodsData, mContext);
        mAdapter.setOnItemClickLitener(new NetworkGoodsWithPicAdapter.OnItemClickLitener() {

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // Records the pick for ordering and for the period watcher, then reprices it with
                // the current months.
                mCurSelected = position;
                mPrice.setText(getTotalMoney(mGoodsData.get(position).mData.goodsPrice, mPeriod.getText().toString()) + "");
            }
        });
        mGoodsList.setAdapter(mAdapter);
        // Lays the packages out two per row.
        mGoodsGridManger = new GridLayoutManager(mContext, 2);
        mGoodsList.setLayoutManager(mGoodsGridManger);
    }

    /**
     * Index into both mGoodsData and mNetworkData.data; it starts at 0, the preselected package.
     */
    private int mCurSelected;//对应选择的wifi下标
    private void createTelecomGoodsOrder() {
        // Stops an order when the list never loaded or the index runs past its end.
        if (mNetworkData == null || mNetworkData.data == null || mCurSelected >= mNetworkData.data.size()) {
            notice("获取宽带产品失败");
            return;
        }
        // The months value is the period text parsed as an int; onClick opens the pay dialog only
        // when CommonUtils.isValid accepts that text.
        WebProxy.createTelecomGoodsOrder(mNetworkData.data.get(mCurSelected).goodsID,
                Integer.parseInt(mPeriod.getText().toString()), 0, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(TELECOM_GOODS_ORDER_FAIL, "获取宽带产品订单失败 "));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(TELECOM_GOODS_ORDER_FAIL, "获取宽带产品订单失败 " + res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Kept for payOrder and payOrderByWxpay, which both read
                        // mOrder.data.orderID.
                        mOrder = TelecomGoodsOrderBean.newInstance((String) data);
                        mHandler.sendEmptyMessage(TELECOM_GOODS_ORDER_SUCCESS);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (!CommonUtils.isValid(mPeriod.getText().toString())) {
                    notice("请填写月数");
                } else {
                    showBottomDialog();
                }
                break;
            // back, alipay and wechatpay are the bottom dialog's buttons, which showBottomDialog
            // wires to mContext as their listener.
            case R.id.back:
                mBottomDialog.dismiss();
                break;
            case R.id.alipay:
                // The pay type is set before the order request because the handler reads it when
                // the order succeeds; the dialog closes while the request runs.
                mPaytype = "alipay";
                createTelecomGoodsOrder();
                mBottomDialog.dismiss();
                break;
            case R.id.wechatpay:
                mPaytype = "wxpay";
                createTelecomGoodsOrder();
                mBottomDialog.dismiss();
                break;

        }
    }

    private void showBottomDialog() {
        // Builds a full-width sheet at the bottom of the screen, 333 dp tall: 333 times the
        // display density, so 666 pixels at density 2.0.
        mBottomDialog = new Dialog(mContext, R.style.bottom_dialog_style);
        AutoLinearLayout root = (AutoLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_pay, null);
        root.findViewById(R.id.back).setOnClickListener((View.OnClickListener) mContext);
        root.findViewById(R.id.alipay).setOnClickListener((View.OnClickListener) mContext);
        root.findViewById(R.id.wechatpay).setOnClickListener((View.OnClickListener) mContext);
        mBottomDialog.setContentView(root);
        Window dialogWindow = mBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = (int) (333 * getScreenDpi());
        root.measure(0, 0);

        dialogWindow.setAttributes(lp);
        mBottomDialog.show();
    }

    //支付订单；
    private void payOrder() {
        // Asks the server for Alipay parameters for the created order; the parsed reply supplies
        // the payURL that PayAliRunnable passes to PayTask.
        WebProxy.payOrder(mOrder.data.orderID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单号失败"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单号失败 " + res));
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    mPayOrder = PayOrderBean.newInstance((String) data);
                    mHandler.sendEmptyMessage(GET_PAY_ORDER_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单号失败 转化json错误"));

                }
            }
        });
    }

    private void payOrderByWxpay() {
        // WeChat Pay bypasses the handler chain. A failure or error shows a message dialog, and
        // onSuccess does nothing, so the button stays enabled and no broadband record is fetched.
        IPayment payment = PaymentManager.getInstance().getPayment("wxpay");
        payment.init(mContext);
        payment.pay(mOrder.data.orderID, new IPayCallback() {
            @Override
            public void onSuccess(PayEvent event) {

            }

            @Override
            public void onFail(PayEvent event) {
                CommonUtils.showMessageDialog(mContext, event.getMessage());
            }

            @Override
            public void onError() {

                CommonUtils.showMessageDialog(mContext, "支付失败");
            }
        });
    }

    class MyTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Empty text, or a selection past the loaded list, leaves the last price shown.
            // Otherwise the total is recomputed for the chosen package: price "50" with text "6"
            // shows 300.0.
            if (s == null || "".equals(s.toString()) || mCurSelected >= mGoodsData.size()) {
                //Do nothings!
            } else {
                mPrice.setText(getTotalMoney(mGoodsData.get(mCurSelected).mData.goodsPrice, mPeriod.getText().toString()) + "");
            }
        }
    }

    private class PayAliRunnable implements Runnable {

        @Override
        public void run() {
            // PayTask needs mContext as an Activity; the result map goes back through
            // PAY_ALI_FINISH so PayResult is read on the main thread.
            PayTask alipay = new PayTask((Activity) mContext);

            //获取支付结果
            Map<String, String> result = alipay.payV2(mPayOrder.data.aliPay.payURL, true);
            CommonUtils.debug("支付结果 " + result.toString());
            mHandler.sendMessage(mHandler.obtainMessage(PAY_ALI_FINISH, result));
        }
    }

    /**
     * Returns display density in pixels per dp, not a dpi value; showBottomDialog multiplies dp
     * sizes by it.
     */
    public float getScreenDpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_book_network;
    }

}
