package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.BroadcastResource;

public class LiveStatusCover extends com.kk.taurus.playerbase.h.b_2 {

    private TextView statusText;

    public LiveStatusCover(Context context) {
        super(context);
    }

    @Override
    public void i_() {
        super.i_();
        statusText = (TextView) b(BroadcastResource.id.cover_tv_live_status);
    }

    /**
     * -99053 shows the status text from "unusual_live_status", and the listed codes hide the
     * cover. Other codes leave it as it is.
     */
    @Override
    public void a(int eventCode, Bundle bundle) {
        switch (eventCode) {

            case -99053:
                // The bundle must be non-null for -99053, or this throws.
                String liveStatus = bundle.getString("unusual_live_status");
                statusText.setText(liveStatus);
                c(View.VISIBLE);
                break;
            case -99052:
            case -99018:
            case -99015:
            case -99014:
            case -99011:
            case -99010:
            case -99001:
                c(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Every b() event hides the cover, whatever its code.
     */
    @Override
    public void b(int eventCode, Bundle bundle) {
        setStatusVisible(false);
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    private void setStatusVisible(boolean visible) {
        c(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View a(Context context) {
        return View.inflate(context, BroadcastResource.layout.layout_live_status_cover, null);
    }

    @Override
    public int e() {
        return e(1);
    }
}
