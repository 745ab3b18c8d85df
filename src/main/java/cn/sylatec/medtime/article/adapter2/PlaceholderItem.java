package cn.sylatec.medtime.article.adapter2;

/**
 * 占位元素
 */
public class PlaceholderItem {
}
