package cn.sylatec.medtime.book.model;

/**
 * 图书的本地状态
 */
public class BookLocalStatusBean {
    /**
     * Per-book local state. Nothing here checks the range of progress or downloadStatus; callers
     * set them directly.
     */
    public String bookId;//图书id
    public int bookType;//图书类型
    public String cover;//图书封面
    public String title;//图书标题
    public String ownerName;//图书拥有者名称（个人或医院名称）
    public long downloadId;//下载当前唯一Id
    public int downloadStatus;//下载状态
    public int progress;//下载进度
    public long cursorId;//数据库中记录id(扩展)
    public boolean hasBookUpdate;//是否有更新
}
