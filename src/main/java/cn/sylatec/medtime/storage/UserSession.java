/*
 * A process-wide singleton holding the current user and that user's tag list. It is created lazily
 * through a holder class; getTagIds reads the tag list into a new list of ids.
 */
package cn.sylatec.medtime.storage;

import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.model.IdxyerUserBean;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    private IdxyerUserBean user;

    private List<TagBean> tags = new ArrayList<>();

    private Boolean tagsEnabled = true;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, and class initialization creates
     * INSTANCE exactly once.
     */
    private static class SingletonHolder {
        public static UserSession INSTANCE = new UserSession();
    }

    /**
     * Returns a new list each time, in tag order, which is empty if tags is null.
     */
    public List<Integer> getTagIds() {
        List<Integer> tagIds = new ArrayList<>();
        if (tags != null) {
            for (TagBean tag : tags) {
                tagIds.add(tag.id);
            }
        }
        return tagIds;
    }

    public void setUser(IdxyerUserBean user) {
        this.user = user;
    }

    public IdxyerUserBean getUser() {
        return user;
    }
}
