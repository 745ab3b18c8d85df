/*
 * Serializable recommended item with follower count, picture, description and a boolean follow
 * state.
 */
package cn.sylatec.medtime.model;

import java.io.Serializable;

public class RecommendBean implements Serializable {
    public int id;
    public int follow_num;
    public String pic;
    public String created_at;
    public String name;
    public String brief;
    public boolean isFollowed;
}
