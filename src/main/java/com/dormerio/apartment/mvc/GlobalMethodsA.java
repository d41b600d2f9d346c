package com.dormerio.apartment.mvc;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.orm.SugarContext;
import com.dormerio.apartment.beans.LoginSuccessBean;
import com.dormerio.apartment.mvc.global.controller.net.TDHttpClientHelper;
import com.dormerio.apartment.mvc.global.controller.utils.ImageLoaderHelper;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;

public class GlobalMethodsA {

	public static void saveLoginUserMsg(Context context, LoginSuccessBean user) {
		SharedPreferencesTools mPf = getSPf(context);
		LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "GlobalMethodsA(saveLoginUserMsg<33>):" + user.memberID);

		mPf.put(GlobalKeyA.EXTRA_STRING_USER_ID, String.valueOf(user.memberID));
		mPf.put(GlobalKeyA.EXTRA_STRING_USER_TOKEN, user.key);
		mPf.put(GlobalKeyA.EXTRA_STRING_USER_TEL, user.memberPhone);

		try {
			mPf.put(GlobalKeyA.EXTRA_STRING_USER_NAME, user.renter.renterTrueName);
		} catch (Exception e) {
			e.printStackTrace();
			mPf.put(GlobalKeyA.EXTRA_STRING_USER_NAME, "");
		}
		try {
			mPf.put(GlobalKeyA.EXTRA_STRING_USER_ADDRESS, user.rentRecordInfo.renterAddress);
		} catch (Exception e) {
			e.printStackTrace();
			mPf.put(GlobalKeyA.EXTRA_STRING_USER_ADDRESS, "");
		}
	}
	
	public static String getUserId(Context context){
		SharedPreferencesTools mPf = getSPf(context);
		return mPf.getString(GlobalKeyA.EXTRA_STRING_USER_ID);
	}

	public static String getUserToken(Context context){
		SharedPreferencesTools mPf = getSPf(context);
		return mPf.getString(GlobalKeyA.EXTRA_STRING_USER_TOKEN);
	}

	private static SharedPreferencesTools getSPf(Context context) {
		return SharedPreferencesTools.getInstance(context);
	}
	
	public static void init(Context context) {
		ImageLoaderHelper.initLoader(context);
		SugarContext.init(context);
		//init jpush.
		JPushInterface.setDebugMode(false); 	// 设置是否为调试模式，true是调试，false是非调试.
		JPushInterface.init(context);     		// 初始化 JPush
		//网络module.
		TDHttpClientHelper.getInstance().initHttpClient();

	}
}
