/*
 * Entry screen for broadband. On creation it shows a waiting dialog and fetches the user's current
 * broadband record. If a record exists it leaves at once: to the detail page when the first
 * record's status is 1, and to ResultActivity otherwise. If the list is empty or the reply can't
 * be parsed, it stays, and the book button opens BookNetworkActivity. Callbacks post to mHandler,
 * which hides the dialog and navigates on the main thread, and mData carries the parsed record
 * from the callback to the handler.
 */
package com.dormerio.apartment.activitys.network;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.ResultActivity;
import com.dormerio.apartment.beans.GetCurrentTelecomInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

public class NetworkActivity extends BaseActivity {
    private Button mBook;
    /**
     * Runs callback outcomes on the main thread. A successful reply with an empty list only hides
     * the dialog, which leaves the user here to book.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_TELECOM_SUCCESS:
                    hideWaitingDialog();
                    if(mData.data.size() >= 1){
                        // Set just before the activity navigates away, so the book button's detail
                        // branch is reached only if this screen is still in use afterwards.
                        mHasNet = true;
                        if(1 == mData.data.get(0).telecomStatus){
                            goToNetworkDetail();  //已有开通的宽带，直接跳转到个人宽带页面
                        }else{
                            goToCoffee();
                        }
                    }
                    break;
                case GET_TELECOM_FAIL:
                    notice((String) msg.obj);
                    hideWaitingDialog();
                    break;
                // Reached when parsing throws, taken to mean no broadband is open; no notice is
                // shown, the dialog just closes.
                case NOT_OPEN_TELECOM://未开通宽带
                    hideWaitingDialog();
                    break;
            }
        }
    };
    private static final int GET_RENTID_SUCCESS = 1001;//获取rentID成功
    private static final int GET_RENTID_FAIL = 1002;//获取rentID失败
    private static final int GET_TELECOM_SUCCESS = 2001;//获取用户宽带信息成功 如果有宽带 就跳转至网络详情页面
    private static final int GET_TELECOM_FAIL = 2002;//获取用户宽带信息失败
    private static final int NOT_OPEN_TELECOM = 3001;//未开通宽带


    private GetCurrentTelecomInfoBean mData;
    /**
     * Makes the book button open the detail page instead of booking; false until a record is
     * found.
     */
    private boolean mHasNet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initView() {
        mBook = (Button) findViewById(R.id.book);
        mBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHasNet){
                    goToNetworkDetail();
                }else{
                    startActivity(new Intent(mContext, BookNetworkActivity.class));
                }
            }
        });
    }

    private void initData(){
        // The dialog stays up until one of the three handler cases hides it.
        showWaitingDialog("正在获取信息", "请稍等...");
        getCurrentTelecomInfo();
    }

    private void getCurrentTelecomInfo() {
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
                // A parse failure is read as "no broadband" rather than as an error.
                try{
                    mData = GetCurrentTelecomInfoBean.newInstance((String) data);
                }catch(Exception e){
                    e.printStackTrace();
                    CommonUtils.debug("没有宽带");
                    mHandler.sendEmptyMessage(NOT_OPEN_TELECOM);
                    return;
                }

                if(mData.data.size() >= 1){

                }

                mHandler.sendEmptyMessage(GET_TELECOM_SUCCESS);
            }
        });


    }

    private void goToCoffee() {
        //跳转至咖啡页
        startActivity(new Intent(mContext, ResultActivity.class));
        // Both exits finish this activity, so pressing back on the next page does not return here
        // and fetch again.
        finish();
    }

    private void goToNetworkDetail() {
        //跳转至个人宽带页；
        Intent intent = new Intent(mContext, NetworkDetailActivity.class);
        intent.putExtra("bundle_key", mData.toJsonString());
        startActivity(intent);
        finish();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_network;
    }

}
