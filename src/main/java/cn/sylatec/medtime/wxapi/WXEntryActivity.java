/*
 * Receives WeChat's callback intents and hands each one to the WeChat API, which calls back onReq
 * or onResp on this activity. Responses are forwarded to ShareState. The activity then closes
 * itself, showing nothing.
 */
package cn.sylatec.medtime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.library.share.ShareState;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信在分享结束后打开它，结果交给 ShareState 回调分享的发起者
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与 WeChatShare 相同：微信的 app id 取自 Weibo 配置的 app key
        api = WXAPIFactory.createWXAPI(this, ShareState.weiboConfig.getAppKey());
        api.handleIntent(getIntent(), this);
        // Finishes right after handing the intent over, so the activity does not stay on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareState.handleResponse(resp);
    }
}
