package cn.sylatec.library.invite.model;

/**
 * Reply of the invite centre's "prepare" call: the invite link with its share title and
 * description, the user's invite count (HTML) and the invite rules.
 */
public class InvitePrepareBean {
    public boolean success;
    public String inviteUrl;
    public String share_title;
    public String share_desc;
    public String user_info;
    public String invite_info;
}
