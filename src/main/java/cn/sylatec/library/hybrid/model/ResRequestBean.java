package cn.sylatec.library.hybrid.model;

/**
 * 请求服务端资源包更新信息接口的参数
 */
public class ResRequestBean {
    /**
     * app 名字，见 AppInfoUtils.getAppName
     */
    public String app;
    /**
     * app 版本号
     */
    public String app_version;
    /**
     * app 内置资源包的版本号
     */
    public int app_resource_version;
    /**
     * sdcard 中资源包的版本号
     */
    public int sdcard_resource_version;
    /**
     * 是否请求测试资源包
     */
    public boolean test;
    /**
     * 测试资源包的 id，只在 test 时有值
     */
    public String test_id;
}
