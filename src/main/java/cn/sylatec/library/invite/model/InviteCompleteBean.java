package cn.sylatec.library.invite.model;

/**
 * Reply of the invite centre's "complete" call after a login: an alert to show the user, if any.
 */
public class InviteCompleteBean {
    public boolean success;
    public String alert;
}
