/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by Maven Central): only the members this
 * app calls. Billing stand-in: WeChat is not here and no payment is ever made. sendReq of a pay request
 * answers as WeChat does when the user cancels: it starts the app's <package>.wxapi.WXPayEntryActivity,
 * whose handleIntent call then gives its handler a response of type 5 with errCode -2.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private static final String EXTRA_RESP_TYPE = "wxapi_stand_in_resp_type";
        private static final String EXTRA_RESP_ERRCODE = "wxapi_stand_in_resp_errcode";
        private static final int ERR_USER_CANCEL = -2;

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (mContext == null || req == null || req.getType() != PayReq.TYPE) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_RESP_TYPE, req.getType());
            intent.putExtra(EXTRA_RESP_ERRCODE, ERR_USER_CANCEL);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
