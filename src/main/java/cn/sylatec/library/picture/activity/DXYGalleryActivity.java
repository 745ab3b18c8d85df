/*
 * A photo picker started for a result with a maximum count. onCreate loads the media store images
 * into pictures, and the grid shows each one with a checkbox. A tap toggles a picture's selected
 * flag within the limit. Confirm returns the selected paths as "all_path". The selection lives
 * only in the PictureOptions entries, so the count is recomputed from them each time.
 */
package cn.sylatec.library.picture.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sylatec.library.picture.options.PictureOptions;
import cn.sylatec.medtime.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片：最多选 MAX_NUMBER 张，确定后以 "all_path"（String[]，图片的绝对路径）返回
 */
public class DXYGalleryActivity extends AppCompatActivity {

    public static final String EXTRA_MAX_NUMBER = "MAX_NUMBER";
    public static final String RESULT_ALL_PATH = "all_path";

    /**
     * Holds one entry per image found, each with its path and the selected flag that the grid, the
     * button and the result all read.
     */
    private final List<PictureOptions> pictures = new ArrayList<>();
    private int maxNumber;
    private Button confirmButton;
    private PictureAdapter adapter;

    public static void start(Activity activity, int requestCode, int maxNumber) {
        Intent intent = new Intent(activity, DXYGalleryActivity.class);
        intent.putExtra(EXTRA_MAX_NUMBER, maxNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dxy_gallery_activity);
        setTitle("选择图片");
        // A missing or non-positive extra becomes 1, so at least one picture can always be chosen.
        maxNumber = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_NUMBER, 1));

        GridView gridView = (GridView) findViewById(R.id.gallery_grid);
        confirmButton = (Button) findViewById(R.id.gallery_confirm);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        // Shown while the list is empty, for example when the query found no images or failed.
        gridView.setEmptyView(findViewById(R.id.gallery_empty));
        gridView.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        confirmButton.setOnClickListener(this::onConfirmClick);

        loadPictures();
        // Runs once here so the button starts disabled with a count of 0 before any tap.
        updateConfirmButton();
    }

    /**
     * 相册中的图片，新的在前
     */
    private void loadPictures() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Sorting by DATE_ADDED descending puts the newest images first. Column 0 is DATA, the
        // only projected column, and holds the file path. The cursor is closed by
        // try-with-resources.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file no longer exists are skipped, so only paths that existed at
                    // load time can be shown or returned.
                    if (path != null && new File(path).exists()) {
                        pictures.add(new PictureOptions(path, false));
                    }
                }
            }
        } catch (SecurityException e) {
            // Without permission to read images the query throws, the list stays empty and this
            // toast tells the user why.
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(int position) {
        PictureOptions picture = pictures.get(position);
        // Selecting is refused once maxNumber pictures are chosen, but deselecting is always
        // allowed. With a limit of 3 and 3 already selected, a fourth tap only shows the toast.
        if (!picture.selected && selectedPaths().size() >= maxNumber) {
            Toast.makeText(this, "最多只能选择" + maxNumber + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        picture.selected = !picture.selected;
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    private List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        for (PictureOptions picture : pictures) {
            if (picture.selected) {
                paths.add(picture.path);
            }
        }
        return paths;
    }

    private void updateConfirmButton() {
        int count = selectedPaths().size();
        confirmButton.setEnabled(count > 0);
        confirmButton.setText("确定(" + count + "/" + maxNumber + ")");
    }

    private void onConfirmClick(View view) {
        List<String> paths = selectedPaths();
        Intent data = new Intent();
        // The array follows the order of pictures, newest first, not the order in which the user
        // tapped.
        data.putExtra(RESULT_ALL_PATH, paths.toArray(new String[0]));
        setResult(RESULT_OK, data);
        finish();
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public PictureOptions getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both the image and the checkbox are reset from the current
            // picture on every bind.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.dxy_gallery_item, parent, false);
            PictureOptions picture = getItem(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.gallery_item_image);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.gallery_item_check);
            Glide.with(DXYGalleryActivity.this).load(new File(picture.path)).into(imageView);
            checkBox.setChecked(picture.selected);
            return view;
        }
    }
}
