/*
 * Wraps a headline list as one list item so TextBannerAdapter can bind it.
 */
package cn.sylatec.medtime.article.adapter2;

import cn.sylatec.medtime.article.model.HeadlineBean;

import java.util.List;

public class HeadlineList {
    public List<HeadlineBean> headlines;

    public HeadlineList(List<HeadlineBean> headlines) {
        this.headlines = headlines;
    }
}
