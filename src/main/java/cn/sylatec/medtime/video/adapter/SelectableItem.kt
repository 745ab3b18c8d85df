package cn.sylatec.medtime.video.adapter

/**
 * Base for list items that carry mutable edit-mode and checked flags, which the adapters read each
 * time a row is bound.
 */
abstract class SelectableItem(var editable: Boolean, var checked: Boolean)
