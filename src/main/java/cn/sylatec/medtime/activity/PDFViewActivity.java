package cn.sylatec.medtime.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;

import java.io.File;

/**
 * Shows a downloaded PDF, page under page: the file of the "pdf_path" extra (a magazine), else the
 * file of the intent's data (a finished download's notification). Its name is the title.
 */
public class PDFViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        String path = getIntent().getStringExtra("pdf_path");
        Uri data = getIntent().getData();
        if (path == null && data != null) {
            path = data.getPath();
        }
        File file = path == null ? null : new File(path);
        if (file != null) {
            setTitle(file.getName());
        }
        LinearLayout pages = (LinearLayout) findViewById(R.id.pdf_pages);
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView view = new ImageView(this);
                view.setAdjustViewBounds(true);
                view.setImageBitmap(bitmap);
                pages.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            TextView message = (TextView) findViewById(R.id.pdf_message);
            message.setText(getString(R.string.pdf_open_failure, path));
            message.setVisibility(android.view.View.VISIBLE);
        }
    }
}
