/*
 * Bookmark list reply with paging and BookMarkBean items.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class BookMarkListResponse extends IdxyerBaseResponse {
    /**
     * success : true
     * message : 书签列表返回
     * pageBean : {"pageIndex":1,"pageSize":20,"recordCount":2,"pageCount": 1}
     * items : [{"id":11,"bookId":"667025279353184256","markId":8,"sectionId":"2","sectionName":"第二课书名","paragraphIndex":1,"elementIndex":0,"charIndex":1,"remark":"书签备注","createTime":1512629936329},{"id":9,"bookId":"667025279353184256","markId":13,"sectionId":"1","sectionName":"第一课书名","paragraphIndex":1,"elementIndex":0,"charIndex":1,"remark":"书签备注","createTime":1512629856337}]
     */
    public BookPageBean pageBean;
    public List<BookMarkBean> items;
}
