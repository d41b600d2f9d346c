/*
 * Keeps process-wide login state in a lazily created singleton, together with role and agent flags
 * derived from it. setLoginData converts any object into a LoginSuccessBean through a Gson round
 * trip, persists it via Config, and derives the agent, boss and renter flags. setMemberBaseInfo
 * later rebuilds the bo or renter part of that same login result from member info. Many getters
 * fall back to defaults when no login exists, but getBusinessOwner, getRenter, isMan,
 * setMemberBaseInfo and the predeposit fallback dereference mLoginResult directly, so setLoginData
 * must run first. clearAllData drops the singleton so the next getInstance starts fresh.
 */
package com.dormerio.apartment.data;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.AcInfoBean;
import com.dormerio.apartment.beans.BoBankBean;
import com.dormerio.apartment.beans.BoBean;
import com.dormerio.apartment.beans.GetBOInfoBean;
import com.dormerio.apartment.beans.LoginSuccessBean;
import com.dormerio.apartment.beans.MemberBaseInfoBean;
import com.dormerio.apartment.beans.MemberBaseInfoBossBean;
import com.dormerio.apartment.beans.MemberBaseInfoRenterBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterBean;
import com.dormerio.apartment.mvc.global.Config;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 该类存储了一些该APP的全局变量, 用于全局访问
 * <p/>
 * 该类数据为:
 * 1. 用户登录后返回的Boss, Renter数据
 * 2. 用户信息 数据
 * 3. 当前用户是否为Boss的标记
 */
public class GlobalData {
    private static GlobalData mInstance;

    private LoginSuccessBean mLoginResult;  // login
    private MemberBaseInfoBean mMemberBaseInfo;  // 用户信息

    private MemberBaseInfoBossBean mMemberBaseInfoBossBean;
    private MemberBaseInfoRenterBean mMemberBaseInfoRenterBean;
    /**
     * Set to true whenever login or member info contains a bo or renter; only clearAllData's
     * instance reset brings back the false default.
     */
    private boolean mHasSetRole = false;    // 是否已区分角色
    /**
     * Only ever set to true; it stays true for the life of this instance.
     */
    private boolean mIsAgent;

    /**
     * Assigned from outside; the predeposit and bank-card methods below read it and tolerate it
     * being null.
     */
    public GetBOInfoBean mBoInfoBean;

    /**
     * Copied from the login result only for renter logins that include rentRecordInfo; otherwise
     * any earlier value remains.
     */
    public RentInfoBean mRentRecordInfo;

    // 认证结果的文字提示
    private int mAuthSuccessTipsStringID = R.string.wait_result;
    private boolean isNeedLoginFlag = false;

    private GlobalData() {
    }

    public static GlobalData getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalData();
        }
        return mInstance;
    }

    // json序列化
    private String toJson(Object bean) {
        // A new Gson is created per call; toJson and fromJson are used together to convert between
        // bean types of the same JSON shape.
        return new Gson().toJson(bean);
    }

    // json解析
    private <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Boss is the default (false); bo data overrides renter data wherever both are present.
     */
    public boolean mIsRenter = false;  // 当前Boss还是Renter

    // 取bo
    public BoBean getBusinessOwner() {
        // Throws NullPointerException if called before setLoginData or after clearAllData.
        return mLoginResult.bo;
    }

    // 取renter
    public RenterBean getRenter() {
        return mLoginResult.renter;
    }

    // set mRenter
    private void setRenter(Object data) {
        // The JSON round trip turns any object with a matching shape into a RenterBean;
        // mLoginResult must already be set.
        String json = toJson(data);
        CommonUtils.debug("setRenter " + json);
        mLoginResult.renter = fromJson(json, RenterBean.class);
    }

    public boolean isVirtualUser() {
        // Having no login result is treated the same as being a virtual member.
        return (mLoginResult == null || 1 == mLoginResult.memberIsVirtual);  // 1 虚拟会员
    }

    // 设置用户登录信息
    public void setLoginData(Object data) {
        // Serialising the incoming object and parsing it back converts it into a LoginSuccessBean
        // regardless of its runtime type.
        String json = toJson(data);
        CommonUtils.debug("setLoginData " + json);
        // Gson yields null when data serialises to "null", which is why every step below checks
        // mLoginResult.
        mLoginResult = new Gson().fromJson(json, LoginSuccessBean.class);

        // 保存用户登录信息
        if (mLoginResult != null) {
            Config.saveLoginUserMsg(CustomApplication.getInstance(), mLoginResult);
        }

        // 判断用户是否为代理商
        if (mLoginResult != null && mLoginResult.agent != null) {
            try {
                // Any agentID of 0 or more marks an agent; the flag is never set back to false
                // here.
                if (mLoginResult.agent.agentID > -1) {
                    // this user is agent
                    mIsAgent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // bo wins over renter; when neither is present, mHasSetRole and mIsRenter keep their
        // previous values.
        if (mLoginResult != null && mLoginResult.bo != null) {
            mHasSetRole = true;
            mIsRenter = false;

        } else if (mLoginResult != null && mLoginResult.renter != null) {
            mHasSetRole = true;
            mIsRenter = true;

            if (mLoginResult.rentRecordInfo != null) {
                mRentRecordInfo = mLoginResult.rentRecordInfo;
            }
        }
    }

    /**
     * 获得当前用户的认证状态
     *
     * @return 0-待认证，10-认证中，20-认证失败，30-认证成功
     */
    public int getValidateStatus() {
        // The raw status field, not the validate field, is returned; with no login or role bean
        // the result is 0, listed as pending in the doc comment.
        int validateStatus = 0;
        if (mLoginResult != null) {
            if (mLoginResult.bo != null) {
                validateStatus = mLoginResult.bo.boStatus;
            } else if (mLoginResult.renter != null) {
                validateStatus = mLoginResult.renter.renterStatus;
            }
        }
        return validateStatus;
    }

    // 需要认证的状态 0-待认证，20-认证失败
    public boolean needAuth() {
        int status = 0;
        boolean isNeed = true;
        if (mLoginResult != null) {
            if (mLoginResult.bo != null) {
                // A validate status of 1 becomes the status, and 1 is neither 0 nor 20, so no auth
                // is needed; otherwise boStatus decides, e.g. boStatus 20 needs auth and 30 does
                // not.
                if (1 == mLoginResult.bo.boValidateStatus) {
                    status = mLoginResult.bo.boValidateStatus;
                } else {
                    status = mLoginResult.bo.boStatus;
                }
            } else if (mLoginResult.renter != null) {
                if (1 == mLoginResult.renter.renterValidateStatus) {
                    status = mLoginResult.renter.renterValidateStatus;
                } else {
                    status = mLoginResult.renter.renterStatus;
                }
            } else {
                status = 0;
            }
        } else {
            status = 0;
        }
        if (status == 0 || status == 20) {
            isNeed = true;
        } else {
            isNeed = false;
        }

        return isNeed;
    }

    // 是否已经认证
    public boolean isValidated() {
        boolean isValidated = false;
        int validateStatus = 0;
        if (mLoginResult != null) {
            if (mLoginResult.bo != null) {
                validateStatus = mLoginResult.bo.boValidateStatus;
            } else if (mLoginResult.renter != null) {
                validateStatus = mLoginResult.renter.renterValidateStatus;
            }
        }
        // Only a validate status of exactly 1 counts; a missing login or role bean yields false.
        if (validateStatus == 1) {
            isValidated = true;
        }
        return isValidated;
    }

    // 是否设置过角色
    public boolean hasSetRole() {
        return mHasSetRole;
    }

    // 用户性别
    public boolean isMan() {
        // True only when memberSex is 1; throws NullPointerException without a login.
        return (1 == mLoginResult.memberSex);
    }

    // 获得性别
    public int getSexType() {
        return mLoginResult != null ? mLoginResult.memberSex : 0;
    }

    // 用户名
    public String getName() {
        return mLoginResult != null ? mLoginResult.memberNickName : "";
    }

    // 可用预存款
    public String getAvailablePredeposit() {
        // 优先取最近获取的可用预存款
        return (mBoInfoBean != null && mBoInfoBean.data != null) ?
                mBoInfoBean.data.memberAvailablePD : mLoginResult.memberAvailablePD;
    }

    public String getPhone() {
        return mLoginResult != null ? mLoginResult.memberPhone : "";
    }

    public MemberBaseInfoBean getMemberBaseInfo() {
        return mMemberBaseInfo;
    }

    // 设置用户信息
    public void setMemberBaseInfo(String json) {
        CommonUtils.debug("setMemberBaseInfo " + json);
        // The rebuild below writes into mLoginResult, so setLoginData must have run before this.
        mMemberBaseInfo = fromJson(json, MemberBaseInfoBean.class);

        if (mMemberBaseInfo.bo != null) {
            // 角色不同将用户信息转储到对应的角色数据中（Boss|Renter）
            CommonUtils.debug("setMemberBaseInfo 11111111111 mBoss = " + mLoginResult.bo);
            // The JSON round trip converts the generic bo object into the typed boss bean.
            mMemberBaseInfoBossBean = fromJson(toJson(mMemberBaseInfo.bo), MemberBaseInfoBossBean.class);
            mIsRenter = false;
            mHasSetRole = true;

            // A fresh BoBean replaces the old one, so any BoBean fields not copied below fall back
            // to their defaults.
            mLoginResult.bo = new BoBean();
            mLoginResult.bo.boID = mMemberBaseInfoBossBean.boID;
            mLoginResult.bo.boTrueName = mMemberBaseInfoBossBean.boTrueName;
            mLoginResult.bo.boValidTime = mMemberBaseInfoBossBean.boValidTime;
            mLoginResult.bo.boStatus = mMemberBaseInfoBossBean.boStatus;
            mLoginResult.bo.boValidateStatus = mMemberBaseInfoBossBean.boValidateStatus;
            mLoginResult.bo.boIsDisable = mMemberBaseInfoBossBean.boIsDisable;
            mLoginResult.bo.boCertificateNum = mMemberBaseInfoBossBean.boCertificateNum;
            mLoginResult.bo.boMaxHouseNum = mMemberBaseInfoBossBean.boMaxHouseNum;
            mLoginResult.bo.boIDCardNum = mMemberBaseInfoBossBean.boIDCardNum;
            mLoginResult.bo.boFrontIDCardImgPath = mMemberBaseInfoBossBean.boFrontIDCardImgPath;
            mLoginResult.bo.boBackIDCardImgPath = mMemberBaseInfoBossBean.boBackIDCardImgPath;
            mLoginResult.bo.boAuditSuggestion = mMemberBaseInfoBossBean.boAuditSuggestion;

            CommonUtils.debug("setMemberBaseInfo 2222222222222 mBoss = " + mLoginResult.bo);
        }

        if (mMemberBaseInfo.renter != null) {
            CommonUtils.debug("setMemberBaseInfo 1111111111 mRenter = " + mLoginResult.renter);
            mMemberBaseInfoRenterBean = fromJson(toJson(mMemberBaseInfo.renter), MemberBaseInfoRenterBean.class);

            mIsRenter = true;
            mHasSetRole = true;

            // The renter bean is rebuilt the same way, dropping any RenterBean fields that are not
            // copied.
            mLoginResult.renter = new RenterBean();
            mLoginResult.renter.renterID = mMemberBaseInfoRenterBean.renterID;
            mLoginResult.renter.renterTrueName = mMemberBaseInfoRenterBean.renterTrueName;
            mLoginResult.renter.renterValidTime = mMemberBaseInfoRenterBean.renterValidTime;
            mLoginResult.renter.renterStatus = mMemberBaseInfoRenterBean.renterStatus;
            mLoginResult.renter.renterValidateStatus = mMemberBaseInfoRenterBean.renterValidateStatus;
            mLoginResult.renter.renterIsDisable = mMemberBaseInfoRenterBean.renterIsDisable;
            mLoginResult.renter.renterIDCardNum = mMemberBaseInfoRenterBean.renterIDCardNum;
            mLoginResult.renter.renterFrontIDCardImgPath = mMemberBaseInfoRenterBean.renterFrontIDCardImgPath;
            mLoginResult.renter.renterBackIDCardImgPath = mMemberBaseInfoRenterBean.renterBackIDCardImgPath;
            mLoginResult.renter.renterAuditSuggestion = mMemberBaseInfoRenterBean.renterAuditSuggestion;
            CommonUtils.debug("setMemberBaseInfo 222222222 mRenter = " + mLoginResult.renter);
        }
        // 如果bo和renter都不为空, 以bo为准
        if (mMemberBaseInfo.bo != null) {
            // The renter block above sets mIsRenter to true even when bo is present, so this
            // resets it to keep bo in charge.
            mIsRenter = false;
        }
    }

    // 清除所有用户数据
    public void clearAllData() {
        // Nulling bo and renter on the shared bean also clears them for any code still holding
        // this LoginSuccessBean.
        if (mLoginResult != null) {
            mLoginResult.bo = null;
            mLoginResult.renter = null;
            mLoginResult = null;
        }
        mMemberBaseInfo = null;
        mMemberBaseInfoBossBean = null;
        mMemberBaseInfoRenterBean = null;
        mBoInfoBean = null;
        // The next getInstance builds a new object; a reference cached earlier still sees the old
        // flags, such as mIsRenter, mIsAgent and isNeedLoginFlag.
        mInstance = null;
    }

    public String getFailReason() {
        // This default is returned when there is no login or no bean for the current role; a
        // stored audit suggestion may itself be null.
        String reason = "您的身份证没有按照指定要求拍摄";
        if (mLoginResult != null) {
            // The role is chosen by mIsRenter, not by which bean happens to be non-null.
            if (mIsRenter) {
                if (mLoginResult.renter != null) {
                    reason = mLoginResult.renter.renterAuditSuggestion;
                }
            } else {
                if (mLoginResult.bo != null) {
                    reason = mLoginResult.bo.boAuditSuggestion;
                }
            }
        }
        return reason;
    }

    public void setFailReason(String reason) {
        if (mLoginResult != null) {
            if (mIsRenter) {
                if (mLoginResult.renter != null) {
                    mLoginResult.renter.renterAuditSuggestion = reason;
                }
            } else {
                if (mLoginResult.bo != null) {
                    mLoginResult.bo.boAuditSuggestion = reason;
                }
            }
        }
    }

    /**
     * 获得银行卡认证状态
     *
     * @return 第一张银行卡的认证状态, 没有数据时返回404
     */
    public int getBankCardValidateStatus() {
        // 404 means there is no bo info or no bank card; only the first card in the list is
        // consulted.
        int bankValidateStatus = 404;
        if (mBoInfoBean != null && mBoInfoBean.data != null && mBoInfoBean.data.bo != null) {
            ArrayList<BoBankBean> bankList = mBoInfoBean.data.bo.boBank;
            if (bankList != null && !bankList.isEmpty()) {
                bankValidateStatus = bankList.get(0).bankStatus;
            }
        }
        return bankValidateStatus;
    }

    public boolean isBankValidated() {
        boolean isBankValidated = false;
        if (mBoInfoBean != null && mBoInfoBean.data != null && mBoInfoBean.data.bo != null) {
            ArrayList<BoBankBean> bankList = mBoInfoBean.data.bo.boBank;
            if (bankList != null && !bankList.isEmpty()) {
                int bankValidateStatus = bankList.get(0).bankStatus;
                if (1 == bankValidateStatus) {
                    isBankValidated = true;
                }
            }
        }
        return isBankValidated;
    }

    // 取头像图片地址！
    public String getAvatarUri() {
        return (mLoginResult != null) ? mLoginResult.memberAvatar : "";
    }

    public boolean isBankRejected() {
        int status = 404;
        try {
            // Any null in the chain or an empty list throws, is caught, and leaves 404; only a
            // status of 0 counts as rejected.
            status = mBoInfoBean.data.bo.boBank.get(0).bankStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == 0) {
            return true;
        } else {
            return false;
        }
    }

    // 获得银行卡驳回原因, 为固定提示文字
    public String getBankRejectedReason() {
        return "银行卡认证失败";
    }


    // 获得可用的门禁的acAppID集合
    public ArrayList<String> getDoorAppId() {
        // Always returns a new, non-null list, which is empty when there is no login or no acInfo.
        ArrayList<String> list;
        if (mLoginResult != null && mLoginResult.acInfo != null) {
            list = new ArrayList<String>();
            Iterator<AcInfoBean> iterator = mLoginResult.acInfo.iterator();
            AcInfoBean aInfoBean = null;
            String tmpAppId = "";
            while (iterator.hasNext()) {
                aInfoBean = iterator.next();
                tmpAppId = aInfoBean.acAPPID;
                list.add(tmpAppId);
            }
        } else {
            list = new ArrayList<String>();
        }

        return list;
    }

    public boolean isExistAuthoDoorAppId(String doorAppId) {
        Iterator<String> iterator = getDoorAppId().iterator();
        boolean ret = false;
        String tmpAppId = "";
        while (iterator.hasNext()) {
            tmpAppId = iterator.next();
            // The match ignores case and stops at the first hit; a null entry in the list would
            // throw here.
            if (tmpAppId.equalsIgnoreCase(doorAppId)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // 获得用户的memberAPPID
    public String getUserAppId() {
        return mLoginResult != null ? mLoginResult.memberAPPID : "";
    }

    /**
     * 当前身份证是否可以开门
     *
     * @return 有可用门禁时为true
     */
    public boolean isIdCardCanOpenDoor() {
        ArrayList<String> list = getDoorAppId();
        // True when any acInfo entry exists, whatever its effectiveTime.
        return !list.isEmpty();
    }

    // 获得首次可以开门的时间
    public long getFirstDoorOpenTime() {
        if (mLoginResult != null && mLoginResult.acInfo != null && !mLoginResult.acInfo.isEmpty()) {
            // Only the first acInfo entry's effectiveTime is used; 0 means there are no entries.
            return mLoginResult.acInfo.get(0).effectiveTime;
        } else {
            return 0L;
        }
    }

    public boolean isAgent() {
        return mIsAgent;
    }

    // 获得会员ID
    public int getMemberID() {
        return (mLoginResult != null) ? mLoginResult.memberID : 0;
    }

    public boolean isLogin() {
        return (mLoginResult != null);
    }

    // 取认证结果的文字提示
    public int getAuthSuccessTips() {
        return mAuthSuccessTipsStringID;
    }

    // 设置认证结果的文字提示 返回是否设置成功了!
    public boolean setAuthSuccessTips(int tipsID) {
        // 检测ID是否有效
        String tips = CommonUtils.getResoureString(tipsID);
        // The ID is stored only if CommonUtils.isValid accepts the resolved text; otherwise the
        // previous ID stays and the method returns false.
        boolean isValid = CommonUtils.isValid(tips);
        if (isValid) {
            mAuthSuccessTipsStringID = tipsID;
        }
        return isValid;
    }

    // 标记需要登录服务器
    public void setNeedLogin() {
        // Nothing here sets the flag back to false; only the new instance created after
        // clearAllData starts unset.
        isNeedLoginFlag = true;
    }

    // 判断是否需要登录服务器的标志
    public boolean needLogin() {
        return isNeedLoginFlag;
    }
}
