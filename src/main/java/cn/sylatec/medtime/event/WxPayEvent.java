package cn.sylatec.medtime.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat Pay's answer to a pay request (errCode 0 paid, -1 failed, -2 cancelled), posted sticky by
 * the pay result screen.
 */
public class WxPayEvent {
    public BaseResp resp;

    public WxPayEvent(BaseResp resp) {
        this.resp = resp;
    }
}
