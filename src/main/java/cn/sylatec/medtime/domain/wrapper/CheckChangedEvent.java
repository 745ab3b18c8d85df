package cn.sylatec.medtime.domain.wrapper;

/**
 * A check box of the downloaded-video list changed: type 1 is a whole article (videoId unused),
 * type 2 one video of the article.
 */
public class CheckChangedEvent {
    public int type;
    public int articleId;
    public int videoId;
    public boolean checked;

    public CheckChangedEvent(int type, int articleId, int videoId, boolean checked) {
        this.type = type;
        this.articleId = articleId;
        this.videoId = videoId;
        this.checked = checked;
    }
}
