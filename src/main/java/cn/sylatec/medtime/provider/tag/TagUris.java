package cn.sylatec.medtime.provider.tag;

import android.net.Uri;

/**
 * The tag table (MedtimeProvider's "tag"): the department tags, each under its major tag.
 */
public class TagUris {

    public static final Uri CONTENT_URI = Uri.parse("content://cn.sylatec.medtime.provider.MedtimeProvider/tag");
}
