package cn.sylatec.medtime.adapter;

/**
 * A row that holds the place of content still loading; ArticlePlaceholderAdapter draws it as a
 * blank card.
 */
public class EmptyItem {
}
