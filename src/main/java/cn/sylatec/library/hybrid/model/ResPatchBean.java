package cn.sylatec.library.hybrid.model;

/**
 * 资源包更新信息接口的返回，status 为 200 时 result 有效
 */
public class ResPatchBean {
    public int status;
    public ResPatchResultBean result;
}
