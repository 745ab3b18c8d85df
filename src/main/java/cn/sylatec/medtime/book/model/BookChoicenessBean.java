/*
 * One curated book group in the choiceness list, with display fields, sort value and the BookBean
 * entries it contains; BookChoicenessMsg holds a list of these.
 */
package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.BookBean;

import java.util.List;

public class BookChoicenessBean {
    /**
     * id : 3
     * title : 慢病随访中心
     * description : 高血压、糖尿病慢病随访
     * styleType : 1
     * img :
     * sortValue : 1
     * total : 0
     * books : [{"currentPrice":0,"description":"","subjectId":0,"title":"","id":"","markId":0,"cover":"","preview":"","purchase":false,"author":"","originalPrice":0,"buyTime":"","copyright":"","summary":"","length":0,"subjectName":"","pushFileId":"","discountPrice":0},{"currentPrice":0,"description":"","subjectId":0,"title":"","id":"","markId":0,"cover":"","preview":"","purchase":false,"author":"","originalPrice":0,"buyTime":"","copyright":"","summary":"","length":0,"subjectName":"","pushFileId":"","discountPrice":0}]
     * deleted : false
     * modifyTime :
     * createTime :
     * outLink :
     */
    public int id;
    public String title;
    public String description;
    public int styleType;
    public String img;
    /**
     * sortValue and styleType are plain ints copied from the reply; nothing in this class orders
     * groups or checks the style.
     */
    public int sortValue;
    public int total;
    public boolean deleted;
    public long modifyTime;
    public long createTime;
    public String outLink;
    /**
     * The group's books as BookBean objects; nothing here keeps total in step with the size of
     * this list.
     */
    public List<BookBean> books;
}
