/* Stand-in for ExpandableTextView (com.ctetin:expandabletextviewlibrary), which no registry serves:
 * whether a text is shown in full (expanded) or cut short (contracted). */
package com.ctetin.expandabletextviewlibrary.app;

public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
