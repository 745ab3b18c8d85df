package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import cn.sylatec.medtime.R;

public class LoadingCover extends com.kk.taurus.playerbase.receiver.BaseCover {


    public LoadingCover(Context context) {
        super(context);
    }

    /**
     * For data states -2, -1, 0, 1 and 5 the visibility is left untouched. Any other state sets it
     * from data.isBuffering().
     */
    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        PlayerStateGetter data = getPlayerStateGetter();
        if (data == null) {
            return;
        }
        if (shouldShowLoading(data)) {
            setLoadingVisible(data.isBuffering());
        }
    }

    private boolean shouldShowLoading(PlayerStateGetter data) {
        int state = data.getState();
        switch (state) {
            case -2:
            case -1:
            case 0:
            case 1:
            case 5:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

        // The first group of codes hides the loading view and the second group shows it. Any other
        // code leaves it unchanged.
        switch (eventCode) {
            case -99053:
            case -99052:
            case -99018:
            case -99015:
            case -99014:
            case -99011:
            case -99007:
                setLoadingVisible(false);
                break;

            case -99050:
            case -99013:
            case -99010:
            case -99001:
                setLoadingVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Every onErrorEvent() event hides the loading view, whatever its code.
     */
    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setLoadingVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    private void setLoadingVisible(boolean visible) {
        setCoverVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_loading_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

}
