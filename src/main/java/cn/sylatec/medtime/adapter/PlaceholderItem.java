package cn.sylatec.medtime.adapter;

/**
 * 占位用的
 */
public class PlaceholderItem {
}
