package cn.sylatec.library.update.model;

/**
 * The answer of the version check (UpdateApi.checkVersion): whether a newer version is out, its
 * name and release note, and where its APK is (the channel's own, else the default one).
 */
public class DXYUpdateBean {
    public boolean have_update;
    public String message;
    public String version;
    public String channel_url;
    public String default_url;
}
