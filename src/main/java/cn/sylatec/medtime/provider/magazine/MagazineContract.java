package cn.sylatec.medtime.provider.magazine;

import android.net.Uri;

/**
 * The magazine table (MedtimeProvider's "magazine"): the journals synced from the server, with
 * their latest issue and whether the user subscribes to them, and the articles opened from them.
 */
public class MagazineContract {

    public static final Uri CONTENT_URI = Uri.parse("content://cn.sylatec.medtime.provider.MedtimeProvider/magazine");

    public static final String MAGAZINE_ID = "magazine_id";
    public static final String TITLE = "title";
    public static final String FIRST_LETTER = "first_letter";
    public static final String IMG = "img";
    public static final String SUBSCRIBED = "subscribed";
    public static final String CODE = "code";
    public static final String YEAR = "year";
    public static final String VOL = "vol";
    public static final String ISSUE = "issue";
    public static final String AUTHOR = "author";
    public static final String DESCRIPTION = "desc";
    public static final String PM_ID = "pm_id";
}
