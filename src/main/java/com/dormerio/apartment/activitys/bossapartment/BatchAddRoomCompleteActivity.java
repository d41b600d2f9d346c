/*
 * Shows the rooms built by the batch screen, decoded from a JSON intent extra, as a list in which
 * each room's rent and deposit can be edited. It then submits the whole list, with the community
 * id, through WebProxy.createNewHouse. The adapter's watchers write edits straight into the
 * AddRoomBean objects in mAddRoomBeanList, so the submit sends whatever was last typed. Network
 * callbacks only post messages; mHandler closes the waiting dialog and then either shows the
 * failure text or moves on. On success it opens the room screen and finishes both this activity
 * and the batch screen through its static handle.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.AddRoomBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 公寓 - 首页 - 批量添加房间 - 确认提交
 *
 */
public class BatchAddRoomCompleteActivity extends BaseActivity {

    private static final int MSG_SUMBIT_DATA_SUCCESS = 12;
    private static final int MSG_SUMBIT_DATA_FAIL = 13;

    /**
     * initView replaces this with the decoded list; the adapter edits these same objects and the
     * submit sends them.
     */
    private ArrayList<AddRoomBean> mAddRoomBeanList = new ArrayList<>();
    private AddRoomListAdpater mListAdpater;
    private ListView mListView;
    private Button mBtnSumbit;
    private CommunityBean mCommunityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The key matches the one BatchAddRoomActivity uses when it starts this screen.
        String roomJsonString = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_BATCH_ADD_ROOM");
        mAddRoomBeanList = AddRoomBean.newInstanceList(roomJsonString);
        // The batch screen sets this community just before starting this one; its id is sent with
        // the rooms.
        mCommunityBean = GlobalCommunityData.getInstance().getData();

        mListView = (ListView) findViewById(R.id.bactch_room_list);
        mListAdpater = new AddRoomListAdpater();
        mListView.setDivider(null);
        mListView.setAdapter(mListAdpater);

        mBtnSumbit = (Button) findViewById(R.id.bactch_room_button_next);
        mBtnSumbit.setOnClickListener(new View.OnClickListener() {

            @Override
            public synchronized void onClick(View view) {
                sumbitData();
            }
        });
    }

    private void sumbitData(){
        showWaitingDialog("提交中...", getString(R.string.please_wait));
        // The callbacks post to mHandler instead of touching views, so all dialog work happens on
        // the handler's thread.
        WebProxy.createNewHouse(mAddRoomBeanList, mCommunityBean.communityID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                // A plain result string counts as failure, and its text is shown to the user; only
                // onSuccess moves on.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(MSG_SUMBIT_DATA_SUCCESS);
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_batch_add_room_complete;
    }

    private class AddRoomListAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return mAddRoomBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddRoomBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and its holder built only when no recycled view is offered;
            // otherwise the holder stored in the view's tag is reused.
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(mContext).inflate(R.layout.single_line_input, viewGroup, false);
                holder.tvRoomNum = (TextView) converView.findViewById(R.id.key);
                holder.etRent = (EditText) converView.findViewById(R.id.rent_value);
                holder.etDeposit = (EditText) converView.findViewById(R.id.deposit_value);

                converView.setTag(holder);
                AutoUtils.autoSize(converView);
            } else {
                holder = (ViewHolder) converView.getTag();
            }

            if (holder == null) {
                return converView;
            }

            AddRoomBean bean = mAddRoomBeanList.get(position);
            // The tags bind the recycled fields to the current bean. Watchers read the tag when
            // the text changes, so edits land on this position's bean even after the row is
            // reused.
            holder.etRent.setTag(bean);
            holder.etDeposit.setTag(bean);
            // setText fires the watchers already attached to this field, and they store the same
            // value back into the bean.
            holder.etRent.setText(bean.monthRent);
            holder.etDeposit.setText(bean.rentDeposit);
            holder.tvRoomNum.setText(bean.houseNum);

            final EditText tmpRent = holder.etRent;
            holder.etRent.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field restores the bean's stored value instead of saving an
                    // empty one; for example, deleting "1500" puts "1500" back. The nested setText
                    // re-enters with non-empty text and just stores it, so a rent, once set, never
                    // becomes empty.
                    AddRoomBean targetBean = (AddRoomBean) tmpRent.getTag();
                    String rent = tmpRent.getText().toString();
                    if (AppHelper.isEmptyString(rent)) {
                        if (!AppHelper.isEmptyString(targetBean.monthRent)) {
                            tmpRent.setText(targetBean.monthRent);
                        }
                    } else {
                        targetBean.monthRent = rent;
                    }
                }
            });
            final EditText tmpDeposit = holder.etDeposit;
            holder.etDeposit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The deposit follows the same rule: an emptied field gets the stored deposit
                    // back.
                    AddRoomBean targetBean = (AddRoomBean) tmpDeposit.getTag();
                    String deposit = tmpDeposit.getText().toString();
                    if (AppHelper.isEmptyString(deposit)) {
                        if (!AppHelper.isEmptyString(targetBean.rentDeposit)) {
                            tmpDeposit.setText(targetBean.rentDeposit);
                        }
                    } else {
                        targetBean.rentDeposit = deposit;
                    }
                }
            });

            return converView;
        }

        private class ViewHolder {

            TextView tvRoomNum;
            EditText etRent;
            EditText etDeposit;
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUMBIT_DATA_SUCCESS:
                    hideWaitingDialog();
                    nextStep();
                    break;
                // Both this case and the default show msg.obj as the dialog text.
                case MSG_SUMBIT_DATA_FAIL:
                    hideWaitingDialog();
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    break;
                default:
                    hideWaitingDialog();
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * The community is stored globally for the room screen. Then the batch screen, if it still
     * exists, and this one are finished.
     */
    private void nextStep(){
        Intent intent = new Intent();
        intent.setClass(mContext, ApartmentRoomActivity.class);
        GlobalCommunityData.getInstance().setData(mCommunityBean);
        startActivity(intent);
        if(BatchAddRoomActivity.mInstance != null){
            BatchAddRoomActivity.mInstance.finish();
        }
        finish();
    }

}
