/*
 * Plain data holder for one advertisement slot, with public fields set directly and a toString
 * that prints every field for logging.
 */
package cn.sylatec.medtime.model;

/**
 * 广告接口
 */
public class ADBean {

    public int position;//位置
    public String text; //文字内容
    public String name; //广告位名称
    public int adType; //广告类型
    public String pic; //广告图片
    public String adUrl; // 广告路径

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are not; a null string prints
        // as 'null'.
        return "ADBean{" +
                "position=" + position +
                ", text='" + text + '\'' +
                ", name='" + name + '\'' +
                ", adType=" + adType +
                ", pic='" + pic + '\'' +
                ", adUrl='" + adUrl + '\'' +
                '}';
    }
}
