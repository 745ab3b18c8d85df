/*
 * Book list page result whose paging counters appear both as plain fields and inside pageBean,
 * filled by BookListResponseDeserializer.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookListResponse extends IdxyerBaseResponse {
    public int size;//每页条数
    public int current;//当前页号
    public int total;//总条数
    public BookPageBean pageBean;// 分页信息
    public List<BookBean> list;// 图书列表
}
