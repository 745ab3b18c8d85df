package cn.sylatec.medtime.model;

/**
 * Holds only the actived flag.
 */
public class IdxyerUserBean {
    public boolean actived;
}
