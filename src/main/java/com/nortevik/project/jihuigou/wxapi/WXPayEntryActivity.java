/*
 * Hands the result intent to the IWXAPI in onCreate and again in onNewIntent, and the SDK then
 * calls onResp. onResp acts only on pay responses. After onResp returns, the activity finishes
 * whatever the result was.
 */
package com.nortevik.project.jihuigou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this back with the payment result. A paid order (errCode 0) posts "oppo"; its
 * subscribers relay the stored order as the "com.wxr" broadcast to Wx_Receiver. Then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // When the SDK cannot handle the starting intent, no callback follows, so the screen
        // closes at once instead of staying empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when the instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only success reaches the event bus, carrying errCode as text ("0"). A cancel or any
            // other code just shows a toast, so subscribers hear nothing of a failed payment.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new MYEvenBus("oppo", resp.errCode + ""));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                CustomToast.showToast(this, "支付已取消");
            } else {
                CustomToast.showToast(this, "支付失败");
            }
        }
        // Runs after every response, pay or not, so the transparent entry screen never stays open.
        finish();
    }
}
