package cn.sylatec.medtime.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylatec.medtime.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows a downloaded PDF, page under page: the file of the "pdf_path" extra (a magazine), else the
 * file of the intent's data (a finished download's notification). Its name is the title.
 */
public class PDFViewActivity extends AppCompatActivity {

    private PdfRenderer renderer;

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
        ListView pages = (ListView) findViewById(R.id.pdf_pages);
        final int width = getResources().getDisplayMetrics().widthPixels;
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (Exception e) {
            // a file that no renderer took is closed here
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignored) {
            }
            TextView message = (TextView) findViewById(R.id.pdf_message);
            message.setText(getString(R.string.pdf_open_failure, path));
            message.setVisibility(android.view.View.VISIBLE);
            return;
        }
        // A page is drawn when its row is shown, so only the rows on screen hold a page's bitmap.
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderer.getPageCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(PDFViewActivity.this);
                view.setAdjustViewBounds(true);
                PdfRenderer.Page page = renderer.openPage(position);
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                view.setImageBitmap(bitmap);
                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the renderer closes the file with it
        if (renderer != null) {
            renderer.close();
        }
    }
}
