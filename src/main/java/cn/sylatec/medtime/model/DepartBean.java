package cn.sylatec.medtime.model;

import java.util.List;

import cn.sylatec.medtime.domain.model.TagBean;

/**
 * A department and its journals.
 */
public class DepartBean {
    public TagBean department;
    public List<MagazineBean> list;
}
