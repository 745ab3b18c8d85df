package cn.sylatec.medtime.widget;

/**
 * Plain holder with public mutable fields. Nothing here checks index or count.
 */
public class ItemData {
    public int index; // 位置
    public String label; // 标签
    public int count; // 个数
}
