/*
 * Holds the mixed entries one carousel row shows.
 */
package cn.sylatec.medtime.article.adapter2;

import java.util.List;

/**
 * banner 包装类
 */
public class BannerItem2 {
    public List<Object> items;

    public BannerItem2(List<Object> items) {
        this.items = items;
    }
}
