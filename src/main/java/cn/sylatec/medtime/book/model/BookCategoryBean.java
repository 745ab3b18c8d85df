package cn.sylatec.medtime.book.model;

import java.util.List;

/**
 * Nothing here keeps count equal to bookNames.size(); the sample has count 5 but four names.
 */
public class BookCategoryBean {
    /**
     * name : 临床辅助
     * count : 5
     * image :
     * bookNames : ["专家共识","专家指南","临床注册用药手册","指南精要整理"]
     * subjectId : 2
     */
    public String name;
    public int count;
    public String image;
    public List<String> bookNames;
    public int subjectId;
}
