/*
 * Builds the full server endpoint strings for the broadband screens, one for each API path. Each
 * constant is the configured post base from Config joined with a fixed path. The values are
 * computed once, when the class is loaded.
 */
package com.dormerio.apartment.mvc;

import android.text.TextUtils;

import com.dormerio.apartment.mvc.global.Config;

public class NetUrl {

    /**
     * Every constant below is built through getPostUrl, so changing the base prefix changes all
     * endpoints together.
     */
    public final static String URL_STRING_GET_BROAD_BAND_LIST = getPostUrl("/telecom/getTelecomInfoList");//通信-套餐列表
    public final static String URL_STRING_GET_BROAD_BAND_DETAILS = getPostUrl("/telecom/getTelecomInfoDetail");//通信-套餐详情
    public final static String URL_STRING_APPLY_BROAD_BAND = getPostUrl("/telecom/applyTelecom");//通信-申请宽带
    public final static String URL_STRING_PAY_BROAD_BAND = getPostUrl("/order/payOrder");//通信-支付
    /**
     * Resolves to the same path as URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_DETAILS, so both
     * constants call one endpoint.
     */
    public final static String URL_STRING_MY_BROAD_BAND_DETAILS = getPostUrl("/telecom/getTelecomOrderInfoDetail");//通信-我的宽带
    public final static String URL_STRING_SET_MY_BROAD_BAND_PWD = getPostUrl("/telecom/setTelecomAccountPassword");//通信-我的宽带-设置密码
    public final static String URL_STRING_MAKE_A_APPOINTMENT_FOR_BROAD_BAND = getPostUrl("/telecom/bookingTelecom");//通信-我的宽带-立即预约

    public final static String URL_STRING_MAKE_A_APPOINTMENT_FOR_BROAD_BAND_CANCEL = getPostUrl("/telecom/cancelBookingTelecom");//通信-我的宽带-取消预约

    public final static String URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_LIST = getPostUrl("/telecom/getTelecomOrderInfoList");//通信-历史订单
    public final static String URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_DETAILS = getPostUrl("/telecom/getTelecomOrderInfoDetail");//通信-历史订单-详情

    public final static String URL_STRING_BROAD_BAND_USER_VALIDATE_RENTER_MSG = getPostUrl("/renter/validateRenter"); //验证用户信息

    public final static String URL_STRING_GET_BROAD_BAND_NEWEST = getPostUrl("/telecom/getLatestTelecomOrderInfo");//通信-最新订单详情
    public final static String URL_STRING_GET_BROAD_BAND_AD_IMG = getPostUrl("/advertise/getHostAdvInfoList");//通信-广告图列表

    /**
     * Joins the base prefix with the path, so "/order/payOrder" becomes the base followed by that
     * path. A null or empty path returns the fixed fallback string instead of a prefixed one.
     */
    private static String getPostUrl(String url) {
        return TextUtils.isEmpty(url) ? "www.baidu.com" : Config.EXTRA_STRING_POST_URL + url;
    }

}
