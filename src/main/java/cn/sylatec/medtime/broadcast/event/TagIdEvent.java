/*
 * Carries a tag id; BroadcastCategoryFragment selects the matching tab when it receives one.
 */
package cn.sylatec.medtime.broadcast.event;

public class TagIdEvent {

    public String tagId;

    public TagIdEvent(String tagId) {
        this.tagId = tagId;
    }
}
