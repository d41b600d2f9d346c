/*
 * Form screen where the landlord adds a renter to a room, either by phone number or by name only,
 * with optional ID-card photos. A phone lookup runs through WebProxy, and its callbacks post
 * messages to mHandler, which fills the renter panel on the main thread. The havePhone flag picks
 * which name and phone fields are read. checkMUST must pass before addRenter sends the record, and
 * a success opens the result screen. ID-card images come from either the camera screen's result
 * (decoded into bitmaps held here) or the looked-up renter's stored image paths.
 */
package com.dormerio.apartment.activitys.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.bossapartment.AddRenterResultActivity;
import com.dormerio.apartment.activitys.main.PhotoPagerActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.GetMemberInfoByPhoneResponseBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class BossSignAddRenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes posted from network callbacks to mHandler; each handled case first closes the
     * waiting dialog.
     */
    private static final int ADD_SUCCESS = 1001;
    private static final int ADD_FAIL = 1002;
    private static final int GET_MEMBER_SUCCESS = 2001;
    private static final int GET_MEMBER_FAIL = 2002;
    /**
     * Request code that routes the ID-card camera result in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO_ID_CARD = 6010;
    private Button mAddRenter;
    private RelativeLayout mUnknowRenterLayout;
    private RelativeLayout mRenterInfoLayout;
    private LinearLayout mOnlyNameLayout;
    private LinearLayout mHavePhoneLayout;
    private ImageView mAuthStatus;
    private TextView mAuthStatusText;
    private TextView mRoomName;
    private TextView mId;
    private TextView mTrueName;
    private ImageView mAvatar;
    private LinearLayout mSearchRenter;
    private EditText mMasterPhone;
    private LinearLayout mHavePhoneClick;
    private EditText mHavePhoneRenterName;
    private EditText mRenterName;
    private RelativeLayout mNoPhoneClick;
    private String mIntentRoomName;
    private int mIntentHouseID;
    private int mIntentRentRecordID;
    private String mStrRenterName;
    private String mStrRenterPhone;
    /**
     * True in phone mode, false in name-only mode; set only by showHavePhoneLayout and
     * showOnlyNameLayout, and read by checkMUST, addRenter and the ID-card click.
     */
    private boolean havePhone;
    /**
     * Image ids returned by the ID-card camera screen; they stay null unless a photo result
     * arrives, and are sent as they are by addRenter.
     */
    private String mIdFront;
    private String mIdBack;
    private boolean mHasIDPhoto;
    private HouseBean mHouseBean;
    private CommunityBean mCommunityBean;
    private RelativeLayout mIdCardClick;
    private LinearLayout mIdCardImageGroup;
    private ImageView mIdCardFront;
    private ImageView mIdCardBack;
    /**
     * Bitmaps decoded here from the upload files; they are recycled on replacement and in
     * onDestroy, while images loaded by Glide are not held in these fields.
     */
    private Bitmap mIdCardFrontBitmap;
    private Bitmap mIdCardBackBitmap;
    private TextView mIdCardTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent data is read before super.onCreate, so mCommunityBean and mHouseBean are already
        // set when initView builds the room title.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded ID-card bitmaps and nulls the fields so they are not used after
        // recycling.
        if (mIdCardFrontBitmap != null) {
            mIdCardFrontBitmap.recycle();
            mIdCardFrontBitmap = null;
        }
        if (mIdCardBackBitmap != null) {
            mIdCardBackBitmap.recycle();
            mIdCardBackBitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera screen, leave the current
        // photos and ids unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO_ID_CARD:
                    mHasIDPhoto = true;
                    mIdFront = data.getStringExtra("INTENT_EXTRA_ID_CARD_FRONT_ID");
                    mIdBack = data.getStringExtra("INTENT_EXTRA_ID_CARD_BACK_ID");

                    // The returned bitmap is stored back into the field so the next replacement
                    // and onDestroy can recycle it.
                    mIdCardFrontBitmap = setImageViewFromPath(mIdCardFrontBitmap, mIdCardFront,CommonUtils.UPLOAD_FRONT_PATH);

                    mIdCardBackBitmap = setImageViewFromPath(mIdCardBackBitmap, mIdCardBack,CommonUtils.UPLOAD_BACK_PATH);

                    // Shows the thumbnails in place of the hint text once both sides are decoded.
                    mIdCardImageGroup.setVisibility(View.VISIBLE);
                    mIdCardTips.setVisibility(View.GONE);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIntentData() {
        Intent intent = getIntent();

        mIntentRoomName = intent.getStringExtra("room_name");
        // Missing extras default to 0, which addRenter later sends as the string "0".
        mIntentHouseID = intent.getIntExtra("room_id", 0);
        mIntentRentRecordID = intent.getIntExtra("rent_record_id", 0);

        mCommunityBean = GlobalCommunityData.getInstance().getData();

        // A bad or missing room extra leaves mHouseBean null; initView then catches the failure
        // and leaves the room title unset.
        try {
            mHouseBean = HouseBean.newInstance(intent.getStringExtra("INTENT_EXTRA_APARTMENT_ROOM"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

        mMasterPhone = (EditText) findViewById(R.id.phone);
        mSearchRenter = (LinearLayout) findViewById(R.id.search_renter);
        mSearchRenter.setOnClickListener(this);

        mAvatar = (ImageView) findViewById(R.id.renter_avatar);
        mTrueName = (TextView) findViewById(R.id.renter_true_name);
        mId = (TextView) findViewById(R.id.renter_id);
        mAuthStatus = (ImageView) findViewById(R.id.auth_status);
        mAuthStatusText = (TextView) findViewById(R.id.auth_status_text);

        mUnknowRenterLayout = (RelativeLayout) findViewById(R.id.unknow_renter_layout);

        mHavePhoneRenterName = (EditText) findViewById(R.id.have_phone_renter_name);

        mNoPhoneClick = (RelativeLayout) findViewById(R.id.no_phone_click);
        mNoPhoneClick.setOnClickListener(this);

        // Starts in phone mode with both renter panels hidden until a lookup finishes.
        CommonUtils.addTextChangeListener(mMasterPhone, mNoPhoneClick);

        mHavePhoneLayout = (LinearLayout) findViewById(R.id.have_phone_layout);
        mRenterInfoLayout = (RelativeLayout) findViewById(R.id.renter_info_layout);
        mOnlyNameLayout = (LinearLayout) findViewById(R.id.only_name_layout);
        mRenterName = (EditText) findViewById(R.id.renter_name);

        mHavePhoneClick = (LinearLayout) findViewById(R.id.have_phone_click);
        mHavePhoneClick.setOnClickListener(this);

        AppUtils.setEditTextOnFocusChange(mHavePhoneRenterName, mHavePhoneRenterName
                .getHint().toString());
        AppUtils.setEditTextOnFocusChange(mRenterName, mRenterName
                .getHint().toString());


        AppUtils.setEditTextHintSize(mMasterPhone, 16);

        mIdCardClick = (RelativeLayout) findViewById(R.id.id_card_click);
        mIdCardClick.setOnClickListener(this);
        mIdCardImageGroup = (LinearLayout) findViewById(R.id.id_card_image_group);
        mIdCardTips=(TextView)findViewById(R.id.id_card_tips);
        mIdCardFront = (ImageView) findViewById(R.id.id_card_front);
        mIdCardBack = (ImageView) findViewById(R.id.id_card_back);


        mRoomName = (TextView) findViewById(R.id.room_name);
        try {

            // Title is the community name plus the house number plus a room suffix; a null bean
            // throws here and is caught, so the screen still opens.
            mRoomName.setText(mCommunityBean.communityName + mHouseBean.houseNum + "房");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAddRenter = (Button) findViewById(R.id.confirm);
        mAddRenter.setOnClickListener(this);

        showHavePhoneLayout();
        hideRenterLayout();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_sign_add_renter;
    }

    private void hideRenterLayout() {
        mRenterInfoLayout.setVisibility(View.GONE);
        mUnknowRenterLayout.setVisibility(View.GONE);
    }

    private void showRenterInfoLayout() {
        mRenterInfoLayout.setVisibility(View.VISIBLE);
        mUnknowRenterLayout.setVisibility(View.GONE);
    }

    private void showUnknowRenterLayout() {
        mUnknowRenterLayout.setVisibility(View.VISIBLE);
        mRenterInfoLayout.setVisibility(View.GONE);
    }

    private void showHavePhoneLayout() {
        havePhone = true;
        mHavePhoneLayout.setVisibility(View.VISIBLE);
        mOnlyNameLayout.setVisibility(View.GONE);
    }

    private void showOnlyNameLayout() {
        havePhone = false;
        mOnlyNameLayout.setVisibility(View.VISIBLE);
        mHavePhoneLayout.setVisibility(View.GONE);
    }


    private void goToTakePhotoIDCard() {
        Intent intent = new Intent(mContext, TakePhotoIDCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_ID_CARD);
    }

    private void goToPhotoPager(){

        // Precondition: mRenterInfoData holds at least one entry; the only caller reaches this
        // after reading the same entry.
        GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;

        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
        // Front image path first, then back, so the pager shows them in that order.
        ArrayList<String> mPicList = new ArrayList<>();
        mPicList.add(renter.renterFrontIDCardImgPath);
        mPicList.add(renter.renterBackIDCardImgPath);
        intent.putStringArrayListExtra("bundle_key", mPicList);
        startActivity(intent);
    }

    /**
     * Decodes an image file at a quarter of its width and height (inSampleSize 4), so a 4000x3000
     * photo becomes 1000x750, about one sixteenth of the pixels. Any previous bitmap is recycled
     * first. The caller must keep the returned bitmap.
     */
    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path) {

        if (bmp != null) {
            CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
            bmp.recycle();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth() * 4;
        options.outHeight = iv.getHeight() * 4;
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        iv.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Looks up an account by the entered phone number. The result list is cleared first, so a
     * failed or pending lookup leaves it null and the ID-card click falls back to the camera.
     */
    private void getMemberByPhone() {

        String phone = mMasterPhone.getText().toString();
        if (CommonUtils.isPhoneValid(phone)) {
            mRenterInfoData = null;
            showWaitingDialog("正在查询用户", "请等待...");
            WebProxy.getMemberInfoByPhone(phone, new WebProxy.HttpCallBack() {
                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, "未知错误"));
                }

                @Override
                public void onResult(String res) {
                    // A server reply that is not a success is shown to the user as the failure
                    // text.
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, res));
                }

                @Override
                public void onSuccess(Object data) {
                    // Set on the callback thread; it is read only after GET_MEMBER_SUCCESS reaches
                    // mHandler on the main thread.
                    mRenterInfoData = (ArrayList<GetMemberInfoByPhoneResponseBean.DataClass>) data;
                    mHandler.sendEmptyMessage(GET_MEMBER_SUCCESS);
                }
            });
        } else {
            notice("手机号码格式不对");
        }

    }

    private void setRenterInfo() {
        // Clears any name from an earlier lookup before filling it from the new result.
        mHavePhoneRenterName.setText("");
        if (mRenterInfoData != null && !mRenterInfoData.isEmpty()) {
            GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;
            // only a renter record with content counts as an existing renter
            if (new Gson().toJson(renter).length() > 30) {
                // Validated renters show their real name and ID number. Others show the account
                // nickname and a not-verified label.
                if (renter.renterValidateStatus.equals("1")) {
                    ImageLoader.getInstance().displayImage(mRenterInfoData.get(0).memberAvatar, mAvatar);
                    mTrueName.setText(renter.renterTrueName);
                    mHavePhoneRenterName.setText(renter.renterTrueName);
                    mId.setText(renter.renterIDCardNum);
                    mAuthStatus.setImageResource(R.drawable.sign_3);
                    mAuthStatusText.setText("实名认证");
                    mAuthStatusText.setTextColor(getResources().getColor(R.color.green));
                } else {
                    ImageLoader.getInstance().displayImage(mRenterInfoData.get(0).memberAvatar, mAvatar);
                    mTrueName.setText(mRenterInfoData.get(0).memberNickName);
                    mHavePhoneRenterName.setText(mRenterInfoData.get(0).memberNickName);
                    mId.setText("该用户还未认证");
                    mAuthStatus.setImageResource(R.drawable.sign_4);
                    mAuthStatusText.setText("未认证");

                    mAuthStatusText.setTextColor(getResources().getColor(R.color.greyCCC));
                }

                // Only for renterStatus "10" or "30" are the stored ID images loaded with Glide.
                // Otherwise the hint asks for new photos.
                if(renter.renterStatus.equals("10") ||
                        renter.renterStatus.equals("30")){
                    Glide.with(mContext).load(renter.renterFrontIDCardImgPath).into(mIdCardFront);
                    Glide.with(mContext).load(renter.renterBackIDCardImgPath).into(mIdCardBack);
                    mIdCardImageGroup.setVisibility(View.VISIBLE);
                    mIdCardTips.setVisibility(View.GONE);
                }else{
                    mIdCardImageGroup.setVisibility(View.GONE);
                    mIdCardTips.setVisibility(View.VISIBLE);
                }

                showRenterInfoLayout();
            } else {
                mIdCardImageGroup.setVisibility(View.GONE);
                mIdCardTips.setVisibility(View.VISIBLE);
                showUnknowRenterLayout();
                notice("该用户不是租客");
            }
        } else {
            // An empty or null result shows the unknown-renter panel without an extra notice.
            showUnknowRenterLayout();
        }
    }

    private void goToResult() {
        Intent intent = new Intent(mContext, AddRenterResultActivity.class);
        startActivity(intent);
        // Finishes this form so going back from the result screen does not return to it.
        finish();
    }

    private void addRenter() {
        showWaitingDialog("正在添加租客", "请稍等...");
        // In name-only mode mStrRenterPhone is not set here. It keeps the empty value checkMUST
        // assigned just before, as onClick always calls checkMUST first.
        if (havePhone) {
            mStrRenterName = mHavePhoneRenterName.getText().toString();
            mStrRenterPhone = mMasterPhone.getText().toString();
        } else {
            mStrRenterName = mRenterName.getText().toString();
        }
        // Ids are sent as strings, and the photo ids go out as null when no photo was taken.
        WebProxy.addVirtualRenter(mIdFront, mIdBack, mStrRenterName, mStrRenterPhone, "" + mIntentRentRecordID, "" + mIntentHouseID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                CommonUtils.debug("[添加租客失败]" + e.toString());
                mHandler.sendMessage(mHandler.obtainMessage(ADD_FAIL, "[添加租客失败]"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(ADD_FAIL, "[添加租客失败]" + res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(ADD_SUCCESS);
            }
        });
    }

    /**
     * In phone mode, an entered phone that fails isPhoneValid is rejected with a dialog. A phone
     * that CommonUtils.isValid does not accept is let through. The name for the current mode must
     * pass isValid. On success, mStrRenterName and mStrRenterPhone are set for addRenter.
     */
    private boolean checkMUST() {
        if (havePhone) {//填写手机号模式
            String phone = mMasterPhone.getText().toString();
            if (CommonUtils.isValid(phone) && !CommonUtils.isPhoneValid(phone)) {//有手机号，但是错误
                showCancelDialog(true, "手机号错误", "请输入正确手机号", "我知道了", null);
                return false;
            }
        }

        if (havePhone) {
            mStrRenterName = mHavePhoneRenterName.getText().toString();
            mStrRenterPhone = mMasterPhone.getText().toString();
        } else {
            mStrRenterName = mRenterName.getText().toString();
            mStrRenterPhone = "";
        }

        if (!CommonUtils.isValid(mStrRenterName)) {
            notice("请填写必要资料！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (checkMUST()) {
                    addRenter();
                }
                break;
            case R.id.search_renter:
            getMemberByPhone();
            break;
            case R.id.no_phone_click:
                // Copies any typed name into the name-only field and puts the cursor at its end,
                // so switching modes keeps the name.
                if (mHavePhoneRenterName.getText().length() > 0) {
                    mRenterName.setText(mHavePhoneRenterName.getText());
                    mRenterName.setSelection(mHavePhoneRenterName.getText().length());
                }
                showOnlyNameLayout();
                break;
            case R.id.have_phone_click:
                // Mirror of the case above, carrying the name back into the phone-mode field.
                if (mRenterName.getText().length() > 0) {
                    mHavePhoneRenterName.setText(mRenterName.getText());
                    mHavePhoneRenterName.setSelection(mRenterName.getText().length());
                }
                showHavePhoneLayout();
                break;
            case R.id.id_card_click:
                try {
                    // With no lookup result, the list is null or empty and this throws, so the
                    // catch opens the camera instead.
                    GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;
                    // Stored images are shown only in phone mode for a renter with status "10" or
                    // "30". Every other case opens the camera.
                    if(havePhone && (renter.renterStatus.equals("10") ||
                            renter.renterStatus.equals("30"))){
                        goToPhotoPager();
                    }else{
                        goToTakePhotoIDCard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    goToTakePhotoIDCard();
                }

                break;
        }
    }

    /**
     * Result of the latest phone lookup: null before any lookup, while one is running, or after
     * one fails.
     */
    private ArrayList<GetMemberInfoByPhoneResponseBean.DataClass> mRenterInfoData;

    /**
     * Created on the main thread, so network callbacks reach the UI only through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_SUCCESS:
                    hideWaitingDialog();
                    goToResult();
                    break;
                case ADD_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                case GET_MEMBER_SUCCESS:
                    hideWaitingDialog();
                    setRenterInfo();
                    break;
                case GET_MEMBER_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
            }
        }
    };

}
