package cn.sylatec.medtime.widget;

/**
 * @brief 无功能
 */
public class WidgetPlaceholder {
}
