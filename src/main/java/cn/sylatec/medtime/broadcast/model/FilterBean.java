/*
 * Category tree in which each category may hold a sub-category list of its own type, so nesting
 * can go to any depth.
 */
package cn.sylatec.medtime.broadcast.model;

import java.util.List;

public class FilterBean {

    public List<CategoryInfoBean> categoryInfo;

    public static class CategoryInfoBean {
        public int id;
        public String name;
        public String code;
        public int created_at;
        public boolean isSub;
        public List<CategoryInfoBean> sub_category;
    }
}
