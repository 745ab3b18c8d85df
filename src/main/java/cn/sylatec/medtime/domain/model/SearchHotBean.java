/*
 * Wrapper around the list of popular search words, held as plain strings.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

/**
 * 热门搜索词数据体
 */
public class SearchHotBean {

    public List<String> list;
}
