/*
 * Response holding the book categories, each a BookCategoryBean with its name, count, image,
 * sample book names and subject id.
 */
package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

import java.util.List;

public class BookCategoryResponse extends IdxyerBaseResponse {
    /**
     * items : [{"name":"临床辅助","count":5,"image":"","bookNames":["专家共识","专家指南","临床注册用药手册","指南精要整理"],"subjectId":2},{"name":"临床辅助","count":5,"image":"","bookNames":["专家共识","专家指南","临床注册用药手册","指南精要整理"],"subjectId":2}]
     */
    public List<BookCategoryBean> items;
}
