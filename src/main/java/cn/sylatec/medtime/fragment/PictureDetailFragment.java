/*
 * Shows one image full-screen in a zoomable view. The URL is read from the arguments in onCreate,
 * the view is built in onCreateView, and the image is loaded in onActivityCreated once that view
 * exists. A tap closes the host activity, and a long press opens an image action dialog for the
 * same URL.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.dialog.PictureHandleDialog;
import cn.sylatec.medtime.util.ImageLoader;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class PictureDetailFragment extends android.support.v4.app.Fragment {
    private String imageUrl;
    private PhotoView photoView;

    public static PictureDetailFragment newInstance(String url) {
        PictureDetailFragment f = new PictureDetailFragment();

        Bundle args = new Bundle();
        args.putString("extra_image_data", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null, and that null is passed to the loader and the
        // dialog.
        imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_pictures_detail, container, false);
        photoView = (PhotoView) ret.findViewById(R.id.view_picture_item_image);

        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 弹出图片操作对话框
                PictureHandleDialog handleDialog = PictureHandleDialog.newInstance(imageUrl);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(handleDialog, "handleDialog");
                // Committing with state loss avoids an exception when the long press arrives after
                // state was saved, but the dialog may then not survive a restore.
                fragmentTransaction.commitAllowingStateLoss();
                // Returning true consumes the long press so it is not also handled as a click.
                return true;
            }
        });
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so photoView is already set when the image is loaded into it.
        ImageLoader.loadImageForFragment(this, imageUrl, photoView);
    }
}
