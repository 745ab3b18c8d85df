package cn.sylatec.medtime.event;

/**
 * The bookmarks of a book were changed outside the reader (on the bookmark screen), posted sticky so
 * that the reader reloads them.
 */
public class BookmarkChangeEvent {
}
