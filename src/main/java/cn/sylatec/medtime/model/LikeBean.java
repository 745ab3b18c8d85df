package cn.sylatec.medtime.model;

/**
 * The total count, with the answer's success, status and message.
 */
public class LikeBean extends CMSBaseMessage {
    public int total;//总喜悦数
}
