/* Stand-in for ExpandableTextView (com.ctetin:expandabletextviewlibrary), which no registry serves:
 * a list item that keeps the expand state of its text, so recycled views show it again. */
package com.ctetin.expandabletextviewlibrary.model;

import com.ctetin.expandabletextviewlibrary.app.StatusType;

public interface ExpandableStatusFix {
    void setStatus(StatusType status);

    StatusType getStatus();
}
