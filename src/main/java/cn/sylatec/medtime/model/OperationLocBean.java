/*
 * Wraps a list of OperationBean entries so that the whole set is stored and read as one object.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 从本地保存读取独立广告位实体
 */
public class OperationLocBean {
    public List<OperationBean> list;
}
