package cn.sylatec.medtime.book.reader.action;

import android.app.Activity;

import cn.sylatec.medtime.book.reader.ReaderViewPictureActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * The reader's "processImage" action: a picture tapped in the book opens full screen. Its
 * parameter is the picture's address, "imagefile://" and the picture's path.
 */
public class ProcessImageAction extends ZLApplication.ZLAction {
    private final Activity activity;
    protected final FBReaderApp reader;

    public ProcessImageAction(Activity activity, FBReaderApp reader) {
        this.activity = activity;
        this.reader = reader;
    }

    @Override
    protected void run(Object... params) {
        ReaderViewPictureActivity.Companion.start(activity, (String) params[0]);
    }
}
