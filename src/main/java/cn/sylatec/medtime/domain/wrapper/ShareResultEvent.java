package cn.sylatec.medtime.domain.wrapper;

/**
 * The result of a share, posted by the share screens (ShareDialogFragment, CourseShareActivity).
 * Each listener acts only on the type it opened the share with (3 article, 4 open class, 6 topic,
 * 7 web page, 8 course).
 */
public class ShareResultEvent {
    /**
     * 0 success, 1 failure, 2 cancel.
     */
    public int result;
    /**
     * The channel shared to: 2 WeChat friends, 3 WeChat timeline.
     */
    public int platform;
    public int type;
    public String sourceId;
    public String sourceName;

    public ShareResultEvent(int result, int platform, int type, String sourceId, String sourceName) {
        this.result = result;
        this.platform = platform;
        this.type = type;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }
}
