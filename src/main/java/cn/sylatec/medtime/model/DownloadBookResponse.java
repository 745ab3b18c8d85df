package cn.sylatec.medtime.model;

/**
 * UID is kept as text since sample ids exceed long range; md5 accompanies url for the file.
 */
public class DownloadBookResponse {

    /**
     * UID : 836787520565588107
     * url : https://xxxx/xxxx/555245625357172776.pdf
     * md5 : 77b7f7a92de3f5ed2c47685e44d11e64
     * success : true
     */

    public String UID;
    public String url;
    public String md5;
    public boolean success;
    public boolean hot;
}
