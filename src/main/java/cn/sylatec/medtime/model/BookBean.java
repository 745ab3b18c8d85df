package cn.sylatec.medtime.model;

/**
 * Book entry shared by list, detail and purchase responses.
 */
public class BookBean {
    /**
     * uuid : 1509500988025
     * title : 合作测试
     * buyTime : 2017-12-14
     * length : 3
     * purchase : false
     * cover :
     * copyright : 法律
     * category : 书库WEB端
     * subjectId : 3
     * subjectName : 音乐
     * authorSummay :
     * bookSummary :
     * append : null
     * originalPrice : 0
     * disCountPrice : 0
     */
    public String id;
    public String title;
    public String buyTime;
    public long length;
    public boolean purchase;
    public String cover;
    public String copyright;
    public String summary;//摘要
    public String description;
    public String preview;//预览
    public String author;//作者
    /**
     * Prices are whole numbers in long; no rounding or unit conversion happens in this class.
     */
    public long originalPrice;//原价
    public long currentPrice;//现在的价格
    public String subjectName;//标签名称
    public int subjectId;//标签id
    public String pushFileId;//文件id（y图的文件id）
}
