package cn.sylatec.library.hybrid.model;

/**
 * 增量资源包 config.json 中的一条文件改动
 */
public class FileConfigBean {
    /**
     * 相对资源文件根路径的文件路径
     */
    public String file;
    /**
     * "add"、"modify" 或 "delete"
     */
    public String type;
}
