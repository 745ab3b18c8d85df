/*
 * Describes a posted comment by its id, text and type, with the author's avatar, id and name
 * fields held in the nested UserBean.
 */
package cn.sylatec.medtime.domain.model;

public class CommentCommitBean {
    public int id;
    public String content;
    public UserBean user;
    public String type;



    public static class UserBean{
        public String avatar;
        public String id;
        public String name;
        public String nickname;
        public String realname;
    }


}
