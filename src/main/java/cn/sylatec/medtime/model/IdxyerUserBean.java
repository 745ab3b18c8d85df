package cn.sylatec.medtime.model;

/**
 * The user's community profile: whether the account is activated, whether the user is a verified
 * doctor or expert, and the nickname.
 */
public class IdxyerUserBean {
    public boolean actived;
    public boolean doctor;
    public boolean expert;
    public String nickname;
}
