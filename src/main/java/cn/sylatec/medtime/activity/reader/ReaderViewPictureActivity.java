/*
 * Shows a book image full screen in a zoomable PhotoView, following the reader's status-bar and
 * brightness settings. A tap on the photo closes the viewer. The image comes from the intent's
 * data URI. It is loaded through the FBReader image manager as a full-size bitmap, and only for
 * the "imagefile" scheme.
 */
package cn.sylatec.medtime.activity.reader;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;

import org.geometerplus.zlibrary.core.image.ZLFileImage;
import org.geometerplus.zlibrary.core.image.ZLImageManager;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ReaderViewPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZLAndroidLibrary zlibrary = (ZLAndroidLibrary) ZLAndroidLibrary.Instance();
		final boolean showStatusBar = zlibrary.ShowStatusBarOption.getValue();
		// With FLAG_FULLSCREEN as the mask, the flag is cleared when the reader shows the status
		// bar and set when it hides it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, showStatusBar ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Follows the same rule as the reader: 0 leaves the window brightness alone, and other
		// values are clamped to 1..100 and scaled to 0..1.
		int brightness = zlibrary.ScreenBrightnessLevelOption.getValue();
		if (brightness != 0) {
			if (brightness < 1) {
				brightness = 1;
			} else if (brightness > 100) {
				brightness = 100;
			}
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness =  (float) brightness / 100;
			getWindow().setAttributes(layoutParams);
		}

		setContentView(R.layout.activity_picture_viewer);

		PhotoView photoView = (PhotoView) findViewById(R.id.id_photo);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}

			// A tap outside the image leaves the viewer open.
			@Override
			public void onOutsideTap() {

			}
		});

		Uri uri = getIntent().getData();
		// Any other scheme leaves the view without an image.
		if ("imagefile".equals(uri.getScheme())) {
			// Every "_small" is stripped from the path before the lookup. When no image is found,
			// the view stays empty.
			ZLFileImage image = ZLFileImage.byUrlPath(uri.getPath().replace("_small", ""));
			if (image != null) {
				ZLAndroidImageData data = (ZLAndroidImageData) ZLImageManager.Instance().getImageData(image);
				photoView.setImageBitmap(data.getFullSizeBitmap());
			}
		}
	}
}
