/* Stand-in for the WeChat Open SDK (not served by any registry): only the members this app calls. */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Makes the app's handle on WeChat. No WeChat app exists on this machine: isWXAppInstalled()
 * answers false and sendReq() sends nothing. A test may call {@link #setStandIn} to act as an
 * installed WeChat that answers every request with the given error code (ERR_USER_CANCEL unless
 * the test says otherwise): the answer goes, as WeChat sends it, to the app's entry activity
 * (&lt;package&gt;.wxapi.WXPayEntryActivity for payments, &lt;package&gt;.wxapi.WXEntryActivity for
 * the rest), which reads it with handleIntent().
 */
public final class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static volatile boolean standInInstalled;
    private static volatile int standInErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    /** For tests only: act as an installed WeChat that answers with errCode. */
    public static void setStandIn(boolean installed, int errCode) {
        standInInstalled = installed;
        standInErrCode = errCode;
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return standInInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!standInInstalled || req == null || context == null) {
                return false;
            }
            String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity"
                    : ".wxapi.WXEntryActivity";
            Intent answer = new Intent();
            answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_ERR_CODE, standInErrCode);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                answer.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp payResp = new PayResp();
                payResp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp = payResp;
            } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.state = intent.getStringExtra(EXTRA_STATE);
                resp = authResp;
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
        }
    }
}
