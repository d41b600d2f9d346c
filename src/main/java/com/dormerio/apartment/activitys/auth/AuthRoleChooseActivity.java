/*
 * Lets the user pick the owner or the renter role, each behind a confirmation dialog, then runs
 * two requests in a row. First, WebProxy.setMemberRole sends the role. Once it succeeds, the
 * member base info is fetched and stored in GlobalData. Each network callback only posts a message
 * to mHandler, so all dialog, notice and navigation work happens in handleMessage. One waiting
 * dialog stays up across both requests. It is hidden on either failure or on final success, and
 * success goes to the agent or regular main screen based on GlobalData.
 */
package com.dormerio.apartment.activitys.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.activitys.agent.AgentMainActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;

/**
 * 角色选择，租客(房客)还是房东
 *
 */
public class AuthRoleChooseActivity extends BaseActivity {

    /**
     * The message codes share a single switch in mHandler, so each of the four values must stay
     * distinct.
     */
    private static final int SET_ROLE_SUCCESS = 1001;
    private static final int SET_ROLE_FAIL = 1002;

    private static final int GET_MEMBER_BASE_SUCCESS = 2001;
    private static final int GET_MEMBER_BASE_FAIL = 2002;
    private Button mBoss;
    private Button mDog;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_auth_role_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs initView again from onCreate after super.onCreate, so the layout is already
        // set and findViewById can find the buttons.
        initView();
    }

    @Override
    protected void initView() {
        mBoss = (Button) findViewById(R.id.boss);
        mDog = (Button) findViewById(R.id.dog);
        mBoss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfrimDialog(true, "注意", "是否确认为屋主", "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {

                    @Override
                    public void onComfirm() {
                        // role 1: owner
                        setMemberRole(1);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        mDog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfrimDialog(true, "注意", "是否确认为租客", "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {

                    @Override
                    public void onComfirm() {
                        // role 2: renter
                        setMemberRole(2);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    private void setMemberRole(int memberRoleID) {
        // The waiting dialog opened here is not closed when the first request succeeds; it stays
        // up until handleMessage reaches a failure or GET_MEMBER_BASE_SUCCESS.
        showWaitingDialog("", "");
        WebProxy.setMemberRole(memberRoleID, new WebProxy.HttpCallBack() {

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(SET_ROLE_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                // onResult carries a response string that is appended to the notice text, while
                // onError discards the exception and shows only the fixed prefix.
                mHandler.sendMessage(mHandler.obtainMessage(SET_ROLE_FAIL, "设置角色错误:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(SET_ROLE_FAIL, "设置角色错误"));

            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every WebProxy callback's work lands back on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_ROLE_SUCCESS:
                    // Success of the first request starts the second, so the member info is
                    // fetched only after the new role has been accepted.
                    getMemberBaseInfo();
                    break;
                case SET_ROLE_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                case GET_MEMBER_BASE_SUCCESS:
                    hideWaitingDialog();
                    notice("选择角色成功");
                    goToMain();
                    break;
                case GET_MEMBER_BASE_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
            }
        }
    };

    private void getMemberBaseInfo() {
        WebProxy.getMemberBaseInfo(new WebProxy.HttpCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The response is turned back into JSON and stored before GET_MEMBER_BASE_SUCCESS
                // is sent, so it is in place when goToMain reads GlobalData.isAgent.
                GlobalData.getInstance().setMemberBaseInfo(new Gson().toJson(data));
                mHandler.sendEmptyMessage(GET_MEMBER_BASE_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_BASE_FAIL, "设置角色错误:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_BASE_FAIL, "设置角色错误"));
            }
        });
    }


    private void goToMain() {
        hideWaitingDialog();
        // The destination is decided from GlobalData at this moment, after the member info has
        // been stored. The activity then finishes, so back does not return to role choice.
        if (GlobalData.getInstance().isAgent())
            startActivity(new Intent(mContext, AgentMainActivity.class));
        else
            startActivity(new Intent(mContext, Main2Activity.class));
        finish();
    }

}
