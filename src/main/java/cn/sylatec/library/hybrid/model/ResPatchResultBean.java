package cn.sylatec.library.hybrid.model;

/**
 * 服务端最新资源包
 */
public class ResPatchResultBean {
    /**
     * 资源包版本号
     */
    public int resource_version;
    /**
     * 资源包 zip 的下载地址
     */
    public String patch_url;
    /**
     * 资源包签名的下载地址
     */
    public String sign_url;
    /**
     * "complete" 全量更新，"portion" 增量更新
     */
    public String type;
}
