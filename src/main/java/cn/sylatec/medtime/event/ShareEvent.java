package cn.sylatec.medtime.event;

/**
 * The result of a share started with shareType: action 10 success, 11 cancel, 12 failure.
 */
public class ShareEvent {
    public int shareType;
    public int action;

    public ShareEvent(int shareType, int action) {
        this.shareType = shareType;
        this.action = action;
    }
}
