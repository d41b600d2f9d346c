/*
 * Persists pushed notices as Sugar ORM rows and routes their command strings to activities. A
 * static table, filled once at class load, maps each known rcommand to the activity class to open,
 * and isNotifyCmd and getTargetActivityClass both read it. newInstance builds a notice marked
 * unread and shown and saves it at once, while newInstanceByRmsgId reloads a stored notice by its
 * unique message ID. Read and show state live in string flags, and setHasRead changes the read
 * flag in memory only.
 */
package com.dormerio.apartment.dbbeans;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;
import com.dormerio.apartment.activitys.agent.AgentNetQueryTotalActivity;
import com.dormerio.apartment.activitys.auth.AuthResultActivity;
import com.dormerio.apartment.activitys.boss.BossMoneyActivity;
import com.dormerio.apartment.activitys.bossapartment.BatchAddRoomActivity;
import com.dormerio.apartment.activitys.bossapartment.BossMyApartmentActivity;
import com.dormerio.apartment.activitys.bossapartment.BossRoomInfoActivity;
import com.dormerio.apartment.activitys.bossapartment.EditApartmentFirstActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.activitys.renter.RenterBillActivity;
import com.dormerio.apartment.activitys.renter.RenterMyRoomActivity;
import com.dormerio.apartment.activitys.renter.RenterScanQcodeActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.utils.AppHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Table
public class TDWebNoticeBean extends SugarRecord implements Serializable {
    public static final String CMD_RENTER_BILL = "renter_bill";
    public static final String CMD_BO_VALIDATE_SUCCESS = "bo_validate_success";
    public static final String CMD_RENTER_VALIDATE_SUCCESS = "renter_validate_success";
    public static final String CMD_COMMUNITY_VALIDATE_SUCCESS = "community_validate_success";

    public static final String CMD_NETWORK_SUCCESS = "network_success";
    public static final String CMD_RECEIVE_RENTPAY = "bo_receive_rentpay";
    public static final String CMD_BO_CONTRACT_EXPIRE = "bo_contract_expire";


    public static final String CMD_RENTER_CONTRACT_EXPIRE = "renter_contract_expire";
    public static final String CMD_RENTER_NOAUTH_EXPIRE = "renter_noauth_expire";
    public static final String CMD_RENTER_FEE_DAY = "renter_fee_day";

    public static final String CMD_BO_VALIDATE_FAIL = "bo_validate_fail";
    public static final String CMD_RENTER_VALIDATE_FAIL = "renter_validate_fail";
    public static final String CMD_COMMUNITY_VALIDATE_FAIL = "community_validate_fail";

    public static final String AGENT_NEW_RENTER = "agent_new_renter";
    /**
     * CMD_BO_FEE_DAY has no entry in the routing table, so isNotifyCmd returns false for it.
     */
    public static final String CMD_BO_FEE_DAY = "bo_fee_day";

    public static final String FROM_PMS_SERVER = "farbell_pms";
    public static final String FROM_APP_SERVER = "farbell_appserver";

    /**
     * Shared by all instances; several commands lead to the same activity, such as CMD_RENTER_BILL
     * and CMD_RENTER_FEE_DAY both opening RenterBillActivity.
     */
    private static HashMap<String, Class> notifyCmdList = new HashMap<String, Class>();

    private String jpushMsgId;
    /**
     * Flags are kept as strings: newInstance stores "0" and "1", setHasRead stores "1", and
     * hasRead and isShow test them through AppHelper.isBooleanTrue.
     */
    private String isRead;
    private String isShow;

    /**
     * Unique column; newInstanceByRmsgId queries it under Sugar's snake_case column name rmsg_id.
     */
    @Unique
    private String rmsgId;
    private String rmsg;
    private String title;
    private String rcommand;
    private String rfrom;
    private String rcode;
    private String rdata;
    private String msgConent;
    private String contentType;

    private String userAppId;

    static {
        notifyCmdList.put(TDWebNoticeBean.CMD_RENTER_BILL, RenterBillActivity.class);

        notifyCmdList.put(TDWebNoticeBean.CMD_BO_VALIDATE_SUCCESS, EditApartmentFirstActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_RENTER_VALIDATE_SUCCESS, Main2Activity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_COMMUNITY_VALIDATE_SUCCESS, BatchAddRoomActivity.class);

        notifyCmdList.put(TDWebNoticeBean.CMD_NETWORK_SUCCESS, MyBroadBandActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_RECEIVE_RENTPAY, BossMoneyActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_BO_CONTRACT_EXPIRE, BossRoomInfoActivity.class);

        notifyCmdList.put(TDWebNoticeBean.CMD_RENTER_CONTRACT_EXPIRE, RenterMyRoomActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_RENTER_NOAUTH_EXPIRE, RenterScanQcodeActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_RENTER_FEE_DAY, RenterBillActivity.class);

        notifyCmdList.put(TDWebNoticeBean.CMD_BO_VALIDATE_FAIL, AuthResultActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_RENTER_VALIDATE_FAIL, AuthResultActivity.class);
        notifyCmdList.put(TDWebNoticeBean.CMD_COMMUNITY_VALIDATE_FAIL, BossMyApartmentActivity.class);

        notifyCmdList.put(TDWebNoticeBean.AGENT_NEW_RENTER, AgentNetQueryTotalActivity.class);
    }

    /**
     * Saves before returning, so the caller gets a stored bean; arguments map to fields by name,
     * with rcommand coming before rmsg in the parameter list.
     */
    public static TDWebNoticeBean newInstance(String useAppId, String rmsgid,
                                              String rcommand, String rmsg, String rfrom, String rcode,String rdata,
                                              String msgContent, String contentType, String title,String jpushMsgId) {
        TDWebNoticeBean bean = new TDWebNoticeBean();

        bean.userAppId = useAppId;
        bean.rmsgId = rmsgid;
        bean.rmsg = rmsg;
        bean.rcommand = rcommand;
        bean.rfrom = rfrom;
        bean.rcode = rcode;
        bean.rdata = rdata;
        bean.msgConent = msgContent;
        bean.contentType = contentType;
        bean.title = title;
        // New notices start unread and visible.
        bean.isRead = "0";
        bean.isShow = "1";
        bean.jpushMsgId = jpushMsgId;
        bean.save();
        return bean;
    }

    /**
     * Returns the first stored notice with this rmsgId, or null when none matches or the query
     * throws; nothing is created or saved here.
     */
    public static TDWebNoticeBean newInstanceByRmsgId(String rmsgId) {
        TDWebNoticeBean bean = null;
        try {
            List<TDWebNoticeBean> beanlist = find(TDWebNoticeBean.class, 
                    "rmsg_id=?", rmsgId);
            if (beanlist.size() > 0){
                bean = beanlist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public TDWebNoticeBean(){
    }

    /**
     * True only for commands in the routing table; a null rcommand gives false, as no null key is
     * stored.
     */
    public boolean isNotifyCmd(){
        boolean result = notifyCmdList.containsKey(rcommand);
        return result;
    }

    /**
     * Returns null for commands outside the table, so callers check isNotifyCmd first.
     */
    public Class getTargetActivityClass() {
        Class clazz = notifyCmdList.get(rcommand);
        return clazz;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgConent() {
        return msgConent;
    }

    public String getRcode() {
        return rcode;
    }

    public String getRcommand() {
        return rcommand;
    }

    public String getRdata() {
        return rdata;
    }

    public String getRmsg() {
        return rmsg;
    }

    public String getRmsgId() {
        return rmsgId;
    }

    public String getUserAppId() {
        return userAppId;
    }

    public boolean hasRead(){
        return AppHelper.isBooleanTrue(isRead);
    }

    /**
     * Changes the field only; save() must be called to persist the read state.
     */
    public void setHasRead(){
        isRead = "1";
    }

    public boolean isShow(){
        return AppHelper.isBooleanTrue(isShow);
    }
}
