package cn.sylatec.medtime.web;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.github.fendarel.core.Router;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.ViewPictureActivity;
import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.domain.model.PictureHandleBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Test
    public void longPressSavesThePictureAndReadsItsQrCode() throws Exception {
        Application app = Host.start();
        String qr = stubserver.StubServer.start() + "pages/qr.png";
        Router.openUrl(app, "dxy-medtime://news/2");
        Activity article = Host.open(shadowOf(app).getNextStartedActivity(), 2);
        // as the article's bridge (viewBigPicture) opens its pictures
        ViewPictureActivity.start(article, new String[]{qr}, 0);
        Activity pictures = Host.open(shadowOf(article).getNextStartedActivity(), 2);
        choose(pictures, "保存到手机");
        assertEquals("[图片已保存至相册]", Host.texts(ShadowToast.getLatestToast().getView()).toString());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dxzh").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        choose(pictures, "识别二维码");
        Intent book = shadowOf(pictures).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("91", book.getStringExtra("bookId"));
    }

    /** Long-presses the picture and taps the entry of the menu that opens. */
    static void choose(Activity pictures, String entry) {
        pictures.findViewById(R.id.view_picture_item_image).performLongClick();
        Host.idle(3);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < menu.getCount(); i++) {
            if (entry.equals(((PictureHandleBean) menu.getItemAtPosition(i)).name)) {
                menu.performItemClick(null, i, i);
                Host.idle(2);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the menu");
    }
}
