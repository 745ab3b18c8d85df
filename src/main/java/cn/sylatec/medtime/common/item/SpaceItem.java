package cn.sylatec.medtime.common.item;

/**
 * 列表中的空白分隔项
 */

public class SpaceItem {
}
