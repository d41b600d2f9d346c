/*
 * Turns each backend call into one static method. Each method passes its path, an expected result
 * type and alternating name/value form entries to post, which builds the form and hands it to
 * send. send appends the login token, picks a client based on the calling thread, and routes every
 * response through one text handler that chooses between onSuccess, onResult and onError. The Gson
 * instance, the type tokens and the sync client are the only static state; nothing is kept per
 * request, so results reach the caller only through the callback.
 */
package com.dormerio.apartment.http;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dormerio.apartment.beans.AddRoomBean;
import com.dormerio.apartment.beans.AvaliableHouseInfoBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.GetMemberInfoByPhoneResponseBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.HouseInfoBean;
import com.dormerio.apartment.beans.LoginSuccessBean;
import com.dormerio.apartment.beans.LoginSuccessBeanDeserialier;
import com.dormerio.apartment.beans.RecordElec;
import com.dormerio.apartment.beans.RecordWater;
import com.dormerio.apartment.beans.RentRecordData;
import com.dormerio.apartment.beans.RenterData;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.beans.UploadFileBean;
import com.dormerio.apartment.dbbeans.UnlockRecordBean;
import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.mvc.global.controller.net.TDHttpClientHelper;
import com.dormerio.apartment.utils.AppConfig;
import com.dormerio.apartment.utils.CommonUtils;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 后台接口: POST 表单(附登录 key)到 getHost() + "/controller/method", 解析 {rcode, rmsg, data} (10000 = 成功).
 * onSuccess 收到: RAW 为整个响应文本; null 类型为 data 的 JsonElement; 其他类型为按该类型解析的 data.
 * 失败时 onResult 收到 rmsg; 网络/解析错误及 onSuccess 中抛出的异常交给 onError.
 */
public class WebProxy {

    /**
     * If onSuccess itself throws, onError is called after it as well. In onError, id is the HTTP
     * status code given to the handler, or 0 from uploadFile when the file cannot be opened.
     */
    public interface HttpCallBack {
        void onSuccess(Object data);

        void onResult(String res);

        void onError(Exception e, int id);
    }

    private static final int RCODE_SUCCESS = 10000;
    /**
     * send compares the type by reference against RAW, so a caller passing String.class also gets
     * the unparsed body rather than a Gson-converted string.
     */
    private static final Type RAW = String.class;
    /**
     * Type tokens keep the generic element type, so Gson builds an ArrayList of DataClass objects
     * instead of a list of generic maps.
     */
    private static final Type MEMBER_LIST = new TypeToken<ArrayList<GetMemberInfoByPhoneResponseBean.DataClass>>() {}.getType();
    private static final Type HOUSE_LIST = new TypeToken<ArrayList<AvaliableHouseInfoBean.DataClass>>() {}.getType();
    /**
     * The custom deserializer applies whenever the requested type is LoginSuccessBean.class, which
     * only the two login calls use. The same instance also serialises collection form values in
     * post.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(LoginSuccessBean.class, new LoginSuccessBeanDeserialier()).create();
    // 无 Looper 的线程(上传线程)用同步请求, 回调在调用线程执行
    private static final SyncHttpClient SYNC_CLIENT = new SyncHttpClient();

    /**
     * The host is read on every request, so a changed config takes effect for later calls.
     */
    public static String getHost() {
        return AppConfig.getWebhost();
    }

    /**
     * The token is fetched from the application's stored user state each time a request is sent,
     * not cached here.
     */
    public static String getToken() {
        return GlobalMethods.getUserToken(CustomApplication.getInstance());
    }

    /**
     * The form must alternate String names and values. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name. Example: post(p, null, cb, "houseID", 5,
     * "isBan", true) sends houseID=5 and isBan=true.
     */
    private static void post(String path, Type type, HttpCallBack cb, Object... form) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < form.length; i += 2) {
            Object value = form[i + 1];
            // Collections go out as a JSON array string; a list of 3 and 7 becomes "[3,7]".
            if (value instanceof Collection) {
                params.put((String) form[i], GSON.toJson(value));
            } else if (value != null) {
                // String.valueOf decides the text: true becomes "true", the double 100 becomes
                // "100.0", and the float 12.5f becomes "12.5".
                params.put((String) form[i], String.valueOf(value));
            }
        }
        send(path, params, type, cb);
    }

    /**
     * Used by post and directly by uploadFile, which needs a file part that post cannot build.
     */
    private static void send(final String path, RequestParams params, final Type type, final HttpCallBack cb) {
        // Added after the caller's entries, so every request, including uploads, carries the
        // current login key.
        params.put("key", getToken());
        // With the blocking client, the request and all handler callbacks finish on the calling
        // thread before post returns. With the shared async client, the callbacks are delivered
        // through the current thread's Looper.
        AsyncHttpClient client = Looper.myLooper() == null ? SYNC_CLIENT : TDHttpClientHelper.getInstance().getHttpClient();
        // Paths all start with a slash, so they append directly to the host.
        client.post(getHost() + path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                CommonUtils.debug("WebProxy " + path + " -> " + body);
                try {
                    // A body that is not a JSON object, such as an HTML error page or an array,
                    // throws here and reaches onError with the HTTP status, which is usually 200
                    // in this branch.
                    JsonObject root = new JsonParser().parse(body).getAsJsonObject();
                    JsonElement data = root.get("data");
                    // A missing rcode throws NullPointerException and ends in onError. A numeric
                    // string such as "10000" is also accepted by getAsInt.
                    if (root.get("rcode").getAsInt() != RCODE_SUCCESS) {
                        JsonElement rmsg = root.get("rmsg");
                        // 虚拟会员密码登录失败时, 服务器在 data 中带回登录数据 (LoginActivity 据此转验证码登录)
                        boolean loginData = type == LoginSuccessBean.class && data != null && data.isJsonObject();
                        // For a login type with object data, onResult gets that data as JSON text
                        // instead of the message. Otherwise it gets rmsg, or "" when rmsg is
                        // absent or JSON null. Example: rcode 20001 with rmsg "wrong" gives
                        // onResult("wrong").
                        cb.onResult(loginData ? data.toString() : rmsg == null || rmsg.isJsonNull() ? "" : rmsg.getAsString());
                    } else if (type == RAW) {
                        // The whole body, including rcode and rmsg, is passed through, so RAW
                        // callers parse it themselves.
                        cb.onSuccess(body);
                    } else {
                        // An absent or JSON-null data field reaches the callback as null here when
                        // a type is given.
                        cb.onSuccess(type == null ? data : GSON.fromJson(data, type));
                    }
                } catch (Exception e) {
                    // Catches parse failures and anything thrown by onResult or onSuccess, and
                    // reports them with the HTTP status code.
                    cb.onError(e, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
                CommonUtils.debug("WebProxy " + path + " failed " + statusCode + " " + t);
                // Throwables that are not Exceptions, such as Errors, are wrapped so they fit the
                // onError signature.
                cb.onError(t instanceof Exception ? (Exception) t : new Exception(t), statusCode);
            }
        });
    }

    // ---- member / sms ----
    public static void loginAccount(String phone, String md5Pwd, HttpCallBack cb) {
        // Both login calls request LoginSuccessBean.class, which turns on the custom deserializer
        // and the data-in-onResult branch in send. The password value is sent exactly as passed.
        post("/member/loginAccount", LoginSuccessBean.class, cb, "memberPhone", phone, "password", md5Pwd);
    }

    public static void loginPhone(String phone, String smsCode, HttpCallBack cb) {
        post("/member/loginPhone", LoginSuccessBean.class, cb, "memberPhone", phone, "smsCode", smsCode);
    }

    public static void logout(HttpCallBack cb) {
        // With no form entries, the request body holds only the login key.
        post("/member/logout", null, cb);
    }

    public static void regist(String phone, String md5Pwd, String nickName, String smsCode, HttpCallBack cb) {
        post("/member/regist", null, cb, "memberPhone", phone, "password", md5Pwd, "memberNickName", nickName, "smsCode", smsCode);
    }

    public static void sendRegistSMS(String phone, HttpCallBack cb) {
        post("/sms/sendRegistSMS", null, cb, "memberPhone", phone);
    }

    public static void sendLoginSMS(String phone, HttpCallBack cb) {
        post("/sms/sendLoginSMS", null, cb, "memberPhone", phone);
    }

    public static void sendFindSMS(String phone, HttpCallBack cb) {
        post("/sms/sendFindSMS", null, cb, "memberPhone", phone);
    }

    public static void sendResetPasswordSMS(HttpCallBack cb) {
        // Sends no phone number; the request carries only the login key.
        post("/sms/sendResetPasswordSMS", null, cb);
    }

    public static void findPassword(String md5NewPwd, String phone, String smsCode, HttpCallBack cb) {
        post("/member/findPassword", null, cb, "password", md5NewPwd, "memberPhone", phone, "smsCode", smsCode);
    }

    public static void resetPassword(String md5NewPwd, String md5OldPwd, String smsCode, HttpCallBack cb) {
        post("/member/resetPassword", null, cb, "newPassword", md5NewPwd, "oldPassword", md5OldPwd, "smsCode", smsCode);
    }

    public static void editVirtualMemberInfo(String name, String md5Pwd, HttpCallBack cb) {
        post("/member/editVirtualMemberInfo", null, cb, "memberNickName", name, "password", md5Pwd);
    }

    public static void getMemberBaseInfo(HttpCallBack cb) {
        post("/member/getMemberBaseInfo", null, cb);
    }

    public static void getMemberInfoByPhone(String phone, HttpCallBack cb) {
        // onSuccess receives an ArrayList of GetMemberInfoByPhoneResponseBean.DataClass built from
        // the data field.
        post("/member/getMemberInfoByPhone", MEMBER_LIST, cb, "memberPhone", phone);
    }

    public static void setMemberRole(int memberRoleID, HttpCallBack cb) {
        post("/member/setMemberRole", null, cb, "memberRoleID", memberRoleID);
    }

    // ---- bo / renter validation, bank, predeposit ----
    public static void getBOInfo(HttpCallBack cb) {
        // Returns the raw body, so the caller reads rcode and data itself.
        post("/bo/getBOInfo", RAW, cb);
    }

    public static void validateBO(String trueName, String idCardNum, String frontAffixId, String backAffixId, String handAffixId, HttpCallBack cb) {
        // Any affix ID that is null is left out of the form because of post's null rule.
        post("/bo/validateBO", null, cb, "boTrueName", trueName, "boIDCardNum", idCardNum,
                "frontIDCardAffixID", frontAffixId, "backIDCardAffixID", backAffixId, "handIDCardAffixID", handAffixId);
    }

    public static void validateRenter(String trueName, String idCardNum, String frontAffixId, String backAffixId, String handAffixId, HttpCallBack cb) {
        post("/renter/validateRenter", null, cb, "renterTrueName", trueName, "renterIDCardNum", idCardNum,
                "frontIDCardAffixID", frontAffixId, "backIDCardAffixID", backAffixId, "handIDCardAffixID", handAffixId);
    }

    public static void validateBOBankCard(String bankName, String cardNum, String accountName, HttpCallBack cb) {
        post("/bo/validateBOBankCard", null, cb, "bankName", bankName, "bankNum", cardNum, "bankAccountName", accountName);
    }

    public static void getBankList(HttpCallBack cb) {
        post("/bank/getBankList", null, cb);
    }

    public static void withdrawCash(double amount, HttpCallBack cb) {
        // The amount is sent as double text, so 100 goes out as "100.0".
        post("/pd/withdrawCash", null, cb, "amount", amount);
    }

    public static void getPDRechargeLog(int pageNum, HttpCallBack cb) {
        post("/pd/getPDRechargeLog", null, cb, "pageNum", pageNum);
    }

    public static void getAreaList(HttpCallBack cb) {
        post("/area/getAreaList", null, cb);
    }

    // ---- files ----
    public static void uploadFile(File file, HttpCallBack cb) {
        // Adding a File to RequestParams makes the request multipart, which is why this path skips
        // post.
        RequestParams params = new RequestParams();
        try {
            // A missing or unreadable file is reported through onError with id 0, and no request
            // is sent.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            cb.onError(e, 0);
            return;
        }
        send("/affix/uploadFile", params, UploadFileBean.class, cb);
    }

    public static void uploadFileFromString(String fileName, String base64, HttpCallBack cb) {
        // The file content travels as an ordinary form field alongside its name.
        post("/affix/uploadFileFromString", UploadFileBean.class, cb, "fileName", fileName, "fileContent", base64);
    }

    // ---- community ----
    private static void postCommunity(String path, CommunityBean c, boolean withID, HttpCallBack cb) {
        // withID false passes null for communityID, so creation omits the field, while editing
        // sends the bean's ID. Any other null bean field is dropped the same way.
        post(path, null, cb, "communityID", withID ? c.communityID : null, "communityName", c.communityName,
                "communityAddress", c.communityAddress, "communityCity", c.communityCity, "communityNodeID", c.communityNodeID,
                "communityElectricUnitPrice", c.communityElectricUnitPrice, "communityWaterUnitPrice", c.communityWaterUnitPrice,
                "communityOtherChargePrice", c.communityOtherChargePrice, "communityOtherChargeDesc", c.communityOtherChargeDesc,
                "communityPhone", c.communityPhone, "certificateAffixs", c.certificateAffixs, "picAffixs", c.picAffixs);
    }

    public static void createNewCommunity(CommunityBean bean, HttpCallBack cb) {
        postCommunity("/community/createNewCommunity", bean, false, cb);
    }

    public static void editCommunityInfo(CommunityBean bean, HttpCallBack cb) {
        postCommunity("/community/editCommunityInfo", bean, true, cb);
    }

    public static void deleteCommunity(int communityID, HttpCallBack cb) {
        post("/community/deleteCommunity", null, cb, "communityID", communityID);
    }

    public static void getCommunityInfo(int communityID, HttpCallBack cb) {
        post("/community/getCommunityInfo", null, cb, "communityID", communityID);
    }

    public static void getCommunityHouseList(CommunityBean bean, HttpCallBack cb) {
        // Only the bean's communityID is sent; its other fields are ignored.
        post("/community/getCommunityHouseList", null, cb, "communityID", bean.communityID);
    }

    public static void getCommunityNoPayOrder(String communityID, HttpCallBack cb) {
        post("/community/getCommunityNoPayOrder", null, cb, "communityID", communityID);
    }

    public static void getCommunityRentInfoList(ArrayList<Integer> areaIDs, ArrayList<Integer> tagIDs, String cityName, boolean forward,
            int pageNum, int pageSize, ArrayList<Integer> rentRange, int sortType, HttpCallBack cb) {
        // The list filters go as JSON arrays, so a rentRange of 500 and 1500 becomes "[500,1500]".
        // Null lists and a null cityName are omitted.
        post("/community/getCommunityRentInfoList", null, cb, "areaIDs", areaIDs, "tagIDs", tagIDs, "cityName", cityName,
                "forward", forward, "pageNum", pageNum, "pageSize", pageSize, "rentRange", rentRange, "sortType", sortType);
    }

    public static void getCommunityRecord(int communityID, HttpCallBack cb) {
        post("/community/getCommunityRecord", null, cb, "communityID", communityID);
    }

    public static void getCommunityAvailableBill(HttpCallBack cb) {
        post("/community/getCommunityAvailableBill", null, cb);
    }

    // ---- house ----
    public static void createNewHouse(ArrayList<AddRoomBean> rooms, int communityID, HttpCallBack cb) {
        // The rooms are serialised by AddRoomBean.toJsonString into a String, so post sends that
        // text as is rather than through Gson.
        post("/house/createNewHouse", null, cb, "communityID", communityID, "houseInfo", AddRoomBean.toJsonString(rooms));
    }

    public static void editHouseInfo(HouseBean h, HttpCallBack cb) {
        post("/house/editHouseInfo", null, cb, "houseID", h.houseID, "houseNum", h.houseNum, "houseMonthRent", h.houseMonthRent,
                "houseRequestRentDeposit", h.houseRequestRentDeposit, "houseInitElectric", h.houseInitElectric,
                "houseInitWater", h.houseInitWater, "houseElectricUnitPrice", h.houseElectricUnitPrice,
                "houseWaterUnitPrice", h.houseWaterUnitPrice, "houseOtherChargePrice", h.houseOtherChargePrice,
                "houseOtherChargeDesc", h.houseOtherChargeDesc);
    }

    public static void deleteHouse(int houseID, HttpCallBack cb) {
        post("/house/deleteHouse", null, cb, "houseID", houseID);
    }

    public static void getHouseInfo(int houseID, String withRentInfo, HttpCallBack cb) {
        // Parses data into HouseInfoBean.DataClass, while getHouseInfoBean below hands back the
        // raw data element and takes houseID as a String.
        post("/house/getHouseInfo", HouseInfoBean.DataClass.class, cb, "houseID", houseID, "isGetRentInfo", withRentInfo);
    }

    public static void getHouseInfoBean(String houseID, String withRentInfo, HttpCallBack cb) {
        post("/house/getHouseInfoBean", null, cb, "houseID", houseID, "isGetRentInfo", withRentInfo);
    }

    public static void getAvailableHouseInfo(boolean withRentInfo, HttpCallBack cb) {
        // Here the rent-info flag is a boolean sent as "true" or "false", while the two
        // getHouseInfo calls above send whatever String the caller provides.
        post("/house/getAvailableHouseInfo", HOUSE_LIST, cb, "isGetRentInfo", withRentInfo);
    }

    public static void operateHouseAC(boolean ban, int houseID, HttpCallBack cb) {
        // isBan goes out as "true" or "false".
        post("/house/operateHouseAC", null, cb, "isBan", ban, "houseID", houseID);
    }

    public static void getHouseAvailableBill(int houseID, String monthDate, HttpCallBack cb) {
        post("/house/getHouseAvailableBill", null, cb, "houseID", houseID, "monthDate", monthDate);
    }

    public static void getHouseAllAvailabelBillList(int houseID, HttpCallBack cb) {
        post("/house/getHouseAllAvailabelBillList", null, cb, "houseID", houseID);
    }

    public static void getHouseElectricDetail(int houseID, String monthDate, HttpCallBack cb) {
        post("/house/getHouseElectricDetail", null, cb, "houseID", houseID, "monthDate", monthDate);
    }

    public static void getHouseWaterDetail(int houseID, String monthDate, HttpCallBack cb) {
        post("/house/getHouseWaterDetail", null, cb, "houseID", houseID, "monthDate", monthDate);
    }

    public static void getHouseRecordLog(int houseID, HttpCallBack cb) {
        post("/house/getHouseRecordLog", null, cb, "houseID", houseID);
    }

    public static void recordHouseElectric(String communityID, ArrayList<RecordElec> records, HttpCallBack cb) {
        // communityID is a String here but an int elsewhere; both reach the form as the same
        // decimal text, for example "12".
        post("/house/recordHouseElectric", null, cb, "communityID", communityID, "recordInfo", RecordElec.toJsonString(records));
    }

    public static void recordHouseWater(String communityID, ArrayList<RecordWater> records, HttpCallBack cb) {
        post("/house/recordHouseWater", null, cb, "communityID", communityID, "recordInfo", RecordWater.toJsonString(records));
    }

    public static void payHouseCharge(String houseID, String monthDate, String remarks, HttpCallBack cb) {
        post("/house/payHouseCharge", null, cb, "houseID", houseID, "monthDate", monthDate, "remarks", remarks);
    }

    // ---- renters / rent records ----
    public static void signVirtualRenter(String renterName, String renterPhone, String renterRoleID, String rentTime, String rentDueTime,
            String payDateMonth, String monthRent, String rentDeposit, String initWater, String initElectric, String waterUnitPrice,
            String electricUnitPrice, String otherChargePrice, String houseID, String rentGraceDay, String frontAffixId,
            String backAffixId, HttpCallBack cb) {
        post("/renter/signVirtualRenter", null, cb, "renterName", renterName, "renterPhone", renterPhone, "renterRoleID", renterRoleID,
                "rentTime", rentTime, "rentDueTime", rentDueTime, "payDateMonth", payDateMonth, "monthRent", monthRent,
                "rentDeposit", rentDeposit, "initWater", initWater, "initElectric", initElectric, "waterUnitPrice", waterUnitPrice,
                "electricUnitPrice", electricUnitPrice, "otherChargePrice", otherChargePrice, "houseID", houseID,
                "rentGraceDay", rentGraceDay, "frontAffixId", frontAffixId, "backAffixId", backAffixId);
    }

    public static void addVirtualRenter(String frontAffixId, String backAffixId, String name, String phone, String rentRecordID,
            String houseID, HttpCallBack cb) {
        post("/renter/addVirtualRenter", null, cb, "frontIDCardAffixID", frontAffixId, "backIDCardAffixID", backAffixId,
                "renterTrueName", name, "renterPhone", phone, "rentRecordID", rentRecordID, "houseID", houseID);
    }

    public static void addRenter(String renterID, String rentRecordID, String houseID, HttpCallBack cb) {
        post("/renter/addRenter", null, cb, "renterID", renterID, "rentRecordID", rentRecordID, "houseID", houseID);
    }

    public static void deleteRenter(RenterInfoBean renter, HttpCallBack cb) {
        // Takes its three IDs from the renter bean, including its mRentRecordID field.
        post("/renter/deleteRenter", null, cb, "renterID", renter.renterID, "houseID", renter.houseID, "rentRecordID", renter.mRentRecordID);
    }

    public static void editRenter(int memberID, int rentRecordID, RenterData data, HttpCallBack cb) {
        // The renter fields are serialised by RenterData.toJsonString and sent as one form value.
        post("/renter/editRenter", null, cb, "memberID", memberID, "rentRecordID", rentRecordID, "renterInfo", data.toJsonString());
    }

    public static void editRenterInfo(int renterID, int rentRecordID, int houseID, String endTime, HttpCallBack cb) {
        post("/renter/editRenterInfo", null, cb, "renterID", renterID, "rentRecordID", rentRecordID, "houseID", houseID, "endTime", endTime);
    }

    public static void editVirtualMainRenter(String frontAffixId, String backAffixId, int rentRecordID, String name, String phone, HttpCallBack cb) {
        post("/renter/editVirtualMainRenter", null, cb, "frontAffixId", frontAffixId, "backAffixId", backAffixId,
                "rentRecordID", rentRecordID, "renterTrueName", name, "renterPhone", phone);
    }

    public static void replaceVirtualMainRenter(String frontAffixId, String backAffixId, int rentRecordID, int memberID, HttpCallBack cb) {
        post("/renter/replaceVirtualMainRenter", null, cb, "frontAffixId", frontAffixId, "backAffixId", backAffixId,
                "rentRecordID", rentRecordID, "memberID", memberID);
    }

    public static void editRentRecord(int rentRecordID, RentRecordData data, HttpCallBack cb) {
        // The record fields are serialised by RentRecordData.toJsonString and sent as one form
        // value.
        post("/rentRecord/editRentRecord", null, cb, "rentRecordID", rentRecordID, "rentRecordInfo", data.toJsonString());
    }

    public static void finishRentRecord(int houseID, String rentRecordID, HttpCallBack cb) {
        post("/rentRecord/finishRentRecord", null, cb, "houseID", houseID, "rentRecordID", rentRecordID);
    }

    public static void getRentRecordAvailabelBillList(int rentRecordID, HttpCallBack cb) {
        post("/rentRecord/getRentRecordAvailabelBillList", null, cb, "rentRecordID", rentRecordID);
    }

    // ---- bills / payment ----
    public static void editHousePayBill(int payBillID, float amount, float cash, HttpCallBack cb) {
        // Float amounts are turned into text with Float.toString, so 12.5f is sent as "12.5".
        post("/payBill/editHousePayBill", null, cb, "payBillID", payBillID, "payBillAmount", amount, "cash", cash);
    }

    public static void setHousePayBillUnpaid(int payBillID, HttpCallBack cb) {
        post("/payBill/setHousePayBillUnpaid", null, cb, "payBillID", payBillID);
    }

    public static void getHousePayBillLog(int payBillID, HttpCallBack cb) {
        post("/payBill/getHousePayBillLog", null, cb, "payBillID", payBillID);
    }

    public static void payBill(int payBillID, HttpCallBack cb) {
        // Returns the raw body, so the caller reads the payment data itself.
        post("/payBill/payBill", RAW, cb, "payBillID", payBillID);
    }

    public static void getAccountBook(HttpCallBack cb) {
        post("/payBill/getAccountBook", null, cb);
    }

    public static void getIncomeTotal(ArrayList<Integer> communityIDs, boolean forward, int pageNum, int pageSize,
            ArrayList<Integer> payWay, int sortType, HttpCallBack cb) {
        // communityIDs and payWay go as JSON arrays; null lists are omitted.
        post("/payBill/getIncomeTotal", null, cb, "communityIDs", communityIDs, "forward", forward, "pageNum", pageNum,
                "pageSize", pageSize, "payWay", payWay, "sortType", sortType);
    }

    // ---- access control ----
    public static void getRenterAccess(ArrayList<Integer> communityIDs, ArrayList<Integer> houseIDs, int accessStatusID, int closeAC,
            int noOpenACWeek, int openACThreeDay, int openACToday, int openACWeek, int openICCard, int openIDCard, int renterRoleID,
            String searchContent, int searchType, int pageNum, int pageSize, HttpCallBack cb) {
        // Every int flag is always sent, including 0. Only the two ID lists and searchContent can
        // be left out, when null.
        post("/ac/getRenterAccess", null, cb, "communityIDs", communityIDs, "houseIDs", houseIDs, "accessStatusID", accessStatusID,
                "closeAC", closeAC, "noOpenACWeek", noOpenACWeek, "openACThreeDay", openACThreeDay, "openACToday", openACToday,
                "openACWeek", openACWeek, "openICCard", openICCard, "openIDCard", openIDCard, "renterRoleID", renterRoleID,
                "searchContent", searchContent, "searchType", searchType, "pageNum", pageNum, "pageSize", pageSize);
    }

    public static void getRenterACOptStatusInfo(int houseID, int renterID, HttpCallBack cb) {
        post("/ac/getRenterACOptStatusInfo", null, cb, "houseID", houseID, "renterID", renterID);
    }

    public static void openRenterMobileAccess(int houseID, int renterID, HttpCallBack cb) {
        post("/ac/openRenterMobileAccess", null, cb, "houseID", houseID, "renterID", renterID);
    }

    public static void openRenterICCardAccess(int houseID, int renterID, HttpCallBack cb) {
        post("/ac/openRenterICCardAccess", null, cb, "houseID", houseID, "renterID", renterID);
    }

    public static void openRenterIdentityCardAccess(int houseID, int renterID, HttpCallBack cb) {
        post("/ac/openRenterIdentityCardAccess", null, cb, "houseID", houseID, "renterID", renterID);
    }

    public static void closeRenterMobileAccess(int days, String reason, int houseID, int renterID, HttpCallBack cb) {
        post("/ac/closeRenterMobileAccess", null, cb, "days", days, "reason", reason, "houseID", houseID, "renterID", renterID);
    }

    public static void closeRenterICCardAccess(int days, String reason, int houseID, int renterID, HttpCallBack cb) {
        post("/ac/closeRenterICCardAccess", null, cb, "days", days, "reason", reason, "houseID", houseID, "renterID", renterID);
    }

    public static void closeRenterIdentityCardAccess(int days, String reason, int houseID, int renterID, HttpCallBack cb) {
        post("/ac/closeRenterIdentityCardAccess", null, cb, "days", days, "reason", reason, "houseID", houseID, "renterID", renterID);
    }

    public static void deleteRenterAccess(int houseID, int renterID, HttpCallBack cb) {
        post("/ac/deleteRenterAccess", null, cb, "houseID", houseID, "renterID", renterID);
    }

    public static void getRenterAcLog(ArrayList<Integer> communityIDs, ArrayList<Integer> houseIDs, int forward, String searchContent,
            int searchType, int sortType, int acCategory, int pageNum, int pageSize, long startTime, long endTime, HttpCallBack cb) {
        // startTime and endTime are sent as decimal text of the longs given; no unit conversion
        // happens here.
        post("/ac/getRenterAcLog", null, cb, "communityIDs", communityIDs, "houseIDs", houseIDs, "forward", forward,
                "searchContent", searchContent, "searchType", searchType, "sortType", sortType, "acCategory", acCategory,
                "pageNum", pageNum, "pageSize", pageSize, "startTime", startTime, "endTime", endTime);
    }

    public static void getRenterSelfAcLog(int houseID, int forward, int sortType, int acCategory, int pageNum, int pageSize,
            long startTime, long endTime, HttpCallBack cb) {
        post("/ac/getRenterSelfAcLog", null, cb, "houseID", houseID, "forward", forward, "sortType", sortType,
                "acCategory", acCategory, "pageNum", pageNum, "pageSize", pageSize, "startTime", startTime, "endTime", endTime);
    }

    public static void getRenterAcLogList(int acCategory, long startTime, long endTime, int houseID, int renterID, int pageNum,
            int pageSize, HttpCallBack cb) {
        post("/ac/getRenterAcLogList", null, cb, "acCategory", acCategory, "startTime", startTime, "endTime", endTime,
                "houseID", houseID, "renterID", renterID, "pageNum", pageNum, "pageSize", pageSize);
    }

    public static void uploadACLog(List<UnlockRecordBean> records, HttpCallBack cb) {
        // Records are serialised by UnlockRecordBean.toJsonString. When this is called from a
        // thread without a Looper, the callback has already run by the time it returns.
        post("/ac/uploadACLog", null, cb, "acLog", UnlockRecordBean.toJsonString(records));
    }

    // ---- telecom ----
    public static void getTelecomGoodsList(HttpCallBack cb) {
        post("/telecom/getTelecomGoodsList", RAW, cb);
    }

    public static void createTelecomGoodsOrder(int goodsID, int timeLength, int x, HttpCallBack cb) {
        // goodsID, timeLength and x are all sent as decimal text, and the raw body is returned.
        post("/telecom/createTelecomGoodsOrder", RAW, cb, "goodsID", goodsID, "timeLength", timeLength, "x", x);
    }

    public static void payOrder(int orderID, HttpCallBack cb) {
        post("/order/payOrder", RAW, cb, "orderID", orderID);
    }

    public static void getCurrentTelecomInfo(int houseID, HttpCallBack cb) {
        // As with every call in this group, the raw body is passed to onSuccess unparsed.
        post("/telecom/getCurrentTelecomInfo", RAW, cb, "houseID", houseID);
    }

    public static void getTelecomInfoList(HttpCallBack cb) {
        post("/agent/getTelecomInfoList", RAW, cb);
    }
}
