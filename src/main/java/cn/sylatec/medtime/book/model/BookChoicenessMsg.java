package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.BookPageBean;

import java.util.List;

/**
 * Has its own success and message and does not extend IdxyerBaseResponse, so tokenExpire() is not
 * available here.
 */
public class BookChoicenessMsg {
    /**
     * success : true
     * pageBean : {"page":1,"pageSize":20,"recordCount":0,"pageCount":0}
     * items : [{"id":3,"title":"慢病随访中心","description":"高血压、糖尿病慢病随访","styleType":1,"img":"","sortValue":1,"total":0,"books":[{"currentPrice":0,"description":"","subjectId":0,"title":"","id":"","markId":0,"cover":"","preview":"","purchase":false,"author":"","originalPrice":0,"buyTime":"","copyright":"","summary":"","length":0,"subjectName":"","pushFileId":"","discountPrice":0},{"currentPrice":0,"description":"","subjectId":0,"title":"","id":"","markId":0,"cover":"","preview":"","purchase":false,"author":"","originalPrice":0,"buyTime":"","copyright":"","summary":"","length":0,"subjectName":"","pushFileId":"","discountPrice":0}],"deleted":false,"modifyTime":"","createTime":"","outLink":""}]
     */

    public boolean success;
    /**
     * Paging goes into BookPageBean, which reads page, pageSize and pageCount as current, size and
     * total.
     */
    public BookPageBean pageBean;
    public List<BookChoicenessBean> items;
    /**
     * message : 目标书库不存在
     */

    public String message;
}
