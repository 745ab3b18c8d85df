/*
 * One course comment that also keeps its own expand/collapse state for the expandable text view
 * library, through the ExpandableStatusFix interface.
 */
package cn.sylatec.medtime.model;

import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;

import java.util.List;

public class CourseCommentBean implements ExpandableStatusFix {

    public int id;
    public String dxy_id;
    public String photo_url;
    public List<String> tags;
    public int score;
    public String content;
    public String created_time;

    public int content_id;

    /**
     * Null until setStatus is called; getStatus then returns the last value set.
     */
    private StatusType statusType;

    @Override
    public void setStatus(StatusType statusType) {
        this.statusType = statusType;
    }

    @Override
    public StatusType getStatus() {
        return statusType;
    }
}
