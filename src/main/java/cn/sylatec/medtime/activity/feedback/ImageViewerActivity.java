/*
 * Shows one image, whose address comes from the "url" intent extra, in a zoomable PhotoView, and
 * closes the screen when the picture is tapped. Glide loads the image asynchronously into the
 * view, showing a loading placeholder and then cross-fading to the result.
 */
package cn.sylatec.medtime.activity.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerActivity extends BaseActivity {

    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        photoView = (PhotoView) findViewById(R.id.photo_view);
        // A tap on the picture itself finishes the activity. The outside-tap callback is empty, so
        // tapping the area around the picture leaves the viewer open.
        photoView.getIPhotoViewImplementation().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            public void onOutsidePhotoTap() {

            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        // Glide loads the image off the UI thread. The placeholder shows until the image arrives,
        // and the cross-fade replaces it.
        Glide.with(this)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.placeholderOf(R.drawable.loading_photo))
                .into(photoView);
    }
}
