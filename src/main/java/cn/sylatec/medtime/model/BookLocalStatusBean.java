/*
 * Records a book's local state on the device: its identifiers, cover, title and owner, an update
 * flag, a download id, a download status and progress.
 */
package cn.sylatec.medtime.model;

public class BookLocalStatusBean {

    public String bookId;

    public int bookType;

    public boolean hasBookUpdate;

    public long cursorId;

    public long downloadId;

    public String cover;

    public String title;

    public String ownerName;

    public int downloadStatus;
    public int progress;
}
