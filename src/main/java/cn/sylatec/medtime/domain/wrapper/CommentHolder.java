/*
 * Mutable box for one comment bean; starts null until assigned.
 */
package cn.sylatec.medtime.domain.wrapper;

import cn.sylatec.medtime.domain.model.CommentCommitBean;

public class CommentHolder {
    public CommentCommitBean comment;
}
