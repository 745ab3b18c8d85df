/*
 * Wrapper whose only content is the list of OperationBean entries.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

/**
 * 运营位数据类：移动端本地运维配置运营位信息
 */
public class OperationLocBean {

    public List<OperationBean> list;
}
